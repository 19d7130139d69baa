// Stand-in for the Spotify App Remote SDK's NotLoggedInException (not served).
package com.spotify.android.appremote.api.error;

public class NotLoggedInException extends RuntimeException {
    public NotLoggedInException() {
        super("The user is not logged in to the Spotify app");
    }
}
