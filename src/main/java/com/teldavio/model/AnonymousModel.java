/*
 * BaseModel subclass holding one Anonymous payload in its data field.
 */
package com.teldavio.model;

public class AnonymousModel extends BaseModel {

    private Anonymous data;

    public Anonymous getData() {
        return data;
    }

    public void setData(Anonymous data) {
        this.data = data;
    }
}
