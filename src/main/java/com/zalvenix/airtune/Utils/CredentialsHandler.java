package com.zalvenix.airtune.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.spotify.sdk.android.auth.AuthorizationClient;
import com.zalvenix.airtune.Activites.LoginActivity;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the Spotify access token and the time it expires in the app's preferences.
 */
public class CredentialsHandler {
    private static final String PREFS_NAME = "webapi.credentials.access_token";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXPIRES_AT = "expires_at";
    private static final int REQUEST_CODE = 1337;

    public static void setToken(Context context, String token, long expiresIn, TimeUnit unit) {
        long expiresAt = System.currentTimeMillis() + unit.toMillis(expiresIn);
        getPreferences(context).edit()
                .putString(ACCESS_TOKEN, token)
                .putLong(EXPIRES_AT, expiresAt)
                .apply();
    }

    /**
     * Gives the token while it is unexpired, else null.
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String token = preferences.getString(ACCESS_TOKEN, null);
        if (token == null || preferences.getLong(EXPIRES_AT, 0L) < System.currentTimeMillis()) {
            return null;
        }
        return token;
    }

    public static void clearToken(Context context) {
        getPreferences(context).edit().remove(ACCESS_TOKEN).remove(EXPIRES_AT).apply();
    }

    /**
     * Milliseconds left before the token expires; zero or less when it has expired.
     */
    public static long timeToRefresh(Context context) {
        return getPreferences(context).getLong(EXPIRES_AT, 0L) - System.currentTimeMillis();
    }

    /**
     * Asks Spotify for a new token. The answer comes to the calling activity's onActivityResult.
     */
    public static void refreshToken(Context context) {
        AuthorizationClient.openLoginActivity((Activity) context, REQUEST_CODE, LoginActivity.getAuthenticationRequest());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
