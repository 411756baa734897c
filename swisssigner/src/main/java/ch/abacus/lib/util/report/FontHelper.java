/*
 * Collects candidate font directories for the current OS and reports each one to a caller-supplied
 * callback. getFontPathes adds fixed macOS or Unix folders, or on Windows the fonts folder derived
 * from the library path. It then always adds the JRE's lib/fonts and, when a class can be loaded
 * by reflection, a fonts folder under that class's location. registerNativeFontFiles passes each
 * directory to FontRegistrationInterface in that order. Existence is not checked.
 */
package ch.abacus.lib.util.report;

import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.system.OperatingSystem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FontHelper {
    public interface FontRegistrationInterface {
        public void registerFontPath(File path);
    }

    private FontRegistrationInterface registrationService;

    public FontHelper(FontRegistrationInterface registrationService) {
        this.registrationService = registrationService;
    }

    private void registerFontPath(File path) {
        registrationService.registerFontPath(path);
    }

    /**
     * Each call rebuilds the list, so calling it twice reports every directory twice.
     */
    public final void registerNativeFontFiles() {
        File[] fontPathes = getFontPathes();
        for (File fontPath : fontPathes) {
            registerFontPath(fontPath);
        }
    }

    private boolean startsWithIgnoreCase(String token, String what) {
        return token.toLowerCase().startsWith(what.toLowerCase());
    }

    private final static boolean endsWithIgnoreCase(String token, String what) {
        return token.toLowerCase().endsWith(what.toLowerCase());
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "DMI_HARDCODED_ABSOLUTE_FILENAME", justification = "Die absoluten Pfade hier drin sind richtig")
    public final static File[] getFontPathes() {
        List<File> result = new ArrayList<File>();
        String jrepath = SystemProperties.getJavaHome();
        String fs = System.getProperty("file.separator");

        if (OperatingSystem.isMac()) {

            String userhome = SystemProperties.getJavaUserHome();

            // try to find native mac os x dirs
            result.add(new File(userhome + "/Library/Fonts"));
            result.add(new File("/Library/Fonts"));
            result.add(new File("/Network/Library/Fonts"));
            result.add(new File("/System/Library/Fonts"));

        } else if (OperatingSystem.isWindows()) {
            File windowsFontPath = registerWindowsFontPath();
            if (windowsFontPath != null)
                result.add(windowsFontPath);
        } else {
            result.add(new File("/usr/X11R6/lib/X11/fonts"));
            result.add(new File("/usr/share/fonts"));
            result.add(new File("/usr/share/fonts/type1"));
            result.add(new File("/usr/share/fonts/truetype"));
        }

        // Add JRE dir to fontpath
        result.add(new File(jrepath, "lib" + fs + "fonts"));

        // fonts below the installation directory, looked up via reflection if the class is available
        try {
            // Any Throwable from loading the class, finding the method or invoking it just leaves
            // this entry out.
            java.lang.Class clazz = java.lang.Class.forName("ch.abacus.lib.util.core.AbaPath");
            Method m = clazz.getMethod("getAbacLocation");
            File abacLocation = (File) m.invoke(null);
            result.add(new File(abacLocation, "fonts"));
        } catch (Throwable e) {
        }

        return result.toArray(new File[result.size()]);
    }

    /**
     * Splits the library path on the platform path separator and uses the first entry ending in
     * "System32", ignoring case. Its last segment is replaced by "Fonts", so "C:\Windows\System32"
     * becomes "C:\Windows\Fonts". Returns null when the property is unset or no entry matches.
     */
    private final static File registerWindowsFontPath() {
        String fontPath = null;
        String windirs = SystemProperties.getJavaLibraryPath();
        String fs = System.getProperty("file.separator");

        if (windirs != null) {
            StringTokenizer strtok = new StringTokenizer(windirs, System.getProperty("path.separator"));
            String token = null;
            while (strtok.hasMoreTokens()) {
                token = strtok.nextToken();
                if (endsWithIgnoreCase(token, "System32")) {
                    int lastBackslash = token.lastIndexOf(fs);
                    fontPath = token.substring(0, lastBackslash) + fs + "Fonts";
                    break;
                }
            }
        }

        // There is a normal file path to the font directory
        if (fontPath != null) {
            File file = new File(fontPath);
            return file;
        }
        return null;
    }
}
