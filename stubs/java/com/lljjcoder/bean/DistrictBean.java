/*
 * Stands in for the city picker's com.lljjcoder.bean.DistrictBean (not served here): a chosen district by name.
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
