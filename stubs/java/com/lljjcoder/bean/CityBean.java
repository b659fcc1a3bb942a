/*
 * Stands in for the city picker's com.lljjcoder.bean.CityBean (not served here): a chosen city by name.
 */
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
