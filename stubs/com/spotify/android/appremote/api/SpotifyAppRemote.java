// Stand-in for the Spotify App Remote SDK's SpotifyAppRemote (not served): a connection to the Spotify app,
// which succeeds when the package com.spotify.music is installed.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp;

public class SpotifyAppRemote {
    private boolean connected = true;
    private final PlayerApi playerApi;
    private final ImagesApi imagesApi = new ImagesApi(this);

    private SpotifyAppRemote(Context device) {
        playerApi = new PlayerApi(this, device);
    }

    /**
     * The params are ignored here, unlike the SDK, which authorizes the client id and redirect
     * uri. Connecting succeeds whenever the Spotify package is installed.
     */
    public static void connect(Context context, ConnectionParams params, final Connector.ConnectionListener listener) {
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo("com.spotify.music", 0);
        } catch (Exception e) {
            installed = false;
        }
        final boolean found = installed;
        final Context device = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (found) listener.onConnected(new SpotifyAppRemote(device));
            else listener.onFailure(new CouldNotFindSpotifyApp());
        });
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null) remote.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }

    public ImagesApi getImagesApi() {
        return imagesApi;
    }
}
