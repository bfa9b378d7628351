/*
 * BaseModel subclass whose data field carries a list of SimulatedCombat items.
 */
package com.teldavio.model;

import java.util.List;

public class SimulatedCombatModel extends BaseModel{

    private List<SimulatedCombat> data;

    public List<SimulatedCombat> getData() {
        return data;
    }

    public void setData(List<SimulatedCombat> data) {
        this.data = data;
    }
}
