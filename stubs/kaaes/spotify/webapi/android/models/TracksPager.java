// Stand-in for the Spotify Web API client's TracksPager model (not served).
package kaaes.spotify.webapi.android.models;

public class TracksPager {
    public Pager<Track> tracks;
}
