package org.jpedal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Jobs that stop because the hidden strings of this snapshot are blank (README): these classes
 * fail while loading, in their string tables, before any of their code runs. ParserOptions (and
 * with it JsDialogs' constructor) is not loaded here: its xorChars("") never returns.
 */
public class HiddenStringStopsTest {
    private static void stopsOnLoad(String name, Class<? extends Throwable> cause) {
        try {
            Class.forName(name);
            fail(name + " loaded");
        } catch (ExceptionInInitializerError e) {
            assertTrue(name + ": " + e.getCause(), cause.isInstance(e.getCause()));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void documentReaderStopsOnItsBlankSystemPropertyName() {
        stopsOnLoad("org.jpedal.examples.PdfDocumentReader", IllegalArgumentException.class);
    }

    @Test
    public void decodersThatReadTheFirstCharacterOfABlankStringStop() {
        for (String name : new String[] { "org.jpedal.examples.viewer.commands.generic.RegionTextExtractor",
                "org.jpedal.examples.viewer.commands.generic.TextRegionHelper", "org.jpedal.examples.viewer.commands.generic.SelectionValidator",
                "org.jpedal.examples.viewer.gui.ToolBarManager", "org.jpedal.examples.viewer.gui.LinkMouseListener",
                "org.jpedal.examples.viewer.gui.OpenFilesTask", "org.jpedal.examples.viewer.gui.popups.AboutDialog",
                "org.jpedal.examples.viewer.gui.popups.SliderPanel", "org.jpedal.linear.LinearDataLoader",
                "org.jpedal.jbig2.segment.symboldictionary.SymbolDictionaryFlags" })
            stopsOnLoad(name, ArrayIndexOutOfBoundsException.class);
    }
}
