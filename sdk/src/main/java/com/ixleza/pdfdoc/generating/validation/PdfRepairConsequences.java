package com.ixleza.pdfdoc.generating.validation;

/**
 * What repairing a problem costs the document: a description and how severe it is.
 */
public class PdfRepairConsequences {

    /** How severe the consequences of a repair are, from the least severe. */
    public enum Severity {
        MINOR, SERIOUS;

        public boolean isMoreSevereThan(Severity other) {
            return other != null && compareTo(other) > 0;
        }
    }

    private final String description;
    private final Severity severity;

    public PdfRepairConsequences(String description, Severity severity) {
        this.description = description;
        this.severity = severity;
    }

    public static PdfRepairConsequences minor(String description) {
        return new PdfRepairConsequences(description, Severity.MINOR);
    }

    public static PdfRepairConsequences serious(String description) {
        return new PdfRepairConsequences(description, Severity.SERIOUS);
    }

    public final String getDescription() {
        return description;
    }

    public final Severity getSeverity() {
        return severity;
    }
}
