/*
 * BaseModel subclass whose data field carries a list of TutorShipTime items.
 */
package com.teldavio.model;

import java.util.List;

public class TutorShipTimeModel extends BaseModel{

    private List<TutorShipTime> data;

    public List<TutorShipTime> getData() {
        return data;
    }

    public void setData(List<TutorShipTime> data) {
        this.data = data;
    }
}
