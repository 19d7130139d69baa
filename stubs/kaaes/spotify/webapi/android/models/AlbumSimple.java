// Stand-in for the Spotify Web API client's AlbumSimple model (not served).
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class AlbumSimple {
    public String id;
    public String name;
    public String uri;
    public String album_type;
    public List<Image> images;
    public List<ArtistSimple> artists;
    public Pager<Track> tracks;
}
