/*
 * BaseModel subclass whose data field carries a list of SimulatedCombatResult items.
 */
package com.teldavio.model;

import java.util.List;

public class SimulatedCombatResultModel extends BaseModel{

    private List<SimulatedCombatResult> data;

    public List<SimulatedCombatResult> getData() {
        return data;
    }

    public void setData(List<SimulatedCombatResult> data) {
        this.data = data;
    }
}
