/*
 * Carries one int type code, fixed at construction, with no setter.
 */
package com.ralrevel.tpsbwz.event;

/**
 * All tasks of a type were deleted; -1 means every type.
 */
public class TaskDeleteEvent {
    private int type;

    public TaskDeleteEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
