// Stand-in for org.jpedal.render.RenderOptions of the PDF viewer library (outside code): renderer settings.
package org.jpedal.render;

public class RenderOptions {
    public static boolean dropShadow;
}
