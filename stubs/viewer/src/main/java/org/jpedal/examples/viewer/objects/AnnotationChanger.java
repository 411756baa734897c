// Stand-in for org.jpedal.examples.viewer.objects.AnnotationChanger of the PDF viewer library (outside code; type only).
package org.jpedal.examples.viewer.objects;

public class AnnotationChanger {
}
