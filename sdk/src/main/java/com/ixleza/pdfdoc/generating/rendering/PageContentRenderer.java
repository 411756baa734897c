/*
 * Writes drawing commands for an existing page into a DeferredStreamHolder, maps global resource
 * names to the page's local names, and tracks a stack of graphics states. Each reference method
 * first checks that the name is declared in the global resources, then asks the local resources
 * for a local name. Fill and stroke colors are compared with the current graphics state, so only
 * changes are written, and the state keeps a copy of each color that is applied. gSave and
 * gRestore push and pop that state alongside the stream's own save and restore, so calls to them
 * must be balanced.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
 * This renderer specializes in rendering content to an existing com.ixleza.pdfdoc.midlevel.Page.
 *
 */
@AtalaInternal
public class PageContentRenderer extends PdfPageRenderer
{

	private static final String emptySuffix = "";

	private static final String emptyPrefix = "";

	/**
	 * The stream that every color, save and restore command is written to. wipeOutExistingGraphics
	 * replaces it.
	 */
	private DeferredStreamHolder graphics;

	/**
	 * The top entry is the current state. The constructor and wipeOutExistingGraphics each leave
	 * exactly one base entry, so getGState can peek before any gSave.
	 */
	private Stack<GraphicsState> gStateStack;

	private LocalResources localResources;

	private Page mlPage;

	private WriteContext context;

	private boolean embedGeneratedContent;

	/**
	 * Local resources, page and context are checked in that order, and each is stored before the
	 * next check. A null one throws IllegalArgumentException, with a message taken from the
	 * strings table.
	 */
	public PageContentRenderer(GlobalResources globalResources, LocalResources localResources, WriteContext context,
			Page mlPage, boolean embedContent)
	{
		super(globalResources);
		if (localResources == null)
			throw new IllegalArgumentException(strings[4]);
		setLocalResources(localResources);
		if (mlPage == null)
			throw new IllegalArgumentException(strings[3]);
		setMLPdfPage(mlPage);
		if (context == null)
			throw new IllegalArgumentException(strings[2]);
		setContext(context);
		// Both surfaces get this renderer, so they can reach its graphics, state and resource
		// lookups.
		setDrawingSurface(new GraphicsDrawingSurface(this));
		setTextSurface(new TextSurface(this));
		DeferredStreamHolder gr = new DeferredStreamHolder();
		setGraphics(gr);
		// Matrix, line, font and color values all use a precision of 5.
		getGraphics().setMatrixPrecision(5);
		getGraphics().setLinePrecision(5);
		getGraphics().setFontPrecision(5);
		getGraphics().setColorPrecision(5);
		gStateStack = new Stack<GraphicsState>();
		// A base state is pushed so that color comparisons and getGState work before any gSave.
		gStateStack.push(new GraphicsState());
		setEmbedGeneratedContent(embedContent);
	}

	private String prefixName(String name, boolean clipped)
	{
		if (clipped)
		{
			return emptyPrefix + name;
		}
		else
		{
			return emptyPrefix + name;
		}
	}

