/*
 * Carries one task id string, fixed at construction, for subscribers to match against their lists.
 */
package com.ralrevel.tpsbwz.event;

/**
 * One task was deleted.
 */
public class TaskDeleteSingleEvent {
    private String taskid;

    public TaskDeleteSingleEvent(String taskid) {
        this.taskid = taskid;
    }

    public String getTaskid() {
        return taskid;
    }
}
