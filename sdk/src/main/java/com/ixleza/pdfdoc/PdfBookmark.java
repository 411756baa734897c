package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineParent;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

/**
 * PDF Bookmark class.
 */
public class PdfBookmark implements Validatable {
    private String text;
    private EnumSet<FontStyle> style;
    private Color color;
    private boolean isOpen;
    private PdfActionList clickAction;
    private PdfBookmarkList children;

    public PdfBookmark() {
        this("", null);
    }

    /**
     * Initializes a new instance of the PdfBookmark class
     *
     * @param text Text of the bookmark
     */
    public PdfBookmark(String text, PdfAction clickAction) {
        this(
            text,
            Color.BLACK,
            EnumSet.noneOf(FontStyle.class),
            clickAction,
            false
        );
    }

    /**
     * Initializes a new instance of the PdfBookmark class
     *
     * @param text Text of the bookmark
     */
    public PdfBookmark(String text, Color color, EnumSet<FontStyle> style, PdfAction clickAction, boolean isOpen) {
        setClickAction(new PdfActionList());
        if (clickAction != null) {
            getClickAction().add(clickAction);
        }
        setText(text);
        setStyle(style);
        setColor(color);
        setIsOpen(isOpen);
        setChildren(new PdfBookmarkList());
    }

    /**
     * Gets text of bookmark
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets text of the bookmark
     *
     * @param value Text to be set.
     */
    public final void setText(String value) {
        this.text = value;
    }

    /**
     * Gets style EnumSet of the bookmark.
     */
    public final EnumSet<FontStyle> getStyle() {
        return style;
    }

    /**
     * Sets the styles of the bookmark.
     *
     * @param value Style to be set to the bookmark.
     */
    public final void setStyle(EnumSet<FontStyle> value) {
        this.style = EnumSet.noneOf(FontStyle.class);
        this.style.addAll(value);
    }

    /**
     * Gets the color of the bookmark.
     */
    public final Color getColor() {
        return color;
    }

    /**
     * Sets the color of the bookmark.
     *
     * @param value Color value to be set.
     */
    public final void setColor(Color value) {
        this.color = value;
    }

    /**
     * Gets isOpen value of the bookmark.
     */
    public final boolean getIsOpen() {
        return isOpen;
    }

    /**
     * Sets the isOpen value of the bookmark.
     *
     * @param value IsOpen to be set.
     */
    public final void setIsOpen(boolean value) {
        this.isOpen = value;
    }

    /**
     * Gets PdfActionList that ought to be executed when user clicks the bookmark.
     */
    public final PdfActionList getClickAction() {
        return clickAction;
    }

    /**
     * Sets PdfActionList that ought to be executed when user clicks the bookmark.
     *
     * @param value PdfActionList to be set.
     */
    private final void setClickAction(PdfActionList value) {
        this.clickAction = value;
    }

    /**
     * Gets PdfBookmarkList that represents the children of the bookmark.
     */
    public final PdfBookmarkList getChildren() {
        return children;
    }

    /**
     * Sets PdfBookmarkList that represents the children of the bookmark.
     *
     * @param value PdfBookmarkList to be set.
     */
    private final void setChildren(PdfBookmarkList value){
        this.children = value;
    }

    /**
     * Converts from OutlineFlags to EnumSet
     *
     * @param flags Outline flags to convert
     */
    @AtalaInternal
    public static EnumSet<FontStyle> fromOutlineFlags(int flags) {
        EnumSet<FontStyle> result = EnumSet.noneOf(FontStyle.class);
        if ((flags & 0x01) != 0) result.add(FontStyle.ITALIC);
        if ((flags & 0x02) != 0) result.add(FontStyle.BOLD);

        return result;
    }

    /**
     * Converts from EnumSet to OutlineFlags
     *
     * @param style Styles to convert
     */
    @AtalaInternal
    public static int toOutlineFlags(EnumSet<FontStyle> style) {
        // defaults to none
        int result = 0;

        if (style.contains(FontStyle.BOLD)) result |= 0x02;
        if (style.contains(FontStyle.ITALIC)) result |= 0x01;

        return result;
    }