	/**
	 * Throws PdfException for a font that is not declared globally. presumeEightBitEncoding is
	 * passed to prefixName as its clipped flag.
	 */
	@AtalaInternal
	public String referToFont(String globalResourceName, boolean presumeEightBitEncoding)
	{
		if (!getGlobalResources().getFonts().contains(globalResourceName))
		{
			throw new PdfException(strings[10] + globalResourceName + strings[11]);
		}
		String localName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalResourceName,
				getGlobalResources());
		return prefixName(localName, presumeEightBitEncoding);
	}

	/**
	 * Follows the same check-then-map steps as referToFont, and returns the local name with no
	 * prefix.
	 */
	@AtalaInternal
	public String referToImage(String globalResourceName)
	{
		if (!getGlobalResources().getImages().contains(globalResourceName))
		{
			throw new PdfException(strings[5] + globalResourceName + strings[6]);
		}
		PdfImageResource declaredImage = getGlobalResources().getImages().get(globalResourceName);
		String localName = getLocalResources().getImages().localResourceNameForGlobalResource(globalResourceName,
				getGlobalResources());
		return localName;
	}

	/**
	 * Package-private. It throws PdfException when the template is not declared globally, and
	 * otherwise returns the local name.
	 */
	@AtalaInternal
	String referToTemplate(String globalResourceName)
	{
		if (!getGlobalResources().getTemplates().contains(globalResourceName))
		{
			throw new PdfException(strings[8] + globalResourceName + strings[7]);
		}
		PdfTemplateResource declaredTemplate = getGlobalResources().getTemplates().get(globalResourceName);
		String localName = getLocalResources().getTemplates().localResourceNameForGlobalResource(globalResourceName,
				getGlobalResources());
		return localName;
	}

	/**
	 * A null name returns null instead of throwing. applyColorSpace relies on this to fall back to
	 * the color's built-in color space.
	 */
	@AtalaInternal
	public String referToColorSpace(String globalResourceName)
	{
		if (globalResourceName == null)
		{
			return null;
		}
		if (!getGlobalResources().getColorSpaces().contains(globalResourceName))
		{
			throw new PdfException(strings[12] + globalResourceName + strings[13]);
		}
		PdfColorSpaceResource declaredColorSpace = getGlobalResources().getColorSpaces().get(globalResourceName);
		String localName = getLocalResources().getColorSpaces().localResourceNameForGlobalResource(globalResourceName,
				getGlobalResources());
		return localName;
	}

	@AtalaInternal
	public boolean isUnicodeLocalFontName(String localName)
	{
		return (localName.startsWith(""));
	}

	/**
	 * The composite flag is true if the text surface reports the text as Unicode, or if
	 * isUnicodeLocalFontName accepts the current state's local font name. Each character is then
	 * recorded separately against the local font. Unlike referToFont, fontName is not checked
	 * against the global fonts here.
	 */
	@AtalaInternal
	public String reportGlobalCharactersUsed(String fontName, String text)
	{
		boolean compositeFont = getTextSurface().textIsUnicode(text)
				|| isUnicodeLocalFontName(getGState().getLocalFontName());
		String localFontName = getLocalResources().getFonts().localResourceNameForGlobalResource(fontName,
				getGlobalResources());
		for (int i = 0; i < text.length(); i++)
		{
			recordGlyphUsage(localFontName, text.charAt(i));
		}
		return prefixName(localFontName, compositeFont);
	}

	private void recordGlyphUsage(String localFontName, char character)
	{
		getLocalResources().getFonts().getGlyphUsage(localFontName).add(character);
	}

	/**
	 * The pushed state is a copy of the top entry, so changes made after the save leave the saved
	 * state as it was.
	 */
	@Override
	public void gSave()
	{
		gStateStack.push(new GraphicsState(gStateStack.peek()));
		getGraphics().gSave();
	}

	/**
	 * Pops before writing the restore. It needs an earlier gSave, because Stack.peek on an emptied
	 * stack throws EmptyStackException.
	 */
	@Override
	public void gRestore()
	{
		gStateStack.pop();
		getGraphics().gRestore();
	}

	public void drawingSurfaceBegun()
	{
		return;
	}

	public void drawingSurfaceEnded()
	{
		return;
	}

	public final DeferredStreamHolder getGraphics()
	{
		return graphics;
	}

	public final void setGraphics(DeferredStreamHolder graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Starts over with a new stream holder and a single default state. Later color calls then
	 * compare against the defaults rather than against colors written to the old stream.
	 */
	public void wipeOutExistingGraphics()
	{
		setGraphics(new DeferredStreamHolder());
		gStateStack.clear();
		gStateStack.push(new GraphicsState());
	}

	public GraphicsState getGState()
	{
		return gStateStack.peek();
	}

	public final LocalResources getLocalResources()
	{
		return localResources;
	}

	private final void setLocalResources(LocalResources value)
	{
		localResources = value;
	}

	public final Page getMLPdfPage()
	{
		return mlPage;
	}

	private final void setMLPdfPage(Page value)
	{
		mlPage = value;
	}

	public final WriteContext getContext()
	{
		return context;
	}

	public final void setContext(WriteContext value)
	{
		context = value;
	}

	public final boolean getEmbedGeneratedContent()
	{
		return embedGeneratedContent;
	}

	public final void setEmbedGeneratedContent(boolean value)
	{
		embedGeneratedContent = value;
	}

	/**
	 * If either color names a color space resource, they differ unless a's name is non-null and
	 * equal to b's. For example, a named and b unnamed gives equals(null), which is false, so they
	 * differ. When neither is named, the built-in color spaces are compared by reference.
	 */
	private boolean colorSpacesDiffer(ColorValue a, ColorValue b)
	{
		if (a.getColorSpaceResourceName() != null || b.getColorSpaceResourceName() != null)
		{
			return a.getColorSpaceResourceName() == null || !a.getColorSpaceResourceName().equals(b.getColorSpaceResourceName());
		}
		return a.getColorSpace() != b.getColorSpace();
	}

	/**
	 * useForStroking chooses whether the stroke or the fill color space is set.
	 */
	private void applyColorSpace(ColorValue color, boolean useForStroking)
	{
		String ourName = referToColorSpace(color.getColorSpaceResourceName());
		if (ourName != null)
		{
			getGraphics().setColorSpace(ourName, useForStroking);
			return;
		}
		getGraphics().setColorSpace(color.getColorSpace(), useForStroking);
	}

	private boolean channelsDiffer(ColorValue a, ColorValue b)
	{
		return arraysDiffer(a.getChannels(), b.getChannels());
	}

	/**
	 * A null color throws IllegalArgumentException, and a PdfColor that is not a ColorValue throws
	 * PdfException naming its class. Each check reads the state's fill color at the moment it
	 * runs, so a color applied by the first block is what the later checks compare against.
	 */
	@Override
	public void applyFillColorToGraphics(PdfColor colorAsPdfColor)
	{
		if (colorAsPdfColor == null)
			throw new IllegalArgumentException(strings[15]);
		ColorValue color = (ColorValue) SafeCast.as(colorAsPdfColor, ColorValue.class);
		if (color == null)
			throw new PdfException(String.format(strings[16],
					new Object[] { colorAsPdfColor.getClass().getName() }));
		// a device color is applied directly unless the current one already matches it;
		// the color space and channel checks below still run afterwards
		if (color.isDeviceColorSpace()
				&& (!getGState().getFillColor().isDeviceColorSpace() || channelsDiffer(color, getGState().getFillColor())))
		{
			applyFillColor(color);
		}
		// The color space is written before the channel values, because a color operator takes its
		// operands in the current color space.
		if (colorSpacesDiffer(color, getGState().getFillColor()))
		{
			applyColorSpace(color, false);
			applyFillColor(color);
			return;
		}
		else if (channelsDiffer(color, getGState().getFillColor()))
		{
			applyFillColor(color);
			return;
		}
		else
		{
			return;
		}
	}

	/**
	 * The state stores a copy before anything is written. Channel counts of 1, 3 and 4 choose the
	 * overload, and device colors use setColor while other colors use setColor1, setColor3 or
	 * setColor4. Any other count, such as 2, throws PdfException after the state has already
	 * changed.
	 */
	private void applyFillColor(ColorValue color)
	{
		getGState().setFillColor(new ColorValue(color));
		boolean wantsDeviceColorSpace = color.isDeviceColorSpace();
		switch (color.getChannels().length)
		{
		case 1:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setColor(color.getChannels()[0]);
			}
			else
			{
				getGraphics().setColor1(color.getChannels()[0]);
			}
			return;
		}
		case 3:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
			}
			else
			{
				getGraphics().setColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
			}
			return;
		}
		case 4:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2],
						color.getChannels()[3]);
			}
			else
			{
				getGraphics().setColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2],
						color.getChannels()[3]);
			}
			return;
		}
		}
		throw new PdfException(strings[9]);
	}

	/**
	 * A device color is skipped only when the current stroke color is also a device color with
	 * equal channels. Otherwise it is applied at once, without any color space check. Colors that
	 * are not device colors follow the same space-then-channels order as fills.
	 */
	@Override
	public void applyStrokeColorToGraphics(PdfColor colorAsPdfColor)
	{
		if (colorAsPdfColor == null)
			throw new IllegalArgumentException(strings[1]);
		ColorValue color = (ColorValue) SafeCast.as(colorAsPdfColor, ColorValue.class);
		if (color == null)
			throw new PdfException(String.format(strings[0],
					new Object[] { colorAsPdfColor.getClass().getName() }));
		if (color.isDeviceColorSpace() && getGState().getStrokeColor().isDeviceColorSpace()
				&& !channelsDiffer(color, getGState().getStrokeColor()))
		{
			return;
		}
		else if (color.isDeviceColorSpace())
		{
			applyStrokeColor(color);
			return;
		}
		else if (colorSpacesDiffer(color, getGState().getStrokeColor()))
		{
			applyColorSpace(color, true);
			applyStrokeColor(color);
			return;
		}
		else if (channelsDiffer(color, getGState().getStrokeColor()))
		{
			applyStrokeColor(color);
			return;
		}
		else
		{
			return;
		}
	}

	/**
	 * Arrays of different lengths always differ. Values are compared exactly, so 0.5 against
	 * 0.5000001 counts as a change, and a NaN channel never matches, even itself.
	 */
	private boolean arraysDiffer(double[] left, double[] right)
	{
		if (left.length != right.length)
			return true;
		for (int i = 0; i < right.length; i++)
		{
			if (left[i] != right[i])
				return true;
		}
		return false;
	}

	/**
	 * Mirrors applyFillColor, but updates the stroke color and uses the stroke overloads.
	 */
	private void applyStrokeColor(ColorValue color)
	{
		getGState().setStrokeColor(new ColorValue(color));
		boolean wantsDeviceColorSpace = color.isDeviceColorSpace();
		switch (color.getChannels().length)
		{
		case 1:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setStrokeColor(color.getChannels()[0]);
			}
			else
			{
				getGraphics().setStrokeColor1(color.getChannels()[0]);
			}
			return;
		}
		case 3:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
			}
			else
			{
				getGraphics()
						.setStrokeColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
			}
			return;
		}
		case 4:
		{
			if (wantsDeviceColorSpace)
			{
				getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2],
						color.getChannels()[3]);
			}
			else
			{
				getGraphics().setStrokeColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2],
						color.getChannels()[3]);
			}
			return;
		}
		}
		throw new PdfException(strings[14]);
	}

	/**
	 * The nested renderer gets local resources built from this renderer's document resource map
	 * and the template's import info. It shares the global resources, context, page and embed
	 * flag, but starts with its own stream holder and state stack.
	 */
	@Override
	protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template)
	{
		LocalResources nestedResources = new LocalResources(getLocalResources().getDocumentResourceMap(),
				template.getImportResourceInfo());
		return new PageContentRenderer(getGlobalResources(), nestedResources, getContext(), getMLPdfPage(),
				getEmbedGeneratedContent());
	}

	/**
	 * Exception messages, looked up by index. They are decoded once, when the class loads.
	 */
	private static final String[] strings;
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[17];
		for (int n = 0; n < decoded.length; n++)
		{
			// each string is XORed with a repeating five-value key
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				// The key position repeats every five characters, so index 5 uses the same mask as
				// index 0.
				switch (i % 5)
				{
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 107;
					break;
				default:
					mask = 110;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interning makes each decoded message share the canonical String instance for its
			// value.
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
