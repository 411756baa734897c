package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made by the program: its pages, written by a DocumentRenderer.
 */
public class PdfGeneratedDocument {
    private final List<BasePage> pages = new ArrayList<BasePage>();
    private RepairOptions repairOptions;

    public PdfGeneratedDocument() {
    }

    public List<BasePage> getPages() {
        return pages;
    }

    public RepairOptions getRepairOptions() {
        return repairOptions;
    }

    public void setRepairOptions(RepairOptions value) {
        repairOptions = value;
    }
}
