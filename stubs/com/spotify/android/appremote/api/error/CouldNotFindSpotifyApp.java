// Stand-in for the Spotify App Remote SDK's CouldNotFindSpotifyApp (not served).
package com.spotify.android.appremote.api.error;

public class CouldNotFindSpotifyApp extends RuntimeException {
    public CouldNotFindSpotifyApp() {
        super("The Spotify app is not installed on this device");
    }
}
