package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The appearances of a widget (/AP): its normal appearances by state name, each a drawing template.
 */
public class AppearanceSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, DrawingTemplate> normal = new LinkedHashMap<String, DrawingTemplate>();

    public final LinkedHashMap<String, DrawingTemplate> getNormal() {
        return normal;
    }
}
