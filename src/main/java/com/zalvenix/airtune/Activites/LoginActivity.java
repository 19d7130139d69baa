/*
 * Gets a Spotify access token and hands it to MainActivity in the "key" extra. On start, the
 * screen is skipped when the firstTime flag in "sharedPrefs" is false and CredentialsHandler still
 * returns an unexpired token. Otherwise the login button opens the Spotify sign-in, and the answer
 * comes back to onActivityResult. On success, that method stores the token with its lifetime,
 * marks the app as no longer first-time and opens MainActivity.
 */
package com.zalvenix.airtune.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.zalvenix.airtune.R;
import com.zalvenix.airtune.Utils.CredentialsHandler;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity {
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "com.zalvenix.airtune://callback";
    /**
     * CredentialsHandler.refreshToken sends its request with the same number, so the answer to a
     * refresh carries this request code as well.
     */
    private static final int REQUEST_CODE = 1337;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A returning user whose token is still valid goes straight to the home screen.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        String token = CredentialsHandler.getToken(this);
        // Both conditions must hold. firstTime reads as true when it was never written, so a fresh
        // install shows the login button even if a token is stored.
        if (!sharedPreferences.getBoolean("firstTime", true) && token != null) {
            startMainActivity(token);
            // startMainActivity has already finished this activity, so returning here keeps the
            // button from being wired on a closing screen.
            return;
        }

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in screen returns its result to this activity's onActivityResult under
                // REQUEST_CODE.
                AuthorizationClient.openLoginActivity(LoginActivity.this, REQUEST_CODE, getAuthenticationRequest());
            }
        });
    }

    /**
     * The token request, with the scopes that the app's Web API calls and the Spotify app need.
     */
    public static AuthorizationRequest getAuthenticationRequest() {
        // TOKEN asks for an access token directly in the redirect, with no code to exchange. Its
        // lifetime comes back in the response.
        return new AuthorizationRequest.Builder(CLIENT_ID, AuthorizationResponse.Type.TOKEN, REDIRECT_URI)
                .setScopes(new String[]{"user-read-private", "playlist-read-private", "playlist-read-collaborative",
                        "user-library-read", "user-top-read", "app-remote-control"})
                .build();
    }

    //Respond from SPOTIFY on token request
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE) {
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, intent);
            switch (response.getType()) {
                case TOKEN:
                    // The lifetime is in seconds, and the handler turns it into an absolute expiry
                    // in milliseconds. For example, 3600 becomes the current time plus 3,600,000
                    // ms.
                    CredentialsHandler.setToken(this, response.getAccessToken(), response.getExpiresIn(), TimeUnit.SECONDS);
                    SharedPreferences.Editor editor = getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit();
                    // The flag is cleared only after a token arrives, so a failed sign-in leaves
                    // the next launch on this screen.
                    editor.putBoolean("firstTime", false);
                    editor.apply();
                    startMainActivity(response.getAccessToken());
                    break;

                case ERROR:
                    ((TextView) findViewById(R.id.login_message)).setText("Spotify sign-in failed: " + response.getError());
                    break;

                // Any other response type changes nothing. The user can press the button again.
                default:
                    break;
            }
        }
    }

    /**
     * Finishing means back from the home screen does not return here.
     */
    private void startMainActivity(String token) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("key", token);
        startActivity(intent);
        finish();
    }
}
