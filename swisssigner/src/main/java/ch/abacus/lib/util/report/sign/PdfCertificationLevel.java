/*
 * Certification levels; PdfSignatureDataContainer uses NotCertified as its default.
 */
package ch.abacus.lib.util.report.sign;

public enum PdfCertificationLevel 
{
    NotCertified,NoChangesAllowed,FormFilling,FormFillingAndAnnotations
}
