/*
 * Runs the home screen: it lists the user's Spotify playlists or saved albums through the Web API
 * wrapper, and lets a Premium user host a listening room, or anyone join one, stored in the
 * Firebase Realtime Database under "Rooms/<code>". Creating a room first connects the Spotify App
 * Remote. It then claims the next code from the "maxRoom" counter in a transaction, writes a
 * salted password hash and a name, mirrors the local player's state, track and cover into the
 * room, and queues tracks added under "tracks". Joining checks the hash, then listens to the same
 * room children to show what the host plays, and to "leave" to drop back to the create/join view.
 * Room state lives in public static fields, and onDestroy deletes a room this instance hosts.
 */
package com.zalvenix.airtune.Activites;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp;
import com.spotify.android.appremote.api.error.NotLoggedInException;
import com.spotify.android.appremote.api.error.SpotifyConnectionTerminatedException;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.squareup.picasso.Picasso;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapter;
import com.zalvenix.airtune.R;
import com.zalvenix.airtune.Utils.CredentialsHandler;
import com.zalvenix.airtune.Utils.Dialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.SavedAlbum;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.UserPrivate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphImageButton;

public class MainActivity extends AppCompatActivity {
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    /**
     * Request code matched in onActivityResult; a result arriving with any other code is passed to
     * super and not read here.
     */
    private static final int REQUEST_CODE = 1337;
    private static final String REDIRECT_URI = "com.example.spotifyincartest://callback";
    /**
     * Redirect URI given to both checkAndConnect variants when building the App Remote connection
     * parameters.
     */
    private static final String REDIRECT_URI2 = "com.zalvenix.airtune://callback";
    @BindView(R.id.main_artist_name)
    TextView mainArtistName;
    @BindView(R.id.main_artist_image) ImageView mainArtistImage;
    @BindView(R.id.main_song_name) TextView mainSongName;
    @BindView(R.id.create_button) NeumorphCardView mCreateButton;
    @BindView(R.id.join_button) NeumorphCardView mJoinButton;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.refresh) NeumorphImageButton mRefreshPlaylists;
    @BindView(R.id.no_room_play_pause) ImageView playPause;
    @BindView(R.id.room_name_text_view) TextView roomName;
    /**
     * Set true when a created room commits or a join succeeds, and false when a joined room
     * signals "leave".
     */
    public static boolean connected;
    private boolean connectedOnce;
    /**
     * Points at "Rooms/<code>" for the current room, and is null before any create or join and
     * after a leave. roomPausePlay, roomSkipNext, subscribeToPlayer, followRoomTracks and
     * onDestroy all dereference it, so they rely on being reached only while a room is set.
     */
    public static DatabaseReference currentRoomReference;
    /**
     * Replaced by each successful connect in either checkAndConnect variant; every player call in
     * this class goes through the latest instance.
     */
    public static SpotifyAppRemote mSpotifyAppRemote;
    /**
     * Runs refreshRunnable, which reschedules itself on this handler until onDestroy removes it.
     */
    public static Handler handler;
    public static Handler handler2;
    Runnable refreshRunnable;
    ImageView imageView;
    Integer maxOutside;
    /**
     * These four lists run in parallel: index i in each describes the same playlist or album.
     * loadPlaylists and loadAlbums rebuild them from scratch, and a null image URL marks an item
     * with no image.
     */
    private ArrayList<String> mSongCounts;
    private ArrayList<String> mImageURLs;
    private ArrayList<String> mAlbumIDs;
    private ArrayList<String> mAlbumNames;
    /**
     * Reset to false each time the join sheet opens; once a join succeeds it stays true, and
     * wrong-password attempts in that sheet no longer show "Incorrect Info".
     */
    boolean correctJoiningInfo;
    /**
     * URI of the last track the host published; subscribeToPlayer compares each player event with
     * it, so track details and the cover are written only when the track changes.
     */
    public static String currentTrackURI;
    /**
     * Track URIs from the room's "tracks" list that arrived while the App Remote was not
     * connected; the no-argument checkAndConnect queues them on connect and then empties the list.
     */
    private final List<String> tracksWhileDisconnected = new ArrayList<>();
    public static String roomNameString = "";
    /**
     * Code of the current room, as assigned by the "maxRoom" transaction for a host or as typed by
     * a joiner.
     */
    public static Integer currentRoomCode;
    /**
     * The plain password typed by the user, kept only in memory so the created-room sheet can show
     * it; the database gets the salted hash instead.
     */
    public static String currentRoomPassword;
    /**
     * True only after this device creates a room. It decides whether a reconnect resubscribes to
     * the player, whether added tracks are queued, and whether onDestroy tears the room down.
     */
    public static boolean host;
    /**
     * Reassigned on every create and join; the joined-room "leave" handler removes whichever
     * instance is stored here at that moment.
     */
    public static ValueEventListener currentActionValueEventListener;
    public static ChildEventListener childEventListener;
    public static FirebaseStorage storage = FirebaseStorage.getInstance();
    private FirebaseAuth mAuth;
    private boolean goAhead = false;
    public static ValueEventListener discImageURLValueEventListener;
    public static ValueEventListener currentTrackNameValueEventListener;

    public static ValueEventListener leaveValueEventListener;
    public static ValueEventListener messageValueEventListener;
    public static ValueEventListener currentTrackArtistNameValueEventListener;
    public static ObjectAnimator objectAnimator;
    /**
     * Database node holding the expected app version string that checkForUpdate compares against
     * "1.0".
     */
    DatabaseReference updateReference = FirebaseDatabase.getInstance().getReference("update");
    /**
     * Access token passed in the launching intent under "key"; load hands it to the Web API
     * wrapper.
     */
    String mToken;
    List<SavedTrack> savedTracks;
    static SpotifyApi api;
    static SpotifyService mSpotify;
    /**
     * 0 for playlists and 1 for albums, mirroring the selected tab, so the refresh button reloads
     * the list that is on screen.
     */
    private int currentlySelectedTab = 0;
    public static ImageView discImageView;

    static RelativeLayout detailsContainer;
    static NeumorphImageButton skipNextButtonRoom;
    static NeumorphImageButton pausePlayButtonRoom;

    static ImageView favoriteNoRoom;
    static ImageView pauseNoRoom;
    static NeumorphCardView roomCardView;
    static RelativeLayout createAndJoinContainer;
    /**
     * Either "paused" or "playing", copied from the room's "currentAction" by the listener; it
     * stays null until the first value arrives, and roomPausePlay compares it with "action".
     */
    String currentActionLocal;
    /**
     * Written by the connect listeners when a connection succeeds or fails; checkAndConnect
     * returns whatever value it holds at the moment of return.
     */
    boolean wentThrough = false;
    /**
     * False until the getMe call in onCreate reports the product "premium"; while false, the
     * create button shows the "pr" dialog instead of connecting.
     */
    boolean premium = false;
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();


    /**
     * Binds the views and builds the disc animator, then sets up the Web API service and schedules
     * token refreshes. load must run before the getMe call, because load is what creates mSpotify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        ButterKnife.bind(this);
        textView = findViewById(R.id.textView);
        roomCardView = findViewById(R.id.room_card_view);
        createAndJoinContainer = findViewById(R.id.create_and_join_container);
        skipNextButtonRoom = findViewById(R.id.skip_next_room);
        pausePlayButtonRoom = findViewById(R.id.room_pause_play);
        favoriteNoRoom = findViewById(R.id.no_room_liked);
        pauseNoRoom = findViewById(R.id.no_room_play_pause);
        detailsContainer = findViewById(R.id.detailsContainer);
        discImageView = findViewById(R.id.disc);
        mCreateButton = findViewById(R.id.create_button);
        guideTextView = findViewById(R.id.guide_text_view);
        // One full turn (0 to 360 degrees) every 6000 ms, restarting forever at a constant speed.
        // It is started when a room begins, paused and resumed with playback, and ended on leave.
        objectAnimator = ObjectAnimator.ofFloat(discImageView, "rotation", 0f, 360f);
        objectAnimator.setDuration(6_000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // Must be read before load, which passes it to api.setAccessToken.
        mToken = getIntent().getStringExtra("key");
        text = findViewById(R.id.textView1);
        api = new SpotifyApi();
        mAuth = FirebaseAuth.getInstance();

        load();
        handler2 = new Handler();
        handler = new Handler();
        // After its first run, each refresh schedules the next one 3,300,000 ms later, which is 55
        // minutes.
        refreshRunnable = new Runnable() {

            @Override
            public void run() {
                CredentialsHandler.refreshToken(MainActivity.this);
                handler.postDelayed(this, 3300000);
            }
        };
        // The first refresh waits for the time CredentialsHandler reports, unless that is 1000 ms
        // or less, in which case it runs at once. For example, 600000 delays the first refresh by
        // ten minutes, while 500 refreshes immediately.
        if (CredentialsHandler.timeToRefresh(MainActivity.this) > 1000)
            handler.postDelayed(refreshRunnable, CredentialsHandler.timeToRefresh(MainActivity.this));
        else handler.postDelayed(refreshRunnable, 0);
        // Only the exact product string "premium" sets the flag. A failed call leaves it false, so
        // creating a room stays blocked for this activity's life.
        mSpotify.getMe(new Callback<UserPrivate>() {
            @Override
            public void success(UserPrivate userPrivate, Response response) {
                if(userPrivate.product.equals("premium")) premium = true;
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    TextView text;

    //Respond from SPOTIFY on token request
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Check if result comes from the correct activity
        if (requestCode == REQUEST_CODE) {
            // A TOKEN response is stored with its expiry in seconds, and the stored token then
            // replaces the wrapper's access token. ERROR opens the "auth" dialog, and every other
            // response type is ignored.
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, intent);
            switch (response.getType()) {
                case TOKEN:
                    CredentialsHandler.setToken(this, response.getAccessToken(), response.getExpiresIn(), TimeUnit.SECONDS);
                    api.setAccessToken(CredentialsHandler.getToken(this));

                    break;

                case ERROR:
                    openDialog("auth");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Loads playlists right away because the first tab is selected at start, then switches lists
     * on tab changes. Reselecting the current tab does nothing; the refresh button covers
     * reloading.
     */
    private void load() {
        api.setAccessToken(mToken);
        mSpotify = api.getService();

        loadPlaylists();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        currentlySelectedTab = 0;
                        loadPlaylists();
                        break;
                    case 1:
                        currentlySelectedTab = 1;
                        loadAlbums();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @OnClick(R.id.refresh)
    void refreshCardView() {
        switch (currentlySelectedTab) {
            case 0:
                loadPlaylists();
                break;
            case 1:
                loadAlbums();
                break;
        }
    }

    /**
     * Fetches the user's playlists and shows the items of the returned page in a horizontal list
     * tagged "P". A failure is ignored, and whatever list was already shown stays.
     */
    public void loadPlaylists() {
        mSpotify.getMyPlaylists(new Callback<Pager<PlaylistSimple>>() {
            @Override
            public void success(Pager<PlaylistSimple> playlistSimplePager, Response response) {
                List<PlaylistSimple> mPlaylists = playlistSimplePager.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                for (int i = 0; i < mPlaylists.size(); i++) {
                    try {
                        // Takes the first image's URL. When a playlist has no images, get(0)
                        // throws, and null is stored so the parallel lists keep equal length.
                        mImageURLs.add(mPlaylists.get(i).images.get(0).url);
                    }catch (Exception e){
                        mImageURLs.add(null);
                    }
                    // The count is turned into a String; name + "" turns a null name into the text
                    // "null".
                    mSongCounts.add(mPlaylists.get(i).tracks.total+"");
                    mAlbumNames.add(mPlaylists.get(i).name + "");
                    mAlbumIDs.add(mPlaylists.get(i).id);
                }
                // Each load installs a new layout manager and a new adapter, replacing the
                // previous content instead of updating it.
                LinearLayoutManager mainLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView mainRecyclerView = findViewById(R.id.main_recyclerview);
                mainRecyclerView.setLayoutManager(mainLayoutManager);
                RecyclerViewAdapter mainRecyclerViewAdapter = new RecyclerViewAdapter(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, "P", MainActivity.this);
                mainRecyclerView.setAdapter(mainRecyclerViewAdapter);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });

    }

    /**
     * Same flow as loadPlaylists for saved albums: the count comes from album.tracks.total, the
     * first album image or null is used, and the adapter is tagged "A".
     */
    public void loadAlbums() {
        mSpotify.getMySavedAlbums(new Callback<Pager<SavedAlbum>>() {
            @Override
            public void success(Pager<SavedAlbum> savedAlbumPager, Response response) {
                List<SavedAlbum> savedAlbums = savedAlbumPager.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();

                for (int i = 0; i < savedAlbums.size(); i++) {
                    mSongCounts.add(savedAlbums.get(i).album.tracks.total+"");
                    try {
                        mImageURLs.add(savedAlbums.get(i).album.images.get(0).url);
                    }catch (Exception e){
                        mImageURLs.add(null);
                    }
                    mAlbumNames.add(savedAlbums.get(i).album.name + "");
                    mAlbumIDs.add(savedAlbums.get(i).album.id);
                }
                LinearLayoutManager mainLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView mainRecyclerView = findViewById(R.id.main_recyclerview);
                mainRecyclerView.setLayoutManager(mainLayoutManager);
                RecyclerViewAdapter mainRecyclerViewAdapter = new RecyclerViewAdapter(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, "A", MainActivity.this);
                mainRecyclerView.setAdapter(mainRecyclerViewAdapter);
            }
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    @OnClick(R.id.create_button)
    void bottomSheetCreate() {
        if (haveNetwork()) {
            // Until the first update value has arrived, every create attempt asks for it;
            // checkForUpdate itself refuses to add a second listener.
            if (!checkOnce)
                checkForUpdate();
            if (premium) {
                mCreateButton.setAlpha(0.5f);
                mCreateButton.setClickable(false);
                checkAndConnect("create");
            } else {
                openDialog("pr");
            }
        }

    }

    /**
     * Shows the sheet that collects a room name and password and creates the room. On commit it
     * switches the screen to the room view, starts publishing the player and wires the host-side
     * room listeners.
     */
    public void bottomSheetCreateCont() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_bottom_sheet, findViewById(R.id.bottom_sheet_container));

        // Dismissing the sheet in any way re-enables the create button that bottomSheetCreate
        // disabled.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCreateButton.setAlpha(1f);
                mCreateButton.setClickable(true);
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Defers the expand to a later message on the main looper, after show has
                // finished, so the sheet opens fully expanded instead of peeking.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                }, 0);

            }
        });
        final EditText roomNameBox = bottomSheetView.findViewById(R.id.edit_box1);
        final EditText passwordBox = bottomSheetView.findViewById(R.id.edit_box_2);
        final TextView errorTextView = bottomSheetView.findViewById(R.id.bottom_sheet_message_view);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
        maxOutside = 0;
        bottomSheetView.findViewById(R.id.bottom_sheet_createORjoin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disables the sheet button while the request runs; each failure path below
                // restores it.
                v.findViewById(R.id.bottom_sheet_createORjoin_button).setAlpha(0.5f);
                v.findViewById(R.id.bottom_sheet_createORjoin_button).setClickable(false);
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                final DatabaseReference roomsReference = firebaseDatabase.getReference("Rooms");
                final DatabaseReference maxRoomNumReference = firebaseDatabase.getReference("maxRoom");
                // Only the password is checked: "abc12" (5 characters) shows the error, while
                // "abc123" passes. The room name can be empty.
                if (passwordBox.getText().toString().length() < 6) {
                    errorTextView.setText("Password must be at least 6 characters");
                    v.findViewById(R.id.bottom_sheet_createORjoin_button).setAlpha(1f);
                    v.findViewById(R.id.bottom_sheet_createORjoin_button).setClickable(true);

                } else {
                    // Claims a room code atomically. If "maxRoom" holds 41, it becomes 42 and the
                    // room is written at "Rooms/42". Firebase can run doTransaction more than once
                    // if "maxRoom" changes under it, and each run computes the code from the value
                    // it is given.
                    maxRoomNumReference.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            if (mutableData.getValue() != null) {
                                final Integer maxRoom = mutableData.getValue(Integer.class);
                                mutableData.setValue(maxRoom + 1);
                                currentRoomReference = roomsReference.child("" + (maxRoom + 1));

                                // Stores "salt:hash" made with a fresh random UUID salt, so two
                                // rooms with the same password get different stored values. The
                                // join flow splits the salt back off to check a typed password.
                                currentRoomReference.child("password").setValue(hashPassword(passwordBox.getText().toString(), UUID.randomUUID().toString()));
                                currentRoomReference.child("name").setValue(roomNameBox.getText().toString());
                                roomNameString = roomNameBox.getText().toString();
                                // The code and password fields are set on the UI thread, because
                                // the transaction body runs elsewhere and showCreatedBottomSheet
                                // reads them later.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentRoomCode = maxRoom + 1;
                                        currentRoomPassword = passwordBox.getText().toString();
                                    }
                                });
                            }
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                            // A commit switches to the room view and shows the created-room sheet
                            // with code and password. It then wires the host listeners, starts the
                            // disc and sets host and connected. Without a commit, only the button
                            // is restored.
                            if (committed) {
                                bottomSheetDialog.dismiss();
                                createAndJoinContainer.setVisibility(View.GONE);
                                roomCardView.setVisibility(View.VISIBLE);
                                roomName.setText(roomNameString);
                                hideKeyboard(MainActivity.this);
                                showCreatedBottomSheet();
                                pauseNoRoom.setVisibility(View.INVISIBLE);
                                favoriteNoRoom.setVisibility(View.INVISIBLE);
                                pausePlayButtonRoom.setVisibility(View.VISIBLE);
                                skipNextButtonRoom.setVisibility(View.VISIBLE);
                                guideTextView.setText("Click on green box for party details");
                                detailsContainer.setVisibility(View.VISIBLE);
                                // From here on, every player state change is written to the room,
                                // which is what joiners read.
                                subscribeToPlayer();
                                // Applies whatever "action" holds to the host's own player:
                                // "pause" pauses it and any other non-null value resumes it.
                                // subscribeToPlayer writes this node from the player's state, and
                                // roomPausePlay writes it on request, so both routes end here.
                                currentRoomReference.child("action").addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() != null) {
                                            String value = dataSnapshot.getValue(String.class);
                                            if (value.equals("pause")) {
                                                mSpotifyAppRemote.getPlayerApi().pause();
                                                objectAnimator.pause();
                                            } else {
                                                mSpotifyAppRemote.getPlayerApi().resume();
                                                objectAnimator.resume();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                                // When a listener writes "requested", the host skips one track and
                                // resets the node to "clear", so roomSkipNext can request the next
                                // skip.
                                currentRoomReference.child("nextRequest").addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() != null)
                                            if (dataSnapshot.getValue(String.class).equals("requested")) {
                                                mSpotifyAppRemote.getPlayerApi().skipNext();
                                                currentRoomReference.child("nextRequest").setValue("clear");
                                            }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                                // The host's "currentAction" listener only swaps the button icon
                                // and records currentActionLocal; the disc animation is driven by
                                // the "action" listener instead.
                                currentActionValueEventListener = new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        String value = dataSnapshot.getValue(String.class);
                                        if (value != null) {
                                            if (value.equals("paused")) {
                                                pausePlayButtonRoom.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                                                currentActionLocal = "paused";
                                            }
                                            else {
                                                pausePlayButtonRoom.setImageResource(R.drawable.ic_pause_black_24dp);
                                                currentActionLocal = "playing";
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                };
                                // Publishes the host's first profile image as "hostURL" for
                                // joiners. A host with no images gets the default icon locally,
                                // and no "hostURL" is written.
                                mSpotify.getMe(new Callback<UserPrivate>() {
                                    @Override
                                    public void success(UserPrivate userPrivate, Response response) {
                                        if (userPrivate.images.size() > 0) {
                                            Picasso.get().load(userPrivate.images.get(0).url).into(mainArtistImage);
                                            currentRoomReference.child("hostURL").setValue(userPrivate.images.get(0).url);
                                        }
                                        else mainArtistImage.setImageResource(R.drawable.ic_account_circle_black_24dp);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {

                                    }
                                });
                                // roomSkipNext writes "requested" only when it reads "clear", so
                                // this initial value is what lets the first skip through.
                                currentRoomReference.child("nextRequest").setValue("clear");
                                currentRoomReference.child("currentAction").addValueEventListener(currentActionValueEventListener);
                                objectAnimator.start();
                                host = true;


                                connected = true;
                                followRoomTracks();

                            } else {
                                // Not committed (an aborted transaction or a database error): the
                                // user may try again with the same sheet.
                                v.findViewById(R.id.bottom_sheet_createORjoin_button).setAlpha(1f);
                                v.findViewById(R.id.bottom_sheet_createORjoin_button).setClickable(true);
                            }


                        }
                    });

                }

            }
        });


    }

    public static TextView guideTextView;

    TextView textView;

    /**
     * Each player state event writes "currentAction" and "action" from isPaused. On a track change
     * it also writes the track and artist URIs and names, and uploads the cover. The host's
     * "action" listener then sees these writes and calls pause or resume to match the state the
     * player already has.
     */
    public void subscribeToPlayer() {
        mSpotifyAppRemote.getPlayerApi().subscribeToPlayerState().setEventCallback(new Subscription.EventCallback<PlayerState>() {

            @Override
            public void onEvent(PlayerState playerState) {
                if (playerState.isPaused) {
                    currentRoomReference.child("currentAction").setValue("paused");
                    currentRoomReference.child("action").setValue("pause");
                } else {
                    currentRoomReference.child("currentAction").setValue("playing");
                    currentRoomReference.child("action").setValue("play");
                }
                if (!playerState.track.uri.equals(currentTrackURI)) {
                    currentTrackURI = playerState.track.uri;
                    String currentTrackArtistURI = playerState.track.artist.uri;
                    mainSongName.setText(playerState.track.name);
                    mainArtistName.setText("—"+playerState.track.artist.name+"");
                    currentRoomReference.child("currentTrackURI").setValue(currentTrackURI);
                    currentRoomReference.child("currentTrackArtistURI").setValue(currentTrackArtistURI);
                    currentRoomReference.child("currentTrackName").setValue(playerState.track.name);
                    currentRoomReference.child("currentTrackArtist").setValue(playerState.track.artist.name);
                    mSpotifyAppRemote.getImagesApi()
                            .getImage(playerState.track.imageUri)
                            .setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                                @Override
                                public void onResult(Bitmap bitmap) {
                                    // Every new track overwrites the same storage object,
                                    // "rooms/<code>/currentimage", so one room holds one cover at
                                    // a time.
                                    final StorageReference roomReference = storage.getReference()
                                            .child("rooms/" + currentRoomCode + "/currentimage");
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // JPEG at quality 100; after the upload, its download URL is
                                    // written to "currentTrackImage", which joiners load into
                                    // their disc view.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    UploadTask uploadTask = roomReference.putBytes(baos.toByteArray());
                                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            roomReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri uri) {
                                                    currentRoomReference.child("currentTrackImage").setValue(uri.toString());
                                                }
                                            });
                                        }
                                    });
                                    // The host's disc shows the bitmap at once, without waiting
                                    // for the upload.
                                    discImageView.setImageBitmap(bitmap);
                                }
                            });

                }
            }
        });
    }

    /**
     * Shows the new room's name, numeric code and plain password so the host can pass them on; the
     * Done button only dismisses it.
     */
    private void showCreatedBottomSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this, R.style.BottomSheetDialogThemeSecond);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_room_was_created,findViewById(R.id.was_created_container));
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                }, 0);

            }
        });
        view.findViewById(R.id.done_room_was_created).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        TextView partyRoomName = view.findViewById(R.id.party_room_name);
        partyRoomName.setText(roomNameString);
        TextView partyCodeView = view.findViewById(R.id.party_code_view);
        partyCodeView.setText(currentRoomCode+"");
        TextView partyPasswordView = view.findViewById(R.id.party_password_view);
        partyPasswordView.setText(currentRoomPassword);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }

    @OnClick(R.id.join_button)
    void bottomSheetJoin() {
        if(!haveNetwork()){
            return;
        }

        if (!checkOnce)
            checkForUpdate();
        mJoinButton.setClickable(false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_bottom_sheet, findViewById(R.id.bottom_sheet_container));
        // Joining does not apply the six-character rule, so the hint about it is hidden.
        bottomSheetView.findViewById(R.id.password_requirement_box).setVisibility(View.INVISIBLE);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mJoinButton.setClickable(true);
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                }, 0);

            }
        });

        ((TextView) bottomSheetView.findViewById(R.id.bottom_sheet_createORjoin_button_text)).setText("Join");
        final EditText codeBox = bottomSheetView.findViewById(R.id.edit_box1);
        final EditText passwordBox = bottomSheetView.findViewById(R.id.edit_box_2);
        final TextView errorTextView = bottomSheetView.findViewById(R.id.bottom_sheet_message_view);
        TextView codeLabel = bottomSheetView.findViewById(R.id.bottom_sheet_textbox_1);
        TextView header = bottomSheetView.findViewById(R.id.bottom_sheet_header_text);
        codeLabel.setText("party code");
        header.setText("Join a party");
        correctJoiningInfo = false;
        bottomSheetView.findViewById(R.id.bottom_sheet_createORjoin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    // Reads the stored "salt:hash" for the typed code once. The typed password is
                    // hashed with the salt before the first ':' and the full strings are compared.
                    // For example, stored "S:H" matches only when hashing the input with S gives H
                    // again.
                    FirebaseDatabase.getInstance().getReference("Rooms").child(codeBox.getText().toString()).child("password").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String value = dataSnapshot.getValue(String.class);
                            // A code that names no room yields null and falls through to the error
                            // text.
                            if (value != null && value.equals(hashPassword(passwordBox.getText().toString(), value.split(":")[0]))) {
                                // The name is read only after the password matches. Its callback
                                // then records the room and switches the screen over.
                                FirebaseDatabase.getInstance().getReference("Rooms").child(codeBox.getText().toString()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot nameDataSnapshot) {
                                        correctJoiningInfo = true;
                                        roomNameString = nameDataSnapshot.getValue(String.class);
                                        roomName.setText(roomNameString);
                                        // The code is stored as an Integer, and the same text
                                        // locates the room reference.
                                        currentRoomCode = Integer.parseInt(codeBox.getText().toString());
                                        currentRoomPassword = passwordBox.getText().toString();
                                        currentRoomReference = FirebaseDatabase.getInstance().getReference("Rooms").child(codeBox.getText().toString());
                                        view.findViewById(R.id.bottom_sheet_createORjoin_button).setAlpha(.5f);
                                        view.findViewById(R.id.bottom_sheet_createORjoin_button).setClickable(false);
                                        createAndJoinContainer.setVisibility(View.GONE);
                                        roomCardView.setVisibility(View.VISIBLE);
                                        connected = true;
                                        bottomSheetDialog.dismiss();
                                        // Reacts to the host writing "y" to "leave" by detaching
                                        // the track and state listeners and restoring the no-room
                                        // screen.
                                        leaveValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                if (value != null)
                                                    if (value.equals("y")) {
                                                        // The room is being removed: stop following it ("message" still brings the host's last word).
                                                        currentRoomReference.child("leave").removeEventListener(leaveValueEventListener);
                                                        currentRoomReference.child("currentTrackImage").removeEventListener(discImageURLValueEventListener);
                                                        currentRoomReference.child("currentTrackName").removeEventListener(currentTrackNameValueEventListener);
                                                        currentRoomReference.child("currentTrackArtist").removeEventListener(currentTrackArtistNameValueEventListener);
                                                        currentRoomReference.child("currentAction").removeEventListener(currentActionValueEventListener);
                                                        roomCardView.setVisibility(View.GONE);
                                                        createAndJoinContainer.setVisibility(View.VISIBLE);
                                                        currentRoomReference = null;
                                                        connected = false;
                                                        pausePlayButtonRoom.setVisibility(View.GONE);
                                                        skipNextButtonRoom.setVisibility(View.GONE);
                                                        pauseNoRoom.setVisibility(View.VISIBLE);
                                                        favoriteNoRoom.setVisibility(View.VISIBLE);
                                                        guideTextView.setText("Create or Join a party to start your new experience");
                                                        detailsContainer.setVisibility(View.INVISIBLE);
                                                        discImageView.setImageResource(R.drawable.disc);
                                                        objectAnimator.end();
                                                    }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        // Shows any non-null "message" as a toast, including "Room
                                        // has been Ended" when a host's onDestroy runs.
                                        messageValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                if (value != null) {
                                                    Toast.makeText(MainActivity.this, value, Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        // Loads the cover URL the host published into the disc
                                        // view.
                                        discImageURLValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                if (value != null) {
                                                    Picasso.get().load(value).into(discImageView);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        currentTrackNameValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                // The text is set even when the value is null, which
                                                // clears the song name.
                                                mainSongName.setText(value);
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        currentTrackArtistNameValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                // Concatenation turns a null artist into "—null".
                                                mainArtistName.setText("—"+value + "");
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        // Unlike the host's version, a joiner's "currentAction"
                                        // listener also pauses and resumes the disc animation,
                                        // since no "action" listener runs on a joiner.
                                        currentActionValueEventListener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                String value = dataSnapshot.getValue(String.class);
                                                if (value != null) {
                                                    if (value.equals("paused")) {
                                                        pausePlayButtonRoom.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                                                        currentActionLocal = "paused";
                                                        objectAnimator.pause();
                                                    } else {
                                                        pausePlayButtonRoom.setImageResource(R.drawable.ic_pause_black_24dp);
                                                        currentActionLocal = "playing";
                                                        objectAnimator.resume();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        };
                                        // Read once: a host picture set later is not picked up,
                                        // and no "hostURL" shows the default icon.
                                        currentRoomReference.child("hostURL").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if(dataSnapshot.getValue() != null) {
                                                    String value = dataSnapshot.getValue(String.class);
                                                    Picasso.get().load(value).into(mainArtistImage);
                                                }else{
                                                    mainArtistImage.setImageResource(R.drawable.ic_account_circle_black_24dp);
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });

                                        // Each value listener fires once with the node's current
                                        // data as soon as it is attached, so the screen fills in
                                        // immediately and then follows later changes.
                                        currentRoomReference.child("leave").addValueEventListener(leaveValueEventListener);
                                        currentRoomReference.child("message").addValueEventListener(messageValueEventListener);
                                        currentRoomReference.child("currentTrackImage").addValueEventListener(discImageURLValueEventListener);
                                        currentRoomReference.child("currentTrackName").addValueEventListener(currentTrackNameValueEventListener);
                                        currentRoomReference.child("currentTrackArtist").addValueEventListener(currentTrackArtistNameValueEventListener);
                                        currentRoomReference.child("currentAction").addValueEventListener(currentActionValueEventListener);
                                        pauseNoRoom.setVisibility(View.INVISIBLE);
                                        favoriteNoRoom.setVisibility(View.INVISIBLE);
                                        pausePlayButtonRoom.setVisibility(View.VISIBLE);
                                        skipNextButtonRoom.setVisibility(View.VISIBLE);
                                        detailsContainer.setVisibility(View.VISIBLE);
                                        guideTextView.setText("Click on green box for party details");
                                        objectAnimator.start();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });

                            } else if (!correctJoiningInfo) {

                                errorTextView.setText("Incorrect Info");
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                } catch (Exception e) {
                    // A code that is no database path (".", "#", "$", "[", "]") names no room.
                    errorTextView.setText("Incorrect Info");
                }
            }
        });

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();


    }


    @OnClick(R.id.room_details_button)
    void roomDetails() {
        startActivity(new Intent(MainActivity.this, PartyInformation.class));
    }



    /**
     * Follows the room's "tracks" list. onChildAdded fires for every child already there when
     * attached, and then for each new one. Only the host acts: it queues each URI on the player,
     * or buffers it and reconnects when disconnected.
     */
    public void followRoomTracks() {
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                if (MainActivity.host) {
                    String nextUri = dataSnapshot.getValue(String.class);
                    if (!mSpotifyAppRemote.isConnected()) {
                        // The reconnect is asynchronous: the track is queued once it is connected.
                        tracksWhileDisconnected.add(nextUri);
                        checkAndConnect();
                        return;
                    }
                    mSpotifyAppRemote.getPlayerApi().queue(nextUri)
                            .setResultCallback(new CallResult.ResultCallback<Empty>() {
                                @Override
                                public void onResult(Empty data) {
                                }
                            });
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        currentRoomReference.child("tracks").addChildEventListener(childEventListener);
    }

    /**
     * Builds parallel lists of names, image URLs, URIs and artist strings for liked tracks or top
     * tracks, chosen by the clicked view's id, and hands them to ListActivity. Any other view does
     * nothing.
     */
    public void startListActivity(View view) {
        if (view.getId() == R.id.liked_tracks_button) {
            mSpotify.getMySavedTracks(new Callback<Pager<SavedTrack>>() {
                @Override
                public void success(Pager<SavedTrack> savedTrackPager, Response response) {
                    List<SavedTrack> savedTracks = savedTrackPager.items;
                    ArrayList<String> songNames = new ArrayList<>();
                    ArrayList<String> imageURLs = new ArrayList<>();
                    ArrayList<String> URIs = new ArrayList<>();
                    ArrayList<String> artistNames = new ArrayList<>();
                    for (int index = 0; index < savedTracks.size(); index++) {
                        songNames.add(savedTracks.get(index).track.name);
                        try {
                            // A track whose album has no images adds null, keeping the lists
                            // aligned.
                            imageURLs.add(savedTracks.get(index).track.album.images.get(0).url);
                        }catch (Exception e){
                            imageURLs.add(null);
                        }
                        URIs.add(savedTracks.get(index).track.uri);
                        List<ArtistSimple> artistsPerSong = savedTracks.get(index).track.artists;
                        StringBuffer allArtists = new StringBuffer();
                        // Joins every artist but the last with ", ", then appends the last one:
                        // three artists A, B and C give "A, B, C", and a single artist gives "A"
                        // because the loop runs zero times.
                        for (int num = 0; num < artistsPerSong.size() - 1; num++) {
                            allArtists.append(artistsPerSong.get(num).name + ", ");
                        }
                        allArtists.append(artistsPerSong.get(artistsPerSong.size() - 1).name);
                        artistNames.add(allArtists.toString());
                    }
                    // Extras keys ("trackNames", "imageURLs", "URIs", "Title", "artistNames") must
                    // match what ListActivity reads.
                    Intent myIntent = new Intent(MainActivity.this, ListActivity.class);

                    myIntent.putExtra("trackNames", songNames);
                    myIntent.putExtra("imageURLs", imageURLs);
                    myIntent.putExtra("URIs", URIs);
                    myIntent.putExtra("Title", "Liked Tracks");
                    myIntent.putExtra("artistNames", artistNames);
                    MainActivity.this.startActivity(myIntent);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        } else if (view.getId() == R.id.top_tracks_button) {
            // Same construction as the liked-tracks branch, but here a failure shows a toast,
            // whereas a liked-tracks failure is silent.
            mSpotify.getTopTracks(new Callback<Pager<Track>>() {
                @Override
                public void success(Pager<Track> trackPager, Response response) {
                    List<Track> topTracks = trackPager.items;
                    ArrayList<String> songNames = new ArrayList<>();
                    ArrayList<String> imageURLs = new ArrayList<>();
                    ArrayList<String> URIs = new ArrayList<>();
                    ArrayList<String> artistNames = new ArrayList<>();
                    for (int index = 0; index < topTracks.size(); index++) {
                        songNames.add(topTracks.get(index).name);
                        try {
                            imageURLs.add(topTracks.get(index).album.images.get(0).url);
                        }catch (Exception e){
                            imageURLs.add(null);
                        }
                        URIs.add(topTracks.get(index).uri);
                        List<ArtistSimple> artistsPerSong = topTracks.get(index).artists;
                        StringBuffer allArtists = new StringBuffer();
                        for (int num = 0; num < artistsPerSong.size() - 1; num++) {
                            allArtists.append(artistsPerSong.get(num).name + ", ");
                        }
                        allArtists.append(artistsPerSong.get(artistsPerSong.size() - 1).name);
                        artistNames.add(allArtists.toString());
                    }
                    Intent myIntent = new Intent(MainActivity.this, ListActivity.class);

                    myIntent.putExtra("trackNames", songNames);
                    myIntent.putExtra("imageURLs", imageURLs);
                    myIntent.putExtra("URIs", URIs);
                    myIntent.putExtra("Title", "Top Tracks");
                    myIntent.putExtra("artistNames", artistNames);
                    MainActivity.this.startActivity(myIntent);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(MainActivity.this, "didnt work", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Starts SearchActivity with a shared-element transition from the clicked view, matched by
     * that view's transition name.
     */
    public void searchMainClicked(View view) {
        Intent myIntent = new Intent(this, SearchActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view));
        startActivity(myIntent, options.toBundle());
    }

    @OnClick(R.id.room_pause_play)
    void roomPausePlay() {

        if(!haveNetwork()){
            return;
        }

        currentRoomReference.child("action").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() != null) {
                    String action = mutableData.getValue(String.class);
                    // A write happens only when "action" and the local state agree: "play" with
                    // "playing" writes "pause", and "pause" with "paused" writes "play". Any
                    // mismatch, such as "play" with "paused", writes nothing, and the transaction
                    // returns the data unchanged.
                    if (action.equals("play") && currentActionLocal.equals("playing"))
                        currentRoomReference.child("action").setValue("pause");
                    else if (action.equals("pause") && currentActionLocal.equals("paused"))
                        currentRoomReference.child("action").setValue("play");
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });

    }

    @OnClick(R.id.skip_next_room)
    void roomSkipNext() {
        currentRoomReference.child("nextRequest").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() != null) {
                    String action = mutableData.getValue(String.class);
                    if (action.equals("clear"))
                        currentRoomReference.child("nextRequest").setValue("requested");
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        connectToDatabase();
    }

    /**
     * Signs in anonymously only when no user exists. Success starts the update check and shows a
     * toast, and failure opens the "DB" dialog. An already signed-in user skips the update check
     * here; the create and join buttons request it later.
     */
    private void connectToDatabase() {
        if (mAuth.getCurrentUser() == null) {
            mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, check for an app update
                        checkForUpdate();
                        Toast.makeText(MainActivity.this, "Database connected", Toast.LENGTH_SHORT).show();

                    } else {

                        // If sign in fails, display a message to the user.
                        openDialog("DB");
                    }
                }
            });
        }

    }

    /**
     * Set once the first "update" value arrives; until then, create and join call checkForUpdate.
     */
    boolean checkOnce = false;
    ValueEventListener updateValueEventListener;

    /**
     * Adds one lasting listener on "update". Any non-null value other than "1.0" opens the "up"
     * dialog, and because the listener stays attached, a later change to the node can open it
     * again.
     */
    public void checkForUpdate() {
        // One listener follows "update" for the activity's life; it is removed in onDestroy.
        if (updateValueEventListener != null)
            return;
        updateValueEventListener = updateReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null) {
                    String value = dataSnapshot.getValue(String.class);
                    checkOnce = true;
                    if (!value.equals("1.0")) {
                        openDialog("up");
                    }
                }
                }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Drops any previous App Remote and connects again. On connect, the new remote is stored, a
     * host resubscribes to the player, and buffered tracks are queued in order. The returned flag
     * is whatever wentThrough holds at return, and the callbacks set it later.
     */
    public boolean checkAndConnect() {
            ConnectionParams connectionParams =
                    new ConnectionParams.Builder(CLIENT_ID)
                            .setRedirectUri(REDIRECT_URI2)
                            .showAuthView(true)
                            .build();
            SpotifyAppRemote.disconnect(mSpotifyAppRemote);
            SpotifyAppRemote.connect(MainActivity.this, connectionParams, new Connector.ConnectionListener() {
                @Override
                public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                    mSpotifyAppRemote = spotifyAppRemote;
                    Log.d("MainActivity", "Connected! Yay!");
                    if(host)
                    subscribeToPlayer();
                    for (String uri : tracksWhileDisconnected)
                        mSpotifyAppRemote.getPlayerApi().queue(uri);
                    tracksWhileDisconnected.clear();
                    wentThrough = true;

                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A terminated connection is retried with this same listener; other failures
                    // are only logged.
                    if(throwable instanceof SpotifyConnectionTerminatedException){
                        SpotifyAppRemote.connect(MainActivity.this,connectionParams, this);
                    }
                    Log.e("MyActivity", throwable.getMessage(), throwable);
                    wentThrough = false;
                }
            });
            return wentThrough;
    }
    /**
     * Same connect flow, but a "create" type opens the create sheet on the first connect of this
     * listener only. The once flag keeps a reconnect after termination from opening it again.
     * Failures choose a dialog by cause.
     */
    public boolean checkAndConnect(final String type) {
        ConnectionParams connectionParams =
                new ConnectionParams.Builder(CLIENT_ID)
                        .setRedirectUri(REDIRECT_URI2)
                        .showAuthView(true)
                        .build();

        SpotifyAppRemote.disconnect(mSpotifyAppRemote);

        SpotifyAppRemote.connect(MainActivity.this, connectionParams, new Connector.ConnectionListener() {
            boolean once = false;
            @Override
            public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                mSpotifyAppRemote = spotifyAppRemote;
                Log.d("MainActivity", "Connected! Yay!");
                if(host)
                    subscribeToPlayer();
                wentThrough = true;
                if(!once && type.equals("create")){
                    bottomSheetCreateCont();
                    once = true;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                if(throwable instanceof SpotifyConnectionTerminatedException){
                    SpotifyAppRemote.connect(MainActivity.this,connectionParams, this);
                }
                else if(throwable instanceof CouldNotFindSpotifyApp || throwable instanceof NotLoggedInException){
                    openDialog("app");
                }else{
                    openDialog("");
                }
                Log.e("MyActivity", throwable.getMessage(), throwable);
                wentThrough = false;
            }
        });
        return wentThrough;
    }

    /**
     * Chooses the Dialog constructor by name: "DB" also gets the fragment manager, while "auth"
     * and "up" get this activity. It always re-enables the create button, which is how the failed
     * create paths restore it.
     */
    private void openDialog(String name) {
        Dialog dialog;
        if (name.equals("auth"))
            dialog = new Dialog(name, this);
        else if (name.equals("DB"))
            dialog = new Dialog(name, this, getSupportFragmentManager());
        else if (name.equals("up"))
            dialog = new Dialog(name, this);
        else if(name.equals("pr")){
            dialog = new Dialog(name);
        }
        else
            dialog = new Dialog(name);
        dialog.show(getSupportFragmentManager(), "InfoDialog");
        mCreateButton.setAlpha(1f);
        mCreateButton.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        if(host){
            currentRoomReference.child("leave").setValue("y");
            currentRoomReference.child("message").setValue("Room has been Ended");
            currentRoomReference.setValue(null);
        }
        handler.removeCallbacks(refreshRunnable);
        if (updateValueEventListener != null)
            updateReference.removeEventListener(updateValueEventListener);
        mAuth.signOut();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void loadSeeAllActivity(View view){
        // Opens SeeAll.
        Intent seeAllActivity = new Intent(MainActivity.this, SeeAll.class);
        startActivity(seeAllActivity);
    }
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only the sign-out item is handled. It sets "firstTime" to true in "sharedPrefs", clears the
     * stored token and returns to LoginActivity, finishing this screen. Other items return false.
     */
    public void loadPopup(View view){
        PopupMenu popup = new PopupMenu(MainActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sign_out:
                        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("firstTime", true);
                        editor.apply();
                        CredentialsHandler.clearToken(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();

                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    public void skipnextting(View view){

    }

    /**
     * A room password as the database keeps it: "salt:hash", the hash being PBKDF2 of the password
     * with that salt, so that no reader of the database sees the password itself.
     */
    public static String hashPassword(String password, String salt) {
        try {
            // 10000 iterations with a 256-bit key yield 32 bytes, which Base64 without line
            // wrapping turns into 44 characters. The same password and salt always give the same
            // string, which the join check relies on.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or bad key spec is rethrown unchecked, so no caller gets a
            // partial value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * False when there is no active network; getActiveNetworkInfo returns null then. The create,
     * join and pause/play handlers return silently in that case.
     */
    private boolean haveNetwork(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();

    }
}
