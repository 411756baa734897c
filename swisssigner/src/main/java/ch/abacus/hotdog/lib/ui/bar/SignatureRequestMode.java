/*
 * Plain enum of six constants, with no fields or behaviour.
 */
package ch.abacus.hotdog.lib.ui.bar;

public enum SignatureRequestMode {

    NoneNeeded,
    VisibleSignatureNeeded,
    InvisibleSignatureNeeded,
    VisibleCertificationNeeded,
    InvisibleCertificationNeeded,
    PostSpecialMode
}
