// Stand-in for the Spotify Web API client's UserPrivate model (not served).
package kaaes.spotify.webapi.android.models;

public class UserPrivate extends UserPublic {
    public String product;
}
