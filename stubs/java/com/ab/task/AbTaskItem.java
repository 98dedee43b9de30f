package com.ab.task;

/**
 * Stand-in for the AndBase library's AbTaskItem (the library is not served): one unit of work
 * for AbTask, carrying its listener.
 */
public class AbTaskItem {

    private AbTaskListListener listener;

    public AbTaskListListener getListener() {
        return listener;
    }

    public void setListener(AbTaskListListener listener) {
        this.listener = listener;
    }
}
