/*
 * Keeps the caller's list by reference, so a subscriber that changes it changes the poster's list
 * too.
 */
package com.ralrevel.tpsbwz.event;

import com.ralrevel.tpsbwz.bean.TaskBean;

import java.util.ArrayList;

/**
 * The tasks the server has just added.
 */
public class TaskAddEvent {
    private ArrayList<TaskBean> tasks;

    public TaskAddEvent(ArrayList<TaskBean> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<TaskBean> getTasks() {
        return tasks;
    }
}
