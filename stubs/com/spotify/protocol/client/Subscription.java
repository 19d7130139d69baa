// Stand-in for the Spotify App Remote SDK's Subscription (not served): a stream of events, on the main looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class Subscription<T> {
    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private EventCallback<T> callback;

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        this.callback = callback;
        onStart();
        return this;
    }

    // Runs when a callback is set; a source publishes its current value here.
    protected void onStart() {
    }

    // False once the connection is gone: no more events.
    public boolean isActive() {
        return true;
    }

    public void publish(final T data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && isActive()) callback.onEvent(data);
        });
    }
}
