/*
 * Gives each content stream local names for global resources. Each of the four managers (fonts,
 * images, templates, colour spaces) gets a Category for its resource key; the Category writes
 * names into this object's entries map and answers whether a name is taken. Images and templates
 * share the XObject key, so their names live in one map. Adding a resource also puts it into the
 * document resource map the first time any content uses it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.ColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.ColorSpaceResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.ResourceKey;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The resources of one content stream (a page or a template): the local names of the global resources it
 * uses, by category (fonts with the characters shown in each). The document resource map is shared by all
 * content of a document: each global resource used, with the object it is written as (the resource itself
 * until it is written), so that it is written once. Local names avoid those the imported content uses.
 */
public class LocalResources {
    /**
     * Keyed by the resource objects themselves, so their equals decides whether two uses count as
     * one resource.
     */
    private final Map<Object, Object> documentResourceMap;
    private final ImportResourceInfo importResourceInfo;
    /**
     * Holds one map of local names per category, each created on first use by Category.names().
     */
    private final Map<ResourceKey, Map<String, Object>> entries = new EnumMap<ResourceKey, Map<String, Object>>(
            ResourceKey.class);
    private final FontResources fonts = new FontResources(new Category<PdfFontResource>(ResourceKey.FONT));
    /**
     * Images and templates both use the XObject key, so they share one name map: a name taken by
     * an image counts as taken for a template, and the reverse.
     */
    private final Images images = new Images(new Category<PdfImageResource>(ResourceKey.X_OBJECT));
    private final Templates templates = new Templates(new Category<PdfTemplateResource>(ResourceKey.X_OBJECT));
    private final ColorSpaceResourceManager colorSpaces = new ColorSpaceResourceManager(
            new Category<ColorSpaceHolder>(ResourceKey.COLOR_SPACE));

    public LocalResources(Map<Object, Object> documentResourceMap, ImportResourceInfo importResourceInfo) {
        // Rejected here because every addResource reads this map. A null importResourceInfo only
        // means there are no imported names to avoid.
        if (documentResourceMap == null)
            throw new IllegalArgumentException();
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
    }

    public final Map<Object, Object> getDocumentResourceMap() {
        return documentResourceMap;
    }

    public final FontResources getFonts() {
        return fonts;
    }

    public final PdfLocalResourceManager<PdfImageResource> getImages() {
        return images;
    }

    public final PdfLocalResourceManager<PdfTemplateResource> getTemplates() {
        return templates;
    }

    public final ColorSpaceResourceManager getColorSpaces() {
        return colorSpaces;
    }

    /** A category of the resource dictionary: its entries by local name. */
    private class Category<T> implements ResourceFactory<T> {
        private final ResourceKey key;

        Category(ResourceKey key) {
            this.key = key;
        }

        private Map<String, Object> names() {
            Map<String, Object> names = entries.get(key);
            if (names == null) {
                // Insertion order is kept, so a category's names come out in the order they were
                // added.
                names = new LinkedHashMap<String, Object>();
                entries.put(key, names);
            }
            return names;
        }

        @Override
        public void addResource(String localName, T resource) {
            names().put(localName, resource);
            // Only the first use of a resource puts it in. Later uses leave the value as it is, so
            // a value that another step has put there is not reset to the resource.
            if (!documentResourceMap.containsKey(resource))
                documentResourceMap.put(resource, resource);
        }

        @Override
        public boolean isNameTaken(String localName) {
            // For example, if the imported page's font names include F1, then isNameTaken("F1") is
            // true in the font category before this stream has added F1. The same name in another
            // category is not affected.
            return names().containsKey(localName)
                    || (importResourceInfo != null && importResourceInfo.getNames(key).contains(localName));
        }
    }

    /** The fonts of the content, with the characters shown in each (what an embedded subset must hold). */
    public static class FontResources extends PdfLocalResourceManager<PdfFontResource> {
        /**
         * Maps each local font name to the set of characters shown in it; each set is created on
         * first request.
         */
        private final Map<String, Set<Character>> glyphUsage = new HashMap<String, Set<Character>>();

        FontResources(ResourceFactory<PdfFontResource> factory) {
            super(factory);
        }

        /** @return the characters shown in the font of that local name */
        public Set<Character> getGlyphUsage(String localName) {
            Set<Character> used = glyphUsage.get(localName);
            if (used == null) {
                // A TreeSet keeps each character once and in code order. The set returned is the
                // stored one, so callers add characters to it directly.
                used = new TreeSet<Character>();
                glyphUsage.put(localName, used);
            }
            return used;
        }

        @Override
        protected PdfFontResource makeMLPdfObjectForGlobalResource(String name, GlobalResources resources) {
            // Hands back what the document's font manager holds under that name.
            return resources.getFonts().get(name);
        }

        @Override
        protected boolean hasResource(String name, GlobalResources resources) {
            return resources.getFonts().contains(name);
        }

        @Override
        protected String getPrefix() {
            // Differs from the Im and Fm used by images and templates, which share a name map with
            // each other but not with fonts.
            return "F";
        }
    }

    private static class Images extends PdfLocalResourceManager<PdfImageResource> {
        Images(ResourceFactory<PdfImageResource> factory) {
            super(factory);
        }

        @Override
        protected PdfImageResource makeMLPdfObjectForGlobalResource(String name, GlobalResources resources) {
            return resources.getImages().get(name);
        }

        @Override
        protected boolean hasResource(String name, GlobalResources resources) {
            return resources.getImages().contains(name);
        }

        @Override
        protected String getPrefix() {
            // Differs from the templates' Fm, which matters because images and templates share the
            // XObject name map.
            return "Im";
        }
    }

    private static class Templates extends PdfLocalResourceManager<PdfTemplateResource> {
        Templates(ResourceFactory<PdfTemplateResource> factory) {
            super(factory);
        }

        @Override
        protected PdfTemplateResource makeMLPdfObjectForGlobalResource(String name, GlobalResources resources) {
            return resources.getTemplates().get(name);
        }

        @Override
        protected boolean hasResource(String name, GlobalResources resources) {
            return resources.getTemplates().contains(name);
        }

        @Override
        protected String getPrefix() {
            return "Fm";
        }
    }
}
