// Stand-in for the Spotify Web API client's UserPublic model (not served).
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class UserPublic {
    public String id;
    public String display_name;
    public List<Image> images;
}
