package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review process with an arbitrary name.
 */
public class UnknownReview extends ReviewProcess {

    private String processName;

    public UnknownReview(String processName, String reviewerName) {
        super(new String[]{reviewerName});
        this.processName = processName;
    }

    /**
     * Return the name of the review process.
     */
    @Override
    public String getProcessName() {
        return processName;
    }
}
