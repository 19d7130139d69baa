// Stand-in for the Spotify Web API client's AlbumsPager model (not served).
package kaaes.spotify.webapi.android.models;

public class AlbumsPager {
    public Pager<AlbumSimple> albums;
}
