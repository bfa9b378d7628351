/*
 * Holds a CountryCode list in a package-private field and, unlike the others, does not extend
 * BaseModel.
 */
package com.teldavio.model;

import java.util.List;

public class CountryCodeModel {
    List<CountryCode> listdata;

    public List<CountryCode> getListdata() {
        return listdata;
    }

    public void setListdata(List<CountryCode> listdata) {
        this.listdata = listdata;
    }
}
