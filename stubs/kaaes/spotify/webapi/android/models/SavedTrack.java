// Stand-in for the Spotify Web API client's SavedTrack model (not served).
package kaaes.spotify.webapi.android.models;

public class SavedTrack {
    public Track track;
}
