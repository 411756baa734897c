/*
 * Navigates with a locator whose type the caller chooses: it selects a path, jumps to a location,
 * and lists all search items for given options.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.SearchOptions;

public interface PdfBookmarkLocatorInterface<LocatorObject> {

    public void setSelectedPath(LocatorObject path);

    public void gotoLocation(LocatorObject location);

    public PreviewSearchItem[] getAllItems(SearchOptions options);
}
