/*
 * Chooses whether a certification signature or a signing signature is drawn.
 */
package ch.abacus.lib.util.report.sign;

public enum SignatureRenderMode {
    RenderCertificationSignature,
    RenderSigningSignature;
}
