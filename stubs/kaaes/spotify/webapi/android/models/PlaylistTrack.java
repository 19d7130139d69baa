// Stand-in for the Spotify Web API client's PlaylistTrack model (not served).
package kaaes.spotify.webapi.android.models;

public class PlaylistTrack {
    public Track track;
}
