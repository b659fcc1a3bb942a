package config;

/**
 * The backend address, set from the app's server_url setting by BaseMainApplication.initCacheConfig.
 */
public class AppConfig {
    public static String hostName = "127.0.0.1";
    public static String baseUrl = "http://127.0.0.1:8080/";
}
