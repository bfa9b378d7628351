/*
 * One item in the list built by DBCountryInfoMgr.getCountryData. It is either a country row with
 * area, name and code, or, when isTitle is true, an area header that carries only areaName.
 */
package com.teldavio.model;

public class Country {

    private String areaName;
    private String country;
    private int code;
    /**
     * This is true only for header items; plain country rows leave it false.
     */
    private boolean isTitle;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        this.isTitle = title;
    }
}
