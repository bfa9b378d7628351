/*
 * Extends BaseModel's errorCode and message with a read-only list of Topic.
 */
package com.teldavio.model;

import java.util.List;

public class AllAnalyseTopicsModel extends BaseModel {

    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }
}
