/*
 * Fills four lists that are kept in step, so index i in each of them describes the same track, and
 * then shows those lists through RecyclerAdapterSavedTracks. When the intent carries the
 * fromRecycler flag, a Spotify Web API call through the static MainActivity.mSpotify fills the
 * lists, and the callback shows them once the call returns. Otherwise the extras replace the lists
 * whole, and the list is shown at once. addTrack is the only path that appends, and it adds one
 * entry to every list per track.
 */
package com.zalvenix.airtune.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.airtune.Adapters.RecyclerAdapterSavedTracks;
import com.zalvenix.airtune.R;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.Track;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists tracks, either as handed over in the intent (liked and top tracks) or loaded for the
 * playlist ("P") or album ("A") a list adapter was tapped on. Each row can add its track to the room.
 */
public class ListActivity extends AppCompatActivity {
    /**
     * These start empty so the loaders can append to them. The intent branch replaces them
     * instead, with whatever getStringArrayListExtra returns, which is null for a missing extra.
     */
    private ArrayList<String> mTrackNames = new ArrayList<>();
    private ArrayList<String> mImageURLs = new ArrayList<>();
    private ArrayList<String> mURIs = new ArrayList<>();
    private ArrayList<String> mArtistNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent intent = getIntent();
        TextView title = findViewById(R.id.list_title);
        // When the flag is absent it defaults to false, so an intent without it is read as
        // carrying its tracks in extras.
        if (intent.getBooleanExtra("fromRecycler", false)) {
            title.setText(intent.getStringExtra("PlaylistName"));
            // Calling equals on the literal means a missing type extra does not throw. It falls to
            // the playlist loader, as any value other than "A" does.
            if ("A".equals(intent.getStringExtra("type")))
                loadAlbumTracks(intent.getStringExtra("PlaylistID"));
            else
                loadPlaylistTracks(intent.getStringExtra("PlaylistID"));
        } else {
            title.setText(intent.getStringExtra("Title"));
            mTrackNames = intent.getStringArrayListExtra("trackNames");
            mImageURLs = intent.getStringArrayListExtra("imageURLs");
            mURIs = intent.getStringArrayListExtra("URIs");
            mArtistNames = intent.getStringArrayListExtra("artistNames");
            // Only this branch has its data at hand. The other branches reach showTracks from
            // their callbacks, after the network answer.
            showTracks();
        }
    }

    private void loadPlaylistTracks(String playlistID) {
        // Only the items of the pager this call returns are added. No later pages are requested.
        MainActivity.mSpotify.getPlaylistTracks(playlistID, new Callback<Pager<PlaylistTrack>>() {
            @Override
            public void success(Pager<PlaylistTrack> playlistTrackPager, Response response) {
                // Each PlaylistTrack wraps a Track, and unwrapping it lets both loaders share
                // addTrack.
                for (PlaylistTrack playlistTrack : playlistTrackPager.items) {
                    addTrack(playlistTrack.track);
                }
                // Runs once, after every item has been appended, so the adapter is built over
                // complete lists.
                showTracks();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void loadAlbumTracks(String albumID) {
        MainActivity.mSpotify.getAlbumTracks(albumID, new Callback<Pager<Track>>() {
            @Override
            public void success(Pager<Track> trackPager, Response response) {
                // Album items are already Track objects and go to addTrack directly.
                for (Track track : trackPager.items) {
                    addTrack(track);
                }
                showTracks();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void addTrack(Track track) {
        mTrackNames.add(track.name);
        // Takes the first album image. Any exception, such as a missing album or an empty image
        // list, stores null instead, so the image list still gains one entry for this track.
        try {
            mImageURLs.add(track.album.images.get(0).url);
        } catch (Exception e) {
            mImageURLs.add(null);
        }
        mURIs.add(track.uri);
        // Joins artist names with ", ", as the other screens do.
        List<ArtistSimple> artistsPerSong = track.artists;
        StringBuffer allArtists = new StringBuffer();
        for (int num = 0; num < artistsPerSong.size() - 1; num++) {
            allArtists.append(artistsPerSong.get(num).name + ", ");
        }
        allArtists.append(artistsPerSong.get(artistsPerSong.size() - 1).name);
        mArtistNames.add(allArtists.toString());
    }

    private void showTracks() {
        // A new layout manager and adapter are made on every call, so a second call replaces the
        // adapter rather than updating it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ListActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.list_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerAdapterSavedTracks(mImageURLs, mTrackNames, mURIs, mArtistNames, ListActivity.this));
    }

    /**
     * Takes the View that a click handler receives. The back action finishes this screen.
     */
    public void goBackToPreviousActivity(View view) {
        onBackPressed();
    }
}
