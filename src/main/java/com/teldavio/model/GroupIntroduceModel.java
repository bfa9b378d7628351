/*
 * Adds a read-only description string to BaseModel's errorCode and message.
 */
package com.teldavio.model;

public class GroupIntroduceModel extends BaseModel {

    private String description;

    public String getDescription() {
        return description;
    }
}
