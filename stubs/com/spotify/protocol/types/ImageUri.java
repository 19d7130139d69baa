// Stand-in for the Spotify App Remote SDK's ImageUri (not served).
package com.spotify.protocol.types;

public class ImageUri {
    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }
}
