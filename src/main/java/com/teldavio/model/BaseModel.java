/*
 * Holds an errorCode and a message, exposed through getters only, with no setters.
 */
package com.teldavio.model;

public class BaseModel {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
