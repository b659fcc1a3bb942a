/*
 * Stands in for the city picker's com.lljjcoder.citywheel.CityConfig (not served here): the picker's
 * settings; the app keeps the defaults (province, city and district).
 */
package com.lljjcoder.citywheel;

public class CityConfig {
    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
