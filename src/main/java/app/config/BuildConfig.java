package app.config;

/**
 * Compile-time constants; callers get these values inlined when they are compiled.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.nex3z.flowlayout";
}
