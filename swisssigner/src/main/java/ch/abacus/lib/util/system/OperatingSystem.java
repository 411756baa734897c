/*
 * Reads the system properties again on every call, with nothing cached. The os.name prefix decides
 * the platform, and java.specification.version is mapped to one of the three Version levels that
 * isVM16OrBetter compares against.
 */
package ch.abacus.lib.util.system;

/**
 * Tells the operating system and the Java version the program runs on.
 */
public class OperatingSystem {

    public enum Version {
        Older, VM15, VM16OrBetter
    }

    private static String osName() {
        // A missing os.name gives an empty string, so all three platform checks return false
        // instead of failing on null. Lowercasing lets a value such as "Windows 10" match the
        // prefix "windows".
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }

    public static boolean isMac() {
        return osName().startsWith("mac");
    }

    /**
     * Reads java.specification.version: "1.5" is VM15, "1.6" and later (also "9", "17") are
     * VM16OrBetter.
     */
    public static Version getVMVersion() {
        String version = System.getProperty("java.specification.version", "");
        String[] parts = version.split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            // Worked example: "1.5" gives major 1 and minor 5, so VM15; "17" gives major 17 and
            // minor 0, and major > 1 picks VM16OrBetter.
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            if (major > 1 || minor >= 6)
                return Version.VM16OrBetter;
            return minor == 5 ? Version.VM15 : Version.Older;
        } catch (NumberFormatException e) {
            // An empty or non-numeric property ends here: "" splits into one empty part, and
            // parseInt of it throws.
            return Version.Older;
        }
    }

    public static boolean isVM16OrBetter() {
        return getVMVersion() == Version.VM16OrBetter;
    }
}
