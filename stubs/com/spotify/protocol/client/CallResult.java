// Stand-in for the Spotify App Remote SDK's CallResult (not served): a command's answer, on the main looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class CallResult<T> {
    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private final T result;

    // A null result stands for a failed command: no result callback runs.
    public CallResult(T result) {
        this.result = result;
    }

    public CallResult<T> setResultCallback(final ResultCallback<T> callback) {
        if (result != null && callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        return this;
    }
}
