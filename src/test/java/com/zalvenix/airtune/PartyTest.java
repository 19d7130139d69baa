/*
 * Drives the party features through the real screens under Robolectric: each test signs in fresh
 * as a premium user, then creates or joins a room by clicking MainActivity's buttons and filling
 * its bottom sheets. Room data lives in the in-memory Firebase stub, so tests seed it with
 * setValue, check it with TestApp.read, and call idle() after writes so that listener callbacks
 * posted to the main looper run before any assertion. MainActivity's static fields hold the room
 * code and the connected and host flags that the assertions inspect.
 */
package com.zalvenix.airtune;

import static com.zalvenix.airtune.TestApp.click;
import static com.zalvenix.airtune.TestApp.createRoom;
import static com.zalvenix.airtune.TestApp.fillSheet;
import static com.zalvenix.airtune.TestApp.idle;
import static com.zalvenix.airtune.TestApp.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.zalvenix.airtune.Activites.ListActivity;
import com.zalvenix.airtune.Activites.MainActivity;
import com.zalvenix.airtune.Activites.PartyInformation;

import kaaes.spotify.webapi.android.SpotifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartyTest {
    /**
     * Kept so that a test can destroy the signed-in MainActivity as if the app were closed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signIn() {
        // Set before signIn builds the home screen; it goes through a static call, so free()
        // clears it before the next test.
        SpotifyService.setPremium(true);
        controller = TestApp.signIn();
        main = controller.get();
    }

    @After
    public void free() {
        SpotifyService.setPremium(false);
    }

    private String room() {
        // Reads the static room code at each call, so tests that end the room capture the path
        // first.
        return "Rooms/" + MainActivity.currentRoomCode;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String dialogMessage() {
        // Expects an alert with the standard message view; a dialog without one fails here with a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void hostCreatesRoomAndPublishesThePlayer() {
        createRoom(main, "Friday", "secret1");

        Dialog created = ShadowDialog.getLatestDialog();
        assertEquals("Friday", ((TextView) created.findViewById(R.id.party_room_name)).getText().toString());
        // read returns the raw stored object, so the code is compared as text.
        assertEquals(read("maxRoom").toString(), ((TextView) created.findViewById(R.id.party_code_view)).getText().toString());
        assertEquals("secret1", ((TextView) created.findViewById(R.id.party_password_view)).getText().toString());
        String stored = (String) read(room() + "/password");
        assertFalse(stored.contains("secret1"));
        // The stored form starts with its salt before the first colon, and hashing the plain
        // password with that salt must rebuild the whole stored string.
        assertEquals(MainActivity.hashPassword("secret1", stored.split(":")[0]), stored);
        assertEquals("Friday", text(R.id.room_name_text_view));

        // The stub queues listener callbacks on the main looper, so the request is not played
        // until idle().
        FirebaseDatabase.getInstance().getReference(room() + "/tracks").push().setValue("spotify:track:tr4");
        idle();
        assertEquals("Glass Harbour", read(room() + "/currentTrackName"));
        assertEquals("Nilo Brandt", read(room() + "/currentTrackArtist"));
        assertEquals("playing", read(room() + "/currentAction"));
        assertTrue(((String) read(room() + "/currentTrackImage")).startsWith("file:"));
        assertEquals("Glass Harbour", text(R.id.main_song_name));
    }

    @Test
    public void trackRequestedWhileThePlayerIsDisconnectedIsQueuedOnReconnect() {
        createRoom(main, "Reconnect", "secret1");
        // The remote is dropped before the request arrives, yet the track still becomes current,
        // so the request must be held and played once the player is back.
        SpotifyAppRemote.disconnect(MainActivity.mSpotifyAppRemote);
        FirebaseDatabase.getInstance().getReference(room() + "/tracks").push().setValue("spotify:track:tr4");
        idle();
        assertEquals("Glass Harbour", read(room() + "/currentTrackName"));
    }

    @Test
    public void createIsRefusedWithoutSpotifyAppShortPasswordOrPremium() {
        // installSpotifyApp has not run yet, so this first refusal is about the missing app.
        click(main.findViewById(R.id.create_button));
        assertEquals("Install the Spotify app and log in to it to host a party.", dialogMessage());

        // createRoom has now installed the app; five characters is one short of the six required,
        // so the sheet shows the error and nothing connects.
        createRoom(main, "Short", "12345");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Password must be at least 6 characters", ((TextView) sheet.findViewById(R.id.bottom_sheet_message_view)).getText().toString());
        assertFalse(MainActivity.connected);

        SpotifyService.setPremium(false);
        // The app stays installed within the test, so after a fresh non-premium sign-in only the
        // premium check is left to refuse.
        main = TestApp.signIn().get();
        click(main.findViewById(R.id.create_button));
        assertEquals("You need Spotify Premium to host a party.", dialogMessage());
    }

    /**
     * Writes room 900 as another host would, with a password hashed under a fixed salt, then joins
     * it with the code and the plain password.
     */
    private void joinWrittenRoom() {
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("Rooms/900");
        room.child("name").setValue("Guest Room");
        room.child("password").setValue(MainActivity.hashPassword("letmein", "salt-900"));
        room.child("currentTrackName").setValue("Paper Moons");
        room.child("currentTrackArtist").setValue("Nilo Brandt");
        room.child("currentAction").setValue("playing");
        click(main.findViewById(R.id.join_button));
        fillSheet("900", "letmein");
        idle();
    }

    @Test
    public void guestJoinsFollowsTheRoomAndReturnsWhenItEnds() {
        joinWrittenRoom();
        assertEquals("Guest Room", text(R.id.room_name_text_view));
        assertEquals("Paper Moons", text(R.id.main_song_name));
        assertEquals("—Nilo Brandt", text(R.id.main_artist_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.room_pause_play).getVisibility());

        DatabaseReference room = FirebaseDatabase.getInstance().getReference("Rooms/900");
        // The stub queues one snapshot per write, so listeners see the leave flag and message
        // before the room node disappears.
        room.child("leave").setValue("y");
        room.child("message").setValue("Room has been Ended");
        room.setValue(null);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.create_and_join_container).getVisibility());
        assertEquals("Room has been Ended", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.connected);
    }

    @Test
    public void wrongJoinInfoIsRefused() {
        // Room 901 holds only a password hash; the wrong password leaves the join sheet open with
        // its error.
        FirebaseDatabase.getInstance().getReference("Rooms/901/password").setValue(MainActivity.hashPassword("right1", "salt-901"));
        click(main.findViewById(R.id.join_button));
        Dialog sheet = fillSheet("901", "wrong1");
        idle();
        assertEquals("Incorrect Info", ((TextView) sheet.findViewById(R.id.bottom_sheet_message_view)).getText().toString());
        assertFalse(MainActivity.connected);
    }

    @Test
    public void roomButtonsPauseAndSkipTheHostsPlayer() {
        createRoom(main, "Controls", "secret1");
        DatabaseReference tracks = FirebaseDatabase.getInstance().getReference(room() + "/tracks");
        tracks.push().setValue("spotify:track:tr1");
        tracks.push().setValue("spotify:track:tr2");
        idle();

        // One click records the command in action and the resulting state in currentAction.
        click(main.findViewById(R.id.room_pause_play));
        assertEquals("pause", read(room() + "/action"));
        assertEquals("paused", read(room() + "/currentAction"));

        click(main.findViewById(R.id.skip_next_room));
        assertEquals("Salt on the Wire", read(room() + "/currentTrackName"));
        assertEquals("clear", read(room() + "/nextRequest"));
    }

    @Test
    public void addButtonQueuesTheTrackInTheRoom() {
        createRoom(main, "Queue", "secret1");
        click(main.findViewById(R.id.liked_tracks_button));
        // Builds the list screen from the intent MainActivity started; row() lays the RecyclerView
        // out so that position 0 has a bound holder.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView.ViewHolder row = TestApp.row((RecyclerView) list.findViewById(R.id.list_recycler_view), 0);

        click(row.itemView.findViewById(R.id.add));
        // Requests sit under generated push keys, so the check searches the values for the URI.
        assertTrue(((java.util.Map<?, ?>) read(room() + "/tracks")).containsValue("spotify:track:tr1"));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.check).getVisibility());
        assertEquals("Amber Tide", read(room() + "/currentTrackName"));
    }

    @Test
    public void partyDetailsShowTheRoomAndLeavingEndsIt() {
        createRoom(main, "Details", "secret1");
        String room = room();
        click(main.findViewById(R.id.room_details_button));
        PartyInformation info = Robolectric.buildActivity(PartyInformation.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Details", ((TextView) info.findViewById(R.id.party_information_name)).getText().toString());
        assertEquals("Code: " + MainActivity.currentRoomCode, ((TextView) info.findViewById(R.id.party_information_code)).getText().toString());

        click(info.findViewById(R.id.leave_party_button));
        // Leaving as host deletes the whole room; the stub drops emptied maps, so a removed room
        // reads as null.
        assertNull(read(room));
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.create_and_join_container).getVisibility());
        assertFalse(MainActivity.host);
    }

    @Test
    public void guestLeavingStopsFollowingTheRoom() {
        joinWrittenRoom();
        click(main.findViewById(R.id.room_details_button));
        PartyInformation info = Robolectric.buildActivity(PartyInformation.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(info.findViewById(R.id.leave_party_button));

        // After leaving, this write must not reach the screen, so the old title staying shows the
        // guest no longer follows the room.
        FirebaseDatabase.getInstance().getReference("Rooms/900/currentTrackName").setValue("Static Bloom");
        idle();
        assertEquals("Paper Moons", text(R.id.main_song_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.create_and_join_container).getVisibility());
        assertFalse(MainActivity.connected);
    }

    @Test
    public void hostClosingTheAppEndsTheRoom() {
        createRoom(main, "Closing", "secret1");
        String room = room();
        // Destroying the activity plays the host closing the app; idle() lets queued work finish
        // before the read.
        controller.destroy();
        idle();
        assertNull(read(room));
    }

    @Test
    public void withoutNetworkCreateJoinAndPauseDoNothing() {
        createRoom(main, "Offline", "secret1");
        FirebaseDatabase.getInstance().getReference(room() + "/tracks").push().setValue("spotify:track:tr3");
        idle();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connectivity to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        click(main.findViewById(R.id.room_pause_play));
        // The offline pause click must leave action at play rather than writing pause.
        assertEquals("play", read(room() + "/action"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        click(main.findViewById(R.id.create_button));
        click(main.findViewById(R.id.join_button));
        // An unchanged count of shown dialogs means neither sheet opened.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
