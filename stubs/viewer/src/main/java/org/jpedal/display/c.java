// Stand-in for org.jpedal.display.c of the PDF viewer library (obfuscated page display interface; outside code):
// the members that PageDisplay implements.
package org.jpedal.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

public interface c {
    void a(Rectangle rect, Color c, int uOffset, int UPP, int pageNumber);
    void b(Rectangle rectangle);
    void a(int first, int second);
    Rectangle h();
    double a();
    Rectangle b();
    int[] c();
    void a(Rectangle rawCropBox, boolean updateScaling);
    void a(float inc);
    void a(Pane pane, org.jpedal.objects.acroforms.c formRend, org.jpedal.text.a textLayerRend);
    AffineTransform a(Rectangle cropBox);
    void g();
    void b(boolean isHires);
    void d();
    void a(Graphics2D printerIO, org.jpedal.objects.acroforms.c formRend, org.jpedal.text.a textLayerLinesRend);
    void a(int[] pages, int userPageNumber, int w, int h, int rotation);
    void a(g pageOffset);
    void a(int displaySequence, Object scaling);
    void i();
    void j();
    void k();
    void e(int pageNumber);
    void e();
    int d(int pageCount);
    void a(int displaySequence);
    void a(Graphics imgWrapper, float scale);
    void a(boolean isHires);
    int c(int pageCount);
    int a(int globalWidth, float scailing);
    int[] m();
    AffineTransform a(int[] mediaBox);
    boolean a(a displayValues);
    void a(a displayValues, boolean fullImage);
    void b(int[] offsets);
    float n();
    void f();
    void a(float newScaling, int page, int rotation, org.jpedal.render.i pageData, boolean isScalingHasChanged);
    int[] b(int page);
    void a(boolean pageInfo, N values);
}
