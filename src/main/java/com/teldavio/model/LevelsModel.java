/*
 * BaseModel subclass whose data field carries a list of Level items.
 */
package com.teldavio.model;

import java.util.List;

public class LevelsModel extends BaseModel {

    private List<Level> data;

    public List<Level> getData() {
        return data;
    }

    public void setData(List<Level> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Appends the list size after the closing brace, or 0 when data is null; two levels print
        // as LevelsModel{data=[...]}2.
        return "LevelsModel{" +
                "data=" + data +
                '}'+ (data!=null?data.size():0);
    }
}
