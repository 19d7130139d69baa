// Stand-in for the Spotify App Remote SDK's SpotifyConnectionTerminatedException (not served).
package com.spotify.android.appremote.api.error;

public class SpotifyConnectionTerminatedException extends RuntimeException {
    public SpotifyConnectionTerminatedException() {
        super("The connection to the Spotify app was terminated");
    }
}
