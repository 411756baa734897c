/*
 * Carries one batch of found sub-report links to result listeners; the list is kept as passed.
 */
package ch.abacus.hotdog.lib.ui.subreport;

import ch.abacus.lib.util.report.preview.SoftLink;

import java.util.List;

public class PdfSubReportResultEvent {
    private List<SoftLink> links;

    public PdfSubReportResultEvent(List<SoftLink> links) {
        this.links = links;
    }

    /**
     * Returns links.
     * @return List<SoftLink> returns the links.
     */
    public List<SoftLink> getLinks() {
        return links;
    }

}
