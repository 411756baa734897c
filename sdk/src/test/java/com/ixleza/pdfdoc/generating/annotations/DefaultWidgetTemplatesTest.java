package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.Collections;

import org.junit.Test;

/**
 * Form widgets: DefaultWidgetTemplates installs widget appearances into a document's template
 * resources, keeping a template of the same name unless told to overwrite it. The default check box and
 * radio button appearances stop where their first path is built: PdfPathOperation decodes a blank
 * string when its class loads (their resource names are blank as well).
 */
public class DefaultWidgetTemplatesTest {
    @Test
    public void installKeepsOrOverwritesATemplateOfTheSameName() {
        GlobalResources resources = new GlobalResources();
        DrawingTemplate first = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        DrawingTemplate second = new DrawingTemplate(new PdfBounds(0, 0, 20, 20));

        DefaultWidgetTemplates.installAppearances(resources, false, Collections.singletonList(new StringDrawingTemplatePair("Check", first)));
        DefaultWidgetTemplates.installAppearances(resources, false, Collections.singletonList(new StringDrawingTemplatePair("Check", second)));
        assertSame(first, resources.getTemplates().get("Check").getTemplate());

        DefaultWidgetTemplates.installAppearances(resources, true, Collections.singletonList(new StringDrawingTemplatePair("Check", second)));
        assertSame(second, resources.getTemplates().get("Check").getTemplate());

        try {
            DefaultWidgetTemplates.getCheckAppearances(PdfColorFactory.fromGray(0), PdfColorFactory.fromGray(0),
                    PdfColorFactory.fromGray(0.5), PdfColorFactory.fromGray(0));
            fail("PdfPathOperation loaded with its blank string");
        } catch (LinkageError expected) {
        }
    }
}
