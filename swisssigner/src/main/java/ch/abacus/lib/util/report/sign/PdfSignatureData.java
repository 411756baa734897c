package ch.abacus.lib.util.report.sign;

public class PdfSignatureData
{
    private String signatureName;
    private SignatureRectangle rectangle;
    private int page;

    /**
     * Constructor
     *
     * @param signatureName String
     * @param rectangle SignatureRectangle
     */
    public PdfSignatureData(String signatureName, SignatureRectangle rectangle)
    {
        this.signatureName = signatureName;
        this.rectangle=rectangle;
    }

    /**
     * Get page
     *
     * @return int
     */
    public int getPage()
    {
        return page;
    }

    /**
     * Set page
     *
     * @param page int
     */
    public void setPage(int page)
    {
        this.page=page;
    }
    
    /**
     * Get signature rectangle
     *
     * @return SignatureRectangle
     */
    public SignatureRectangle getRectangle() {
        return rectangle;
    }

    /**
     * Get signatureName
     *
     * @return String
     */
    public String getSignatureName()
    {
        return signatureName;
    }

    /**
     * Set signatureName
     *
     * @param signatureName String
     */
    public void setSignatureName(String signatureName)
    {
        this.signatureName = signatureName;
    }

    /**
     * Set rectangle
     *
     * @param rectangle SignatureRectangle
     */
    public void setRectangle(SignatureRectangle rectangle)
    {
        this.rectangle = rectangle;
    }
}
