// Stand-in for the Spotify App Remote SDK's ImagesApi (not served): a cover is a small solid square
// whose colour comes from the image uri.
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

public class ImagesApi {
    private final SpotifyAppRemote remote;

    ImagesApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri) {
        if (!remote.isConnected() || imageUri == null) return new CallResult<>(null);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | String.valueOf(imageUri.raw).hashCode());
        return new CallResult<>(bitmap);
    }
}
