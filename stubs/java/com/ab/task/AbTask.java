package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AndBase library's AbTask (the library is not served): runs the item's
 * listener work on a background thread and delivers its result on the main thread.
 */
public class AbTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute(final AbTaskItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AbTaskListListener listener = item.getListener();
                if (listener == null) {
                    return;
                }
                final List<?> list = listener.getList();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.update(list);
                    }
                });
            }
        }).start();
    }
}
