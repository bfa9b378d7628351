/*
 * Read-only task record: taskID, type and entry, title and description text, and progress measured
 * against total.
 */
package com.teldavio.model;

public class StudyPlayTask {

    private int taskID;
    private String type;
    private int entry;
    private String title;
    private String description;
    /**
     * Nothing here limits progress to the range 0 to total or derives one value from the other.
     */
    private int progress;
    private int total;

    public int getTaskID() {
        return taskID;
    }

    public String getType() {
        return type;
    }

    public int getEntry() {
        return entry;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
