/*
 * Runs FontMatcher.match over a fixed aggregator of three FontInfo entries with full-name,
 * embedding-name, TrueType and path predicates. Each result must list the same instances in the
 * order they were installed.
 */
package com.ixleza.fonts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class FontMatcherTest {
    private final FontInfo serif = new FontInfo("Test Serif", "Test Serif", "Regular", "TestSerif",
            FontSpecies.TrueType, "/fonts/TestSerif.ttf");
    private final FontInfo sansBold = new FontInfo("Test Sans Bold", "Test Sans", "Bold", "TestSans-Bold",
            FontSpecies.TrueType, "/fonts/TestSans-Bold.ttf");
    private final FontInfo type1 = new FontInfo("Test Mono", "Test Mono", "Regular", null,
            FontSpecies.Type1, "/fonts/TestMono.pfb");
    private final List<FontInfo> installed = Arrays.asList(serif, sansBold, type1);
    /**
     * The aggregator is a lambda that returns the fixed list, so every match call sees the same
     * three fonts.
     */
    private final FontAggregator aggregator = () -> installed;

    /**
     * Fails on a missing, different or extra result; with no expected fonts, it only requires the
     * result to be empty.
     */
    private static void assertFinds(Iterable<FontInfo> found, FontInfo... expected) {
        Iterator<FontInfo> it = found.iterator();
        for (FontInfo info : expected)
            assertSame(info, it.next());
        assertFalse(it.hasNext());
    }

    @Test
    public void matchFindsTheInstalledFont() {
        assertFinds(FontMatcher.match(aggregator, FontMatcher.matchFullNamePredicate("Test Sans Bold")), sansBold);
        assertFinds(FontMatcher.match(aggregator, FontMatcher.matchEmbeddingNamePredicate("TestSerif")), serif);
        assertFinds(FontMatcher.match(aggregator, FontMatcher.isTrueTypePredicate()), serif, sansBold);
        // This path differs from type1's only in case, so with true it matches and with false, in
        // the next call, nothing is found.
        assertFinds(FontMatcher.match(aggregator, FontMatcher.matchPathPredicate("/FONTS/testmono.PFB", true)), type1);
        assertFinds(FontMatcher.match(aggregator, FontMatcher.matchPathPredicate("/FONTS/testmono.PFB", false)));
    }
}
