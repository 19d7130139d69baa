// Stand-in for the Spotify Web API client's ArtistSimple model (not served).
package kaaes.spotify.webapi.android.models;

public class ArtistSimple {
    public String name;
    public String uri;
}
