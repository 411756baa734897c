/*
 * Models a PDF destination held in one of three mutually exclusive forms: a raw byte string, a
 * name, or a page with a fit mode plus optional coordinates and zoom. The parsing constructor
 * resolves a file object, possibly indirect, into these fields. toStream writes them back as a
 * name, a string, an explicit array or a PDF null. flattenNamedDestination maps the named form to
 * an explicit destination found in the writer context's destination tables.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class PdfDestination implements StreamWritable {
    /**
     * Set when the destination is a byte string; toStream rejects it alongside a name or a page.
     */
    private byte[] destBytes;
    /**
     * Set for a named destination, which flattenNamedDestination resolves to an explicit one.
     */
    private String destName;
    private PageNode page;
    /**
     * Defaults to XYZ, so a destination given only a page is written with that mode.
     */
    private FitMode fitMode = FitMode.XYZ;
    /**
     * Coordinates and zoom start as empty wrappers rather than null, so getters return a wrapper
     * even when the fit mode never sets them.
     */
    public NullableValue<Double> _top = new NullableValue<Double>(null);
    public NullableValue<Double> _left = new NullableValue<Double>(null);
    public NullableValue<Double> _bottom = new NullableValue<Double>(null);
    public NullableValue<Double> _right = new NullableValue<Double>(null);
    public NullableValue<Double> _zoom = new NullableValue<Double>(null);

    /**
     * Leaves bytes, name and page null, so the result is a null destination until a setter fills
     * one of them.
     */
    public PdfDestination() {
    }

    public PdfDestination(PdfObject obj, PdfDocument2 doc, XrefEntry dictEntry) {
        // The AtomicReference acts as an out parameter: dereferencing may replace the entry with
        // that of the object actually reached, and that entry feeds the later conversions.
        AtomicReference<XrefEntry> ref = new AtomicReference(dictEntry);
        PdfObject tempVar = doc.dereferenceFileObjectIfNeeded(obj, ref);
        XrefEntry objectEntry = (XrefEntry) ref.get();
        
        if (tempVar instanceof PdfArray) {
            PdfArray outArray = (PdfArray) tempVar;
            // Element 0 holds the page as a reference, a PDF null or an integer index; any other
            // type throws.
            PdfObject initObj = outArray.get(0);
            if (initObj instanceof PdfNull) {
                // A null page slot still gets an empty page object, so the destination is not
                // treated as null.
                setPage(PageNode.emptyPage(doc));
            } else if (initObj instanceof ObjectDef) {
                ObjectDef objDef = (ObjectDef) initObj;
                // The reference is looked up in the xref table and the page stored as the cached
                // proxy for that entry.
                XrefEntry pageEntry = doc.getXrefTable().get(objDef.getId(), objDef.getGeneration());
                setPage(doc.getProxyCache().getProxy(pageEntry));
            } else if (initObj instanceof PdfNumber) {
                // A page index must be integral: 2 is accepted while 2.5 throws.
                PdfNumber pageNumber = (PdfNumber) outArray.get(0);
                if (!pageNumber.isInt()) {
                    throw new PdfException(strings[2]);
                }
                MLPdfWriteContext wc = doc.getCatalog();
                // With no catalog no task is queued, and page stays null here.
                if (wc != null) {
                    // the page index is resolved later, once the catalog's pages are known
                    wc.getToDo().add(new DestinationResolveTask(this, wc, pageNumber.getIValue(), doc, this));
                }
            } else {
                throw new PdfException(strings[3] + initObj.getClass().getName());
            }
            String fitModeStr = null;
            // Element 1 is the fit mode, accepted as a name or as a string; anything else throws.
            PdfName fitNameObj = SafeCast.as(outArray.get(1), PdfName.class);
            if (fitNameObj != null) {
                fitModeStr = fitNameObj.getValue();
            } else {
                PdfString fitStrObj = SafeCast.as(outArray.get(1), PdfString.class);
                if (fitStrObj == null) {
                    throw new PdfException(strings[5]);
                }
                fitModeStr = fitStrObj.getValue();
            }
            setFitMode((FitMode) FitMode.XYZ.valueof(fitModeStr));
            // Case 1 reads left, top and zoom; cases 4 and 5 read only top; case 6 reads only
            // left; any other case keeps the empty default coordinates.
            switch (FitModeMap.caseIndex[getFitMode().ordinal()]) {
                case 1:
                    setLeft(parseCoordinate(outArray.get(2)));
                    setTop(parseCoordinate(outArray.get(3)));
                    setZoom(parseCoordinate(outArray.get(4)));
                    return;
                case 4:
                case 5:
                    setTop(parseCoordinate(outArray.get(2)));
                    return;
                case 6:
                    setLeft(parseCoordinate(outArray.get(2)));
                    return;
                case 7:
                    setLeft(parseCoordinate(outArray.get(2)));
                    // Operands sit in left, bottom, right, top order, so operands 10 20 300 400
                    // give left 10, bottom 20, right 300 and top 400.
                    setTop(parseCoordinate(outArray.get(5)));
                    setRight(parseCoordinate(outArray.get(4)));
                    setBottom(parseCoordinate(outArray.get(3)));
                    return;
            }
            return;
        }
        // A bare name is kept as the destination name for later lookup.
        if ((tempVar instanceof PdfName)) {
            setDestName(((PdfName) tempVar).getValue());
            return;
        }
        
        if (tempVar instanceof HexCodec) {
            // A hex-coded string becomes the raw bytes of the string object.
            setDestBytes(((PdfStringEncoder) PdfNameWriter.fromFilePdfObject(
                    doc, (HexCodec) tempVar, null, true,
                    objectEntry)).getData());
            return;
        }
        if ((tempVar instanceof PdfString)) {
            // A literal string is converted to text and also kept as a destination name.
            setDestName((String) PdfNameWriter.fromFilePdfObject(doc,
                    tempVar, null, true, objectEntry));
            return;
        }
        if ((tempVar instanceof PdfDictionary)) {
            // A dictionary is read as a ViewState and its D destination copied; a dictionary that
            // yields no ViewState throws.
            ViewState vs = (ViewState) DelayableObject.fromFilePdfDict(doc,
                    (PdfDictionary) tempVar, ViewState.class, objectEntry);
            if (vs != null) {
                copyFrom(vs.getD());
                return;
            }
            throw new PdfException(strings[4] + tempVar.getClass().getName());
        }
        // A PDF null leaves every field unset, giving a null destination; any other type falls
        // through and throws.
        if (tempVar.getType() == ObjectType.NULL) {
            return;
        }
        throw new PdfException(strings[1] + tempVar.getClass().getName());
    }

    /**
     * Copies through the setters, so the byte array, page and coordinate wrappers are shared with
     * the source rather than duplicated.
     */
    private void copyFrom(PdfDestination dest) {
        setBottom(dest.getBottom());
        setDestBytes(dest.getDestBytes());
        setDestName(dest.getDestName());
        setFitMode(dest.getFitMode());
        setLeft(dest.getLeft());
        setPage(dest.getPage());
        setRight(dest.getRight());
        setTop(dest.getTop());
        setZoom(dest.getZoom());
    }

    /**
     * Missing and PDF null operands both map to an empty value, so an unset coordinate stays
     * unset; numbers become doubles and any other type throws with its type in the message.
     */
    private NullableValue<Double> parseCoordinate(PdfObject obj) {
        if (obj == null) {
            return new NullableValue<Double>(null);
        }
        if (obj instanceof PdfNull) {
            return new NullableValue<Double>(null);
        }
        if (!(obj instanceof PdfNumber)) {
            throw new PdfException(strings[0] + obj.getType().toString());
        }
        PdfNumber pNum = (PdfNumber) obj;
        return new NullableValue<Double>(Double.valueOf(pNum.getValue()));
    }

    @Override
    public void toStream(XrefEntry actualObjectEntry, WriteContext wr) {
        // A destination with no bytes, name or page is written as a PDF null.
        if (isNullDestination()) {
            try {
                PdfNameWriter.writeObject(null, actualObjectEntry, wr, null);
            } catch (IOException e) {
                PdfExceptions.exception(strings[14], e);
            }
            return;
        }
        
        // only one of bytes, name and page may be set
        if ((destBytes != null && (destName != null || page != null)) || (destName != null && page != null)) {
            throw new PdfException(strings[8]);
        }
        // Name and bytes are written directly, with no array around them.
        if (destName != null) {
            try {
                PdfNameWriter.writeName(destName, actualObjectEntry, wr);
            } catch (IOException exc) {
                PdfExceptions.exception(strings[12], exc);
            }
            return;
        }
        if (destBytes != null) {
            PdfStringEncoder pse = new PdfStringEncoder();
            pse.setData(destBytes);
            pse.toStream(actualObjectEntry, wr);
        } else {
            // When the writer already holds an entry for this destination, the array is emitted as
            // its own object definition under that entry, and the matching end is written after
            // the operands.
            if (wr.hasReference(this)) {
                try {
                    actualObjectEntry = wr.getReference(this);
                    PdfNameWriter.writeReferenceDefinitionBegin(this, actualObjectEntry, wr);
                } catch (IOException exc) {
                    PdfExceptions.exception(strings[11], exc);
                }
            }
            try {
                wr.getWriter().println("");
                wr.getWriter().indent();
                // A page with an xref entry is written as a reference by ID and generation;
                // otherwise the page object itself is written as referenced, and a page with
                // neither throws.
                if (page.getXrefEntry() != null) {
                    wr.getWriter().print(page.getXrefEntry().getID() + " " + page.getXrefEntry().getGeneration() + strings[10]);
                } else if (page.getPage() != null) {
                    PdfNameWriter.writeReferencedObject(page.getPage(), actualObjectEntry, wr);
                } else {
                    throw new PdfException(strings[9]);
                }
                PdfNameWriter.writeObject(getFitMode(), actualObjectEntry, wr, new PropertyInfo());
            } catch (IOException ex) {
                PdfExceptions.exception(strings[7], ex);
            }
            try {
                // Operands are written in the order the constructor reads them, so a parsed
                // destination keeps its layout; the four-operand case writes left, bottom, right,
                // top.
                switch (FitModeMap.caseIndex[getFitMode().ordinal()]) {
                    case 1:
                        PdfNameWriter.writeObject(getLeft().get(), actualObjectEntry, wr, new PropertyInfo());
                        PdfNameWriter.writeObject(getTop().get(), actualObjectEntry, wr, new PropertyInfo());
                        PdfNameWriter.writeObject(getZoom().get(), actualObjectEntry, wr, new PropertyInfo());
                        break;
                    case 4:
                    case 5:
                        PdfNameWriter.writeObject(getTop().get(), actualObjectEntry, wr, new PropertyInfo());
                        break;
                    case 6:
                        PdfNameWriter.writeObject(getLeft().get(), actualObjectEntry, wr, new PropertyInfo());
                        break;
                    case 7:
                        PdfNameWriter.writeObject(getLeft().get(), actualObjectEntry, wr, new PropertyInfo());
                        PdfNameWriter.writeObject(getBottom().get(), actualObjectEntry, wr, new PropertyInfo());
                        PdfNameWriter.writeObject(getRight().get(), actualObjectEntry, wr, new PropertyInfo());
                        PdfNameWriter.writeObject(getTop().get(), actualObjectEntry, wr, new PropertyInfo());
                        break;
                }
                // Undoes the indent made before the page entry.
                wr.getWriter().exdent();
                wr.getWriter().println("");
                if (wr.hasReference(this)) {
                    PdfNameWriter.writeReferenceDefinitionEnd(this, actualObjectEntry, wr);
                }
            } catch (IOException exc) {
                PdfExceptions.exception(strings[13], exc);
            }
        }
    }

    /**
     * Looks the name up in the context's Dests table first and returns a hit from there; otherwise
     * returns the Names tree's Dests lookup result, which may be null. Returns null when the Names
     * tree or its Dests is absent, and throws if this destination has no name.
     */
    public final PdfDestination flattenNamedDestination(MLPdfWriteContext context) {
        if (getDestName() == null) {
            throw new PdfException(strings[6]);
        }
        if (context.getDests() != null) {
            PdfDestination d = context.getDests().lookUp(getDestName());

            if (d != null) {
                return d;
            }
        }
        if (context.getNames() != null && context.getNames().getDests() != null) {
            PdfDestination d =  context.getNames().getDests().lookUp(getDestName());

            return d;
        } else {
            return null;
        }
    }

    /**
     * True only when none of the three exclusive forms is set; fit mode and coordinates are
     * ignored.
     */
    public final boolean isNullDestination() {
        return ((getDestBytes() == null) && (getDestName() == null) && (getPage() == null));
    }

    public final byte[] getDestBytes() {
        return destBytes;
    }

    public final void setDestBytes(byte[] value) {
        destBytes = value;
    }

    public final String getDestName() {
        return destName;
    }

    public final void setDestName(String value) {
        destName = value;
    }

    public final PageNode getPage() {
        return page;
    }

    public final void setPage(PageNode value) {
        page = value;
    }

    public final FitMode getFitMode() {
        return fitMode;
    }

    public final void setFitMode(FitMode value) {
        fitMode = value;
    }

    public final NullableValue<Double> getTop() {
        return _top;
    }

    public final void setTop(NullableValue<Double> value) {
        _top = value;
    }

    public final NullableValue<Double> getLeft() {
        return _left;
    }

    public final void setLeft(NullableValue<Double> value) {
        _left = value;
    }

    public final NullableValue<Double> getBottom() {
        return _bottom;
    }

    public final void setBottom(NullableValue<Double> value) {
        _bottom = value;
    }

    public final NullableValue<Double> getRight() {
        return _right;
    }

    public final void setRight(NullableValue<Double> value) {
        _right = value;
    }

    public final NullableValue<Double> getZoom() {
        return _zoom;
    }

    public final void setZoom(NullableValue<Double> value) {
        _zoom = value;
    }
    
    /**
     * Message texts for the exceptions above, filled once at class load.
     */
    private static final String[] strings = new String[15];

    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // XORs each character with a key that repeats every five positions
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Picks the key by index modulo 5, so positions 0 and 5 use the same key.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 127;
            case 1:
                return 111;
            case 2:
                return 17;
            case 3:
                return 34;
            default:
                return 40;
        }
    }
}
