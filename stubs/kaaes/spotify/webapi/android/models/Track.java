// Stand-in for the Spotify Web API client's Track model (not served).
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Track {
    public String id;
    public String name;
    public String uri;
    public AlbumSimple album;
    public List<ArtistSimple> artists;
}
