/*
 * Checks the Spotify sign-in path of LoginActivity: TestApp answers the auth SDK's login request
 * with a token or an error, and each test checks where the app goes next. A token opens
 * MainActivity with the token as the key extra and stores it through CredentialsHandler. An error
 * keeps the user on the login screen. A stored token skips login for a returning user only until
 * it expires.
 */
package com.zalvenix.airtune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.airtune.Activites.LoginActivity;
import com.zalvenix.airtune.Activites.MainActivity;
import com.zalvenix.airtune.Utils.CredentialsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void tokenFromSpotifyOpensHomeWithIt() {
        MainActivity main = TestApp.signIn().get();

        assertEquals("token-1", main.getIntent().getStringExtra("key"));
        assertEquals("token-1", CredentialsHandler.getToken(main));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.main_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void signInErrorIsShownAndStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        // An error comes back in the query part of the callback URI instead of the fragment that a
        // token uses.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, TestApp.authAnswer("?error=access_denied"));

        assertEquals("Spotify sign-in failed: access_denied", ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void returningUserGoesHomeOnlyWhileTheTokenIsValid() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing firstTime makes this a returning user, so a still-valid stored token is enough
        // to go home.
        context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstTime", false).apply();
        CredentialsHandler.setToken(context, "kept", 1, TimeUnit.SECONDS);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("kept", shadowOf(login).getNextStartedActivity().getStringExtra("key"));

        // The token was stored for one second, so sleeping 1100 ms passes its expiry and the next
        // LoginActivity starts nothing.
        Thread.sleep(1100);
        assertNull(CredentialsHandler.getToken(context));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
