/*
 * BaseModel subclass whose data field carries a list of TopicAnswer items.
 */
package com.teldavio.model;

import java.util.List;

public class TopicAnswerModel extends BaseModel {

    private List<TopicAnswer> data;

    public List<TopicAnswer> getData() {
        return data;
    }

    public void setData(List<TopicAnswer> data) {
        this.data = data;
    }
}
