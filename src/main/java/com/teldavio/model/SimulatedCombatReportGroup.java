/*
 * Plain bean for one report group, holding a name, a question count in counts and a right-answer
 * count in rights. No ratio or other derived value is stored, so callers compute any percentage
 * themselves from counts and rights.
 */
package com.teldavio.model;

public class SimulatedCombatReportGroup {

//    "groupname":"年级关联"
//    "counts": 8,
//    "rights": 8

    private String groupname;
    private int counts;
    private int rights;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }
}
