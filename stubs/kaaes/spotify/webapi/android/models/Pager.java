// Stand-in for the Spotify Web API client's Pager model (not served).
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Pager<T> {
    public List<T> items;
    public int limit;
    public int total;
}
