// Stand-in for the Spotify Web API client's SpotifyApi (not served): holds the token the service sends.
package kaaes.spotify.webapi.android;

public class SpotifyApi {
    String accessToken;

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return new SpotifyService(this);
    }
}
