/*
 * Holds a mutable set of text-state values and three transforms, each read and replaced through a
 * paired getter and setter that does no checking. The no-argument constructor starts with zero for
 * _Tc, _Tw, _Tl, _Tfs and _TRise, 100 for _Th, no font name, fill render mode, the flag off and
 * identity transforms. The copy constructor shares the font name and render mode with its source
 * but gives the copy its own PdfTransform objects, so the copy and the source never hold the same
 * transform instance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TextState
{
	public TextState()
	{
		_Tc = 0;
		_Tw = 0;
		_Th = 100;
		_Tl = 0;
		_Tf = null;
		_Tfs = 0;
		_TMode = TextRenderMode.FILL;
		_TRise = 0;
		_Tk = false;
		_Tm = PdfTransform.identity();
		_Tlm = PdfTransform.identity();
		_Trm = PdfTransform.identity();
	}

	// Constructs a TextState from another TextState
	public TextState (TextState other)
	{
		_Tc = other._Tc;
		_Tw = other._Tw;
		_Th = other._Th;
		_Tl = other._Tl;
		_Tf = other._Tf;
		_Tfs = other._Tfs;
		_TMode = other._TMode;
		_TRise = other._TRise;
		_Tk = other._Tk;
		// Each transform is rebuilt from the source's matrix, so the two states hold separate
		// PdfTransform objects.
		_Tm = new PdfTransform(other._Tm.getMatrix());
		_Tlm = new PdfTransform(other._Tlm.getMatrix());
		_Trm = new PdfTransform(other._Trm.getMatrix());
	}


	private double _Tc;    // character spacing
	private double _Tw;
	private double _Th;
	private double _Tl;
	private PdfName _Tf;
	private double _Tfs;
	private TextRenderMode _TMode;
	private double _TRise;
	private boolean _Tk;
	private PdfTransform _Tm;
	private PdfTransform _Tlm;
	private PdfTransform _Trm;

	public final double getTc()
	{
		return _Tc;
	}
	public final void setTc( double value )
	{
		_Tc = value;
	}

	public final double getTw()
	{
		return _Tw;
	}
	public final void setTw( double value )
	{
		_Tw = value;
	}

	public final double getTh()
	{
		return _Th;
	}
	public final void setTh( double value )
	{
		_Th = value;
	}

	public final double getTl()
	{
		return _Tl;
	}
	public final void setTl( double value )
	{
		_Tl = value;
	}

	public final PdfName getTf()
	{
		return _Tf;
	}
	public final void setTf( PdfName value )
	{
		_Tf = value;
	}

	public final double getTfs()
	{
		return _Tfs;
	}
	public final void setTfs( double value )
	{
		_Tfs = value;
	}

	public final TextRenderMode getTMode()
	{
		return _TMode;
	}
	public final void setTMode( TextRenderMode value )
	{
		_TMode = value;
	}

	public final double getTRise()
	{
		return _TRise;
	}
	public final void setTRise( double value )
	{
		_TRise = value;
	}

	public final boolean getTk()
	{
		return _Tk;
	}
	public final void setTk( boolean value )
	{
		_Tk = value;
	}

	/**
	 * The stored transform itself is returned, so a caller that changes it changes this state.
	 */
	public final PdfTransform getTm()
	{
		return _Tm;
	}
	public final void setTm( PdfTransform value )
	{
		_Tm = value;
	}

	public final PdfTransform getTlm()
	{
		return _Tlm;
	}
	public final void setTlm( PdfTransform value )
	{
		_Tlm = value;
	}

	public final PdfTransform getTrm()
	{
		return _Trm;
	}
	public final void setTrm( PdfTransform value )
	{
		_Trm = value;
	}

}
