package com.ibm.serviceagent.utils;

public class Jvm {

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    public static final String JAVA_1_0 = "java 1.0x";
    public static final String JAVA_1_1 = "java 1.1x";
    public static final String JAVA_1_2 = "java 1.2x";
    public static final String JAVA_1_3 = "java 1.3x";
    public static final String JAVA_1_4 = "java 1.4x";

    public static String detectJavaVersion() {


        String javaVersion = "UNKNOWN";

        try {
            // 1.0x
            javaVersion = JAVA_1_0;
            // Each step records the version first and then probes a class added in it; the first
            // ClassNotFoundException leaves the last version whose probe succeeded.
            Class.forName("java.lang.Void");

            // 1.1x
            javaVersion = JAVA_1_1;
            Class.forName("java.lang.ThreadLocal");

            // 1.2x
            javaVersion = JAVA_1_2;
            Class.forName("java.lang.StrictMath");

            // 1.3x
            javaVersion = JAVA_1_3;
            Class.forName("java.lang.StackTraceElement");

            // 1.4x
            javaVersion = JAVA_1_4;

        } catch (ClassNotFoundException cnfe) {

            // Ignore the exception.  We get this because we are
            // looking for classes that don't exist in previous releases.
            // For example, java.lang.StrictMath doesn't happen until java 1.2x
            // so if java 1.1 is being used, we'll get a ClassNotFoundException
        }

        return javaVersion;
    }
}
