package ch.abacus.lib.util.report.sign;

/**
 * Declaration order fixes ordinal() and compareTo(), so reordering the steps changes both.
 */
public enum SigningStep {

    /**
     * Precheck to see if the TimeStamping server is still up
     */
    TSAPing,
    OpeningSigning,
    OpeningCertifying,
    GettingOCSP,
    GettingTimestamp,
    Signing,
    Closing
}
