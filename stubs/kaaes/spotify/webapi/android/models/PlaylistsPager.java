// Stand-in for the Spotify Web API client's PlaylistsPager model (not served).
package kaaes.spotify.webapi.android.models;

public class PlaylistsPager {
    public Pager<PlaylistSimple> playlists;
}
