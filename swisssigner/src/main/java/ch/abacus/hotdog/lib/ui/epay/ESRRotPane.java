/*
 * Builds a payment slip in five-pixel grid units out of shapes, labels and input fields, and hands
 * it to DrawingPanel. Items are painted in list order, so the filled backgrounds come first, then
 * the labels, then the outlines and lines on top of them. The TextField entries are not painted.
 * The render call at the end turns them into Swing components, and their ids, such as franken or
 * adr.fuer.1, are what setContent and setAdditionalContent address.
 */
package ch.abacus.hotdog.lib.ui.epay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

public class ESRRotPane extends DrawingPanel {
    public ESRRotPane() {
        final Color colorLightRed = new Color(254, 232, 210);
        final Color colorBlack = Color.black;
        final Color colorBoldRed = new Color(249, 152, 57);
        // The upper part is 131 by 71 units in light red and the lower strip is 21 units high in
        // white; together they fill the 131 by 92 outline drawn later.
        renderables.add(new Shape(Shape.Type.FilledRectangle, true, new Point(0, 0), new Dimension(131, 71), colorLightRed));
        renderables.add(new Shape(Shape.Type.FilledRectangle, true, new Point(0, 71), new Dimension(131, 21), Color.white));
        renderables.add(new TextLabel(false, "Einzahlung Giro", new Point(4, 2)));
        renderables.add(new TextLabel(true, "Einzahlung f\u00fcr", new Point(4, 8)));
        renderables.add(new TextLabel(true, "Konto", new Point(4, 39)));
        renderables.add(new TextLabel(true, "Keine Mitteilungen anbringen", new Point(53, 11)));
        renderables.add(new TextLabel(true, "Referenz-Nr", new Point(53, 29)));
        renderables.add(new TextLabel(true, "Einbezahlt von", new Point(53, 39)));

        renderables.add(new Shape(Shape.Type.Rectangle, true, new Point(0, 0), new Dimension(131, 92), colorBlack));
        // Line shapes use their Dimension as the end point. This one runs from (50,7) to (50,71),
        // a vertical divider, which scales to (250,35) to (250,355).
        renderables.add(new Shape(Shape.Type.Line, true, new Point(50, 7), new Dimension(50, 71), colorBlack));
        renderables.add(new Shape(Shape.Type.Line, true, new Point(0, 7), new Dimension(131, 7), colorBlack));
        renderables.add(new Shape(Shape.Type.Line, true, new Point(103, 7), new Dimension(103, 28), colorBlack));
        renderables.add(new Shape(Shape.Type.Line, true, new Point(50, 28), new Dimension(131, 28), colorBlack));
        renderables.add(new Shape(Shape.Type.Line, true, new Point(0, 71), new Dimension(131, 71), colorBlack));
        renderables.add(new Shape(Shape.Type.Circle, false, new Point(109, 9), new Dimension(16, 16), colorBoldRed));

        // These red frames have the same grid positions and sizes as the franken, rappen and
        // ref.nr fields added below, so each field sits one pixel inside its frame.
        renderables.add(new Shape(Shape.Type.Rectangle, false, new Point(3, 46), new Dimension(32, 5), colorBoldRed));
        renderables.add(new Shape(Shape.Type.Rectangle, false, new Point(39, 46), new Dimension(7, 5), colorBoldRed));
        renderables.add(new Shape(Shape.Type.Rectangle, false, new Point(53, 32), new Dimension(75, 5), colorBoldRed));

        renderables.add(new TextField("adr.von.1", TextField.Type.AddressFrom, new Point(53, 47), new Dimension(75, 3), colorLightRed));
        renderables.add(new TextField("adr.von.2", TextField.Type.String, new Point(53, 51), new Dimension(75, 3), colorLightRed));
        renderables.add(new TextField("adr.von.3", TextField.Type.String, new Point(53, 55), new Dimension(75, 3), colorLightRed));
        renderables.add(new TextField("adr.von.4", TextField.Type.String, new Point(53, 59), new Dimension(75, 3), colorLightRed));

        renderables.add(new TextField("adr.fuer.1", TextField.Type.AddressTo, new Point(4, 18), new Dimension(42, 3), colorLightRed));
        renderables.add(new TextField("adr.fuer.2", TextField.Type.String, new Point(4, 22), new Dimension(42, 3), colorLightRed));
        renderables.add(new TextField("adr.fuer.3", TextField.Type.String, new Point(4, 26), new Dimension(42, 3), colorLightRed));
        renderables.add(new TextField("adr.fuer.4", TextField.Type.String, new Point(4, 30), new Dimension(42, 3), colorLightRed));

        renderables.add(new TextField("ref.nr", TextField.Type.Reference, new Point(53, 32), new Dimension(75, 5), colorLightRed));
        renderables.add(new TextField("esr", TextField.Type.Checksum, new Point(7, 76), new Dimension(121, 4), Color.white));
        renderables.add(new TextField("konto", TextField.Type.Account, new Point(14, 37), new Dimension(32, 5), colorLightRed));

        renderables.add(new TextField("franken", TextField.Type.Integer, new Point(3, 46), new Dimension(32, 5), colorLightRed));
        renderables.add(new TextField("rappen", TextField.Type.Integer2, new Point(39, 46), new Dimension(7, 5), colorLightRed));
        // Must come after all adds, because render creates the field components and sets the panel
        // size from the list as it stands at that moment.
        render();
    }
}
