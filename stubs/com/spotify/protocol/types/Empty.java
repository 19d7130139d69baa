// Stand-in for the Spotify App Remote SDK's Empty (not served).
package com.spotify.protocol.types;

public class Empty {
}
