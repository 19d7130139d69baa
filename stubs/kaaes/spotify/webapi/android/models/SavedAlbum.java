// Stand-in for the Spotify Web API client's SavedAlbum model (not served).
package kaaes.spotify.webapi.android.models;

public class SavedAlbum {
    public AlbumSimple album;
}
