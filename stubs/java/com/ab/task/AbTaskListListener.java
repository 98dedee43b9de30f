package com.ab.task;

import java.util.List;

/**
 * Stand-in for the AndBase library's AbTaskListListener (the library is not served): getList runs
 * on a background thread, update then gets its result on the main thread.
 */
public abstract class AbTaskListListener {

    public abstract List<?> getList();

    public abstract void update(List<?> paramList);
}
