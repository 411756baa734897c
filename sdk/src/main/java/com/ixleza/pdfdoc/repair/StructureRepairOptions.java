/*
 * Holds five switches for structural repairs: name trees, partial name trees, orphaned pages,
 * rebuilding the cross-reference table and correcting stream lengths. Each switch defaults to
 * true, so every one of these repairs is on until a caller turns it off through the setter.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for problems of the document's structure (name trees, pages, cross-reference table, streams).
 */
public class StructureRepairOptions {
    private boolean repairNameTrees = true;
    private boolean allowPartialNameTrees = true;
    private boolean restoreOrphanedPages = true;
    private boolean rebuildCrossReferenceTable = true;
    private boolean correctInvalidDataStreamLengths = true;

    public boolean getRepairNameTrees() {
        return repairNameTrees;
    }

    public void setRepairNameTrees(boolean value) {
        repairNameTrees = value;
    }

    public boolean getAllowPartialNameTrees() {
        return allowPartialNameTrees;
    }

    public void setAllowPartialNameTrees(boolean value) {
        allowPartialNameTrees = value;
    }

    public boolean getRestoreOrphanedPages() {
        return restoreOrphanedPages;
    }

    public void setRestoreOrphanedPages(boolean value) {
        restoreOrphanedPages = value;
    }

    public boolean getRebuildCrossReferenceTable() {
        return rebuildCrossReferenceTable;
    }

    public void setRebuildCrossReferenceTable(boolean value) {
        rebuildCrossReferenceTable = value;
    }

    public boolean getCorrectInvalidDataStreamLengths() {
        return correctInvalidDataStreamLengths;
    }

    public void setCorrectInvalidDataStreamLengths(boolean value) {
        correctInvalidDataStreamLengths = value;
    }
}
