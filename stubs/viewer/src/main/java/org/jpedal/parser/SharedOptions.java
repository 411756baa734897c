// Stand-in for org.jpedal.parser.SharedOptions of the PDF viewer library (outside code): parser settings.
package org.jpedal.parser;

public class SharedOptions {
    public static Integer integerOption;
    public static Boolean flagOverride = Boolean.FALSE;
}