    /**
     * Creates a bookmark based on an MLPdfOutlineItem
     *
     * @param document Source document
     * @param item MLPdfOutlineItem to be converted to a PdfBookmark
     */

    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(PdfDocument2 document, MLPdfOutlineItem item) {
        if (item == null) {
            return null;
        }

        PdfBookmark bookmark = new PdfBookmark();

        if (item.getTitle() != null) {
            bookmark.setText(item.getTitle());
        }

        bookmark.setStyle(PdfBookmark.fromOutlineFlags(item.getF()));
        bookmark.setColor(item.getC());
        bookmark.setIsOpen(item.getCount() > 0);

        PdfActionList actionList = PdfActionList.fromMLPdfOutlineItem(document, item);

        if (actionList != null) {
            bookmark.getClickAction().addAll(actionList);
        }

        for (MLPdfOutlineItem ithItem = item.getFirst(); ithItem != null; ithItem = ithItem.getNext()) {
            PdfBookmark ithBookmark = fromMLPdfOutlineItem(document, ithItem);
            if (ithBookmark != null) {
                bookmark.getChildren().add(ithBookmark);
            }
            if (ithItem == item.getLast()) {
                break;
            }
        }

        return bookmark;
    }

    /**
     * Creates a MLPdfOutlineItem based on a PdfBookmark.
     *
     * @param context MLPdfWriteContext
     * @param parent Parent of the created outline item
     * @param writeContext WriteContext
     */

    @AtalaInternal
    public MLPdfOutlineItem toMLPdfOutlineItem(MLPdfWriteContext context, MLPdfOutlineParent parent, WriteContext writeContext) {
        MLPdfOutlineItem result = new MLPdfOutlineItem();

        result.setTitle(this.getText());

        result.setParent(parent);
        result.setA(this.getClickAction().toMLPdfAction(context, writeContext));

        result.setC(this.getColor());
        result.setF(PdfBookmark.toOutlineFlags(this.getStyle()));

        MLPdfOutlineItem curItem = null;

        MLPdfOutlineItem first = null;
        MLPdfOutlineItem last = null;

        for (int i = 0; i < this.getChildren().size(); i++) {
            PdfBookmark nextBookmark = this.getChildren().get(i);

            if (nextBookmark == null) {
                throw new PdfException(strings[1]);
            }

            MLPdfOutlineItem nextOutline = nextBookmark.toMLPdfOutlineItem(
                context,
                result,
                writeContext
            );

            if (result == null) {
                throw new PdfException(strings[0]);
            }

            if (i == 0) {
                first = nextOutline;
            }

            if (i == this.getChildren().size() - 1) {
                last = nextOutline;
            }

            if (curItem != null) {
                ((MLPdfOutlineItem)nextOutline).setPrev(curItem);
                ((MLPdfOutlineItem)curItem).setNext(nextOutline);
            }

             curItem = nextOutline;
        }

        result.setFirst(first); // can be null
        result.setLast(last); // can be null

        result.calculateCount();

        // A negative count marks a closed bookmark
        if (!this.getIsOpen()) {
            result.setCount(-result.getCount());
        }

        return result;
    }

     public RepairContext makeRepairContext(Object doc) {
        if(doc instanceof DocumentRepairContext)
            return (DocumentRepairContext)doc;

        return new ObjectRepairContext(doc);
     }

     public void validate(ProblemList problems, RepairContext repair) {
        // Delegate validation down to the click actions
        RepairContext r = this.getClickAction().makeRepairContext(repair);
        this.getClickAction().validate(problems, r);
     }

    private static final String[] strings;

    // The strings are stored XOR-encoded with a repeating five-value key.
    static {
        String[] encoded = {"", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int ci = 0; ci < chars.length; ci++) {
                int key;
                switch (ci % 5) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[ci] = (char) (chars[ci] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        strings = encoded;
    }
}
