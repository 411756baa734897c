// Stand-in for org.jpedal.grouping.GroupingSettings of the PDF viewer library (outside code): text grouping settings.
package org.jpedal.grouping;

public class GroupingSettings {
    public static boolean applyRotation = true;
}
