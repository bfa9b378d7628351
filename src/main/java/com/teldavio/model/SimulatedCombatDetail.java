/*
 * Read-only overall score plus a list of SimulatedCombatReportGroup; getGroups returns the stored
 * list itself.
 */
package com.teldavio.model;

import java.util.List;

public class SimulatedCombatDetail {

    private int score;
    private List<SimulatedCombatReportGroup> groups;

    public int getScore() {
        return score;
    }

    public List<SimulatedCombatReportGroup> getGroups() {
        return groups;
    }
}
