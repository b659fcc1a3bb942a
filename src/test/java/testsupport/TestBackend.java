package testsupport;

import backend.Backend;

/** Starts the stubs/ backend once per test JVM and points the app's setting at it. */
public final class TestBackend {
    private static final String PORT = "test.backend.port";

    private TestBackend() {
    }

    public static synchronized String url() {
        if (System.getProperty(PORT) == null) {
            try {
                System.setProperty(PORT, String.valueOf(Backend.start(0).getAddress().getPort()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        config.AppConfig.baseUrl = "http://127.0.0.1:" + System.getProperty(PORT) + "/";
        return config.AppConfig.baseUrl;
    }
}
