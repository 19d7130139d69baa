// Stand-in for the Spotify Web API client's Image model (not served).
package kaaes.spotify.webapi.android.models;

public class Image {
    public String url;
}
