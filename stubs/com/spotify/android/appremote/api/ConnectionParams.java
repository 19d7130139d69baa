// Stand-in for the Spotify App Remote SDK's ConnectionParams (not served): who connects to the Spotify app.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    String clientId, redirectUri;
    boolean showAuthView;

    public static class Builder {
        private final ConnectionParams params = new ConnectionParams();

        public Builder(String clientId) {
            params.clientId = clientId;
        }

        public Builder setRedirectUri(String redirectUri) {
            params.redirectUri = redirectUri;
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            params.showAuthView = showAuthView;
            return this;
        }

        public ConnectionParams build() {
            return params;
        }
    }
}
