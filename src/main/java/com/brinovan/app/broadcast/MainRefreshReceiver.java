/*
 * Forwards each broadcast this receiver gets to the listener given at construction and ignores the
 * intent's contents. With a null listener the broadcast is dropped.
 */
package com.brinovan.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the home page's refresh broadcast (com.brinovan.app.MAINREFRESH) and tells its
 * listener.
 */
public class MainRefreshReceiver extends BroadcastReceiver {

    public interface OnReceiveListener {
        void OnReceiveMsg();
    }

    private final OnReceiveListener listener;

    /**
     * The listener is fixed for the receiver's lifetime, so changing it means registering a new
     * receiver.
     */
    public MainRefreshReceiver(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.OnReceiveMsg();
        }
    }
}
