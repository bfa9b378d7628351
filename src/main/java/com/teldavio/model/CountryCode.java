/*
 * Read-only area name, country and code; DBCountryInfoMgr.initTableData copies each into one
 * country_info row.
 */
package com.teldavio.model;

public class CountryCode {

    private String areaName;
    private String country;
    private int code;

    public String getAreaName() {
        return areaName;
    }

    public String getCountry() {
        return country;
    }

    public int getCode() {
        return code;
    }
}
