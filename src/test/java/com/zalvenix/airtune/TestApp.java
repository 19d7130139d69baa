package com.zalvenix.airtune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.squareup.picasso.PicassoProvider;
import com.zalvenix.airtune.Activites.LoginActivity;
import com.zalvenix.airtune.Activites.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the device's and the user's part for the tests and the start: signs in from LoginActivity,
 * answers the Spotify auth SDK's login request, and drives MainActivity's party sheets.
 */
public final class TestApp {
    private static boolean providerReady;

    /** Starts at LoginActivity, taps the login button and answers with a token. */
    public static ActivityController<MainActivity> signIn() {
        if (!providerReady) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            providerReady = true;
        }
        // A new app process: no Firebase user and no room yet.
        FirebaseAuth.getInstance().signOut();
        MainActivity.host = false;
        MainActivity.connected = false;
        MainActivity.currentRoomReference = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, authAnswer("#access_token=token-1&token_type=Bearer&expires_in=3600"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        idle();
        return main;
    }

    /** What the auth SDK's LoginActivity hands back; fragment "#access_token=..." or query "?error=...". */
    public static Intent authAnswer(String answer) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("response", AuthorizationResponse.fromUri(Uri.parse("com.zalvenix.airtune://callback" + answer)));
        return new Intent().putExtra("EXTRA_AUTH_RESPONSE", bundle);
    }

    public static void installSpotifyApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.spotify.music";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Fills the open create or join sheet and taps its button. */
    public static BottomSheetDialog fillSheet(String first, String second) {
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_box1)).setText(first);
        ((EditText) sheet.findViewById(R.id.edit_box_2)).setText(second);
        click(sheet.findViewById(R.id.bottom_sheet_createORjoin_button));
        return sheet;
    }

    /** Creates a room as its host: the Spotify app is installed and the account is premium. */
    public static void createRoom(MainActivity main, String name, String password) {
        installSpotifyApp();
        click(main.findViewById(R.id.create_button));
        fillSheet(name, password);
    }

    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
