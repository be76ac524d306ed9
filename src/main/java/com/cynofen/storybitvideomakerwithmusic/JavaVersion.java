package com.cynofen.storybitvideomakerwithmusic;

/**
 * This class provides information on the current Java Version. It is capable
 * of detecting the installed Java version and accordingly set them
 * -> isJava9OrAbove: JVM version is 9 or higher
 * <p>
 * Use this static functions to add additional logic for higher Java versions
 */
public final class JavaVersion {
    /**
     * Read once when the class loads; getJavaVersion and isJava9OrAbove always return this cached
     * value.
     */
    private static final int javaVersion = detectJavaVersion();


    private static int detectJavaVersion() {
        return parseVersion(System.getProperty("java.version"));
    }

    /**
     * Fallback for strings the split cannot parse, e.g. "11-ea" gives 11. With no leading digit,
     * parseInt("") throws and -1 is returned.
     */
    private static int parseLeadingDigits(String str) {
        try {
            StringBuilder strB = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (!Character.isDigit(ch)) break;
                strB.append(ch);
            }

            return Integer.parseInt(strB.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getJavaVersion() {
        return javaVersion;
    }

    static int parseVersion(String javaVersionString) {
        int majorVersion = parseMajorVersion(javaVersionString);

        // -1 from parseMajorVersion means the first "."/"_" part was not a plain number.
        if (majorVersion == -1)
            majorVersion = parseLeadingDigits(javaVersionString);

        if (majorVersion == -1)
            return 6; //unable to detect -> so let's use J6 as default

        return majorVersion;
    }


    private static int parseMajorVersion(String javaVersionString) {
        try {
            // "1.8.0_05" splits into [1, 8, 0, 05] and yields 8; "17.0.2" yields 17.
            String[] versionStringArray = javaVersionString.split("[._]");
            int version = Integer.parseInt(versionStringArray[0]);

            if (version == 1 && versionStringArray.length > 1) //old JVM versions return sth. like 1.6.0_05. The major Version needs to be parsed from the second digit
                version = Integer.parseInt(versionStringArray[1]);

            return version;
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    public static boolean isJava9OrAbove() {
        return javaVersion >= 9;
    }

}
