package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made by the program: its pages and the resources they use, written by a DocumentRenderer.
 */
public class PdfGeneratedDocument {
    private final List<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources = new GlobalResources();
    private RepairOptions repairOptions;

    public PdfGeneratedDocument() {
    }

    public List<BasePage> getPages() {
        return pages;
    }

    /** @return the resources (images, colour spaces, templates) its pages refer to by name */
    public GlobalResources getResources() {
        return resources;
    }

    public RepairOptions getRepairOptions() {
        return repairOptions;
    }

    public void setRepairOptions(RepairOptions value) {
        repairOptions = value;
    }
}
