package ch.abacus.lib.util.report.sign;

import java.util.ArrayList;

public class PdfSignatureDataContainer
{
    private String blankSignatureName;
    private PdfCertificationLevel certificationLevel=PdfCertificationLevel.NotCertified;
    private ArrayList<PdfSignatureData> signatures=new ArrayList<PdfSignatureData>();
    private PdfSignatureData certificationSignature;

    /**
     * Set certification level
     *
     * @param certificationLevel PdfCertificationLevel
     */
    public void setCertificationLevel(PdfCertificationLevel certificationLevel)
    {
        this.certificationLevel = (certificationLevel==null ? PdfCertificationLevel.NotCertified : certificationLevel);
    }

    /**
     * Get certification level
     *
     * @return PdfCertificationLevel
     */
    public PdfCertificationLevel getCertificationLevel()
    {
        return certificationLevel;
    }

    /**
     * Set certification signature
     *
     * @param certificationSignature PdfSignatureData
     */
    public void setCertificationSignature(PdfSignatureData certificationSignature)
    {
        this.certificationSignature=certificationSignature;
    }

    /**
     * Get certification signature
     *
     * @return PdfSignatureData
     */
    public PdfSignatureData getCertificationSignature()
    {
        return certificationSignature;
    }

    /**
     * Get blank signature
     *
     * @return String
     */
    public String getBlankSignature()
    {
        return blankSignatureName;
    }

    /**
     * Get signatures
     *
     * @return ArrayList
     */
    public ArrayList<PdfSignatureData> getSignatures()
    {
        return signatures;
    }

    /**
     * Set signatures
     *
     * @param signatures ArrayList
     */
    public void setSignatures(ArrayList<PdfSignatureData> signatures)
    {
        this.signatures=(signatures==null?new ArrayList<PdfSignatureData>():signatures);
    }

    /**
     * Set blank signaturename
     *
     * @param blankSignatureName String
     */
    public void setBlankSignatureName(String blankSignatureName)
    {
        this.blankSignatureName=blankSignatureName;
    }
}
