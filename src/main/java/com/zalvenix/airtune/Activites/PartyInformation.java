/*
 * Shows the current room's details and leaves the room, working on the room state that
 * MainActivity keeps in static fields. A host writes the leave flag and a message, then deletes
 * the room node and disconnects the Spotify remote. A guest only detaches the six listeners held
 * in MainActivity's static fields, one for each room child. Either way, the home screen's widgets
 * return to their no-room state and the room fields are cleared before this screen finishes.
 */
package com.zalvenix.airtune.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.zalvenix.airtune.R;

/**
 * Shows the current room's name, code and password, and leaves the room. A host ends it.
 */
public class PartyInformation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_information);

        ((TextView) findViewById(R.id.party_information_name)).setText(MainActivity.roomNameString);
        ((TextView) findViewById(R.id.party_information_code)).setText("Code: " + MainActivity.currentRoomCode);
        ((TextView) findViewById(R.id.party_information_password)).setText("Password: " + MainActivity.currentRoomPassword);
        findViewById(R.id.leave_party_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveParty();
            }
        });
    }

    private void leaveParty() {
        DatabaseReference room = MainActivity.currentRoomReference;
        // The two child writes are issued before setValue(null) deletes the whole room, so
        // listeners on "leave" and "message" can see those values first.
        if (MainActivity.host) {
            room.child("leave").setValue("y");
            room.child("message").setValue("Room has been Ended");
            room.setValue(null);
            // Stops the player's state from being published to the ended room.
            SpotifyAppRemote.disconnect(MainActivity.mSpotifyAppRemote);
        } else {
            // A guest leaves the room data untouched and only stops listening. Each listener is
            // removed by its child path, because removeEventListener detaches a listener only from
            // the reference it is called on.
            room.child("leave").removeEventListener(MainActivity.leaveValueEventListener);
            room.child("message").removeEventListener(MainActivity.messageValueEventListener);
            room.child("currentTrackImage").removeEventListener(MainActivity.discImageURLValueEventListener);
            room.child("currentTrackName").removeEventListener(MainActivity.currentTrackNameValueEventListener);
            room.child("currentTrackArtist").removeEventListener(MainActivity.currentTrackArtistNameValueEventListener);
            room.child("currentAction").removeEventListener(MainActivity.currentActionValueEventListener);
        }
        // The home screen's controls return to the no-room layout: the room card and room playback
        // buttons are hidden, and create/join and the solo controls are shown.
        MainActivity.roomCardView.setVisibility(View.GONE);
        MainActivity.createAndJoinContainer.setVisibility(View.VISIBLE);
        MainActivity.pausePlayButtonRoom.setVisibility(View.GONE);
        MainActivity.skipNextButtonRoom.setVisibility(View.GONE);
        MainActivity.pauseNoRoom.setVisibility(View.VISIBLE);
        MainActivity.favoriteNoRoom.setVisibility(View.VISIBLE);
        MainActivity.guideTextView.setText("Create or Join a party to start your new experience");
        MainActivity.detailsContainer.setVisibility(View.INVISIBLE);
        MainActivity.discImageView.setImageResource(R.drawable.disc);
        // host is reset only after the branch above, which needs it to choose the path. The room
        // reference is cleared after both branches have used it.
        MainActivity.connected = false;
        MainActivity.host = false;
        MainActivity.currentRoomReference = null;
        // end() jumps the animation to its final value instead of leaving it part-way.
        MainActivity.objectAnimator.end();
        finish();
    }

    public void goBackToPreviousActivity(View view) {
        onBackPressed();
    }
}
