/*
 * BaseModel subclass holding one UserInfoBase payload in its data field.
 */
package com.teldavio.model;

public class UserInfoBaseModel extends BaseModel{

    private UserInfoBase data;

    public UserInfoBase getData() {
        return data;
    }

    public void setData(UserInfoBase data) {
        this.data = data;
    }
}
