// Stand-in for the Spotify App Remote SDK's Track (not served).
package com.spotify.protocol.types;

public class Track {
    public final String uri;
    public final String name;
    public final Artist artist;
    public final ImageUri imageUri;

    public Track(String uri, String name, Artist artist, ImageUri imageUri) {
        this.uri = uri;
        this.name = name;
        this.artist = artist;
        this.imageUri = imageUri;
    }
}
