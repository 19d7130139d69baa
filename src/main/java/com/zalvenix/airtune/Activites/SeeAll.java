/*
 * Shows the user's own playlists or saved albums from the Spotify Web API in one RecyclerView,
 * chosen by a two-tab layout. onCreate binds the views, registers the tab listener and loads
 * playlists. Selecting a tab records its position in currentlySelectedTab and loads that set, and
 * the refresh button reloads whichever set the field names. Each successful load rebuilds six
 * parallel lists and installs a new adapter. A failed load changes nothing, so the previous rows
 * stay.
 */
package com.zalvenix.airtune.Activites;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapterSeeAll;
import com.zalvenix.airtune.R;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.SavedAlbum;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SeeAll extends AppCompatActivity {
    @BindView(R.id.tabLayout_see_all)
    TabLayout tabLayout;

    /**
     * Mirrors the last tab selected, 0 for playlists and 1 for albums, and refresh reads it. It
     * starts at 0 to match the playlists that onCreate loads.
     */
    private int currentlySelectedTab = 0;

    /**
     * Parallel lists indexed by row, with one entry per item in each. Every successful load
     * replaces them with new lists.
     */
    private ArrayList<String> mSongCounts;
    private ArrayList<String> mImageURLs;
    private ArrayList<String> mAlbumNames;
    private ArrayList<String> mAlbumIDs;
    private ArrayList<String> mArtists;
    private ArrayList<String> mAlbumURIs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all);

        ButterKnife.bind(this);

        // Binding must come first so tabLayout is set before a listener is added to it.
        setOnTabSelected();
        loadPlaylists();


    }

    private void setOnTabSelected() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 neither change currentlySelectedTab nor load
                // anything.
                switch (tab.getPosition()) {
                    case 0: {
                        currentlySelectedTab = 0;
                        loadPlaylists();
                        break;
                    }
                    case 1: {
                        currentlySelectedTab = 1;
                        loadAlbums();
                        break;
                    }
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

    /**
     * Fetches the current user's playlists and shows each one's image, name, track total and owner
     * name in playlist mode "P".
     */
    public void loadPlaylists() {
        MainActivity.mSpotify.getMyPlaylists(new Callback<Pager<PlaylistSimple>>() {
            @Override
            public void success(Pager<PlaylistSimple> playlistPager, Response response) {
                List<PlaylistSimple> playlists = playlistPager.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                mArtists = new ArrayList<>();
                mAlbumURIs = new ArrayList<>();
                for (int i = 0; i < playlists.size(); i++) {
                    try {
                        // Any exception while reading the first image, such as an empty image
                        // list, stores null so all six lists keep one entry per playlist.
                        mImageURLs.add(playlists.get(i).images.get(0).url);
                    } catch (Exception e) {
                        mImageURLs.add(null);
                    }
                    mSongCounts.add("" + playlists.get(i).tracks.total);
                    mAlbumNames.add("" + playlists.get(i).name);
                    mAlbumIDs.add(playlists.get(i).id);
                    mArtists.add(playlists.get(i).owner.display_name);
                    mAlbumURIs.add(playlists.get(i).uri);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(SeeAll.this, LinearLayoutManager.VERTICAL, false);
                RecyclerView recyclerView = findViewById(R.id.see_all_recycler_view);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerViewAdapterSeeAll recyclerAdapterSeeAll = new RecyclerViewAdapterSeeAll(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, mArtists, mAlbumURIs, SeeAll.this, "P");
                recyclerView.setAdapter(recyclerAdapterSeeAll);
            }

            // Failure leaves the lists and the adapter as they were.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Fetches the user's saved albums, unwraps each SavedAlbum to its album, and shows them in
     * album mode "A" with the track total in the count column.
     */
    public void loadAlbums() {
        MainActivity.mSpotify.getMySavedAlbums(new Callback<Pager<SavedAlbum>>() {
            @Override
            public void success(Pager<SavedAlbum> albums, Response response) {
                List<SavedAlbum> savedAlbums = albums.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                mArtists = new ArrayList<>();
                mAlbumURIs = new ArrayList<>();
                for (int i = 0; i < savedAlbums.size(); i++) {
                    mSongCounts.add("" + savedAlbums.get(i).album.tracks.total);
                    try {
                        mImageURLs.add(savedAlbums.get(i).album.images.get(0).url);
                    } catch (Exception e) {
                        // An album without images gets a null entry, as a playlist does.
                        mImageURLs.add(null);
                    }
                    mAlbumNames.add("" + savedAlbums.get(i).album.name);
                    mAlbumIDs.add(savedAlbums.get(i).album.id);
                    mAlbumURIs.add(savedAlbums.get(i).album.uri);

                    List<ArtistSimple> artistSimples = savedAlbums.get(i).album.artists;
                    // Joins artist names as the track search does: two artists X and Y give "X,
                    // Y".
                    StringBuffer artists = new StringBuffer();
                    for (int j = 0; j < artistSimples.size() - 1; j++) {
                        artists.append(artistSimples.get(j).name + ", ");
                    }
                    artists.append(artistSimples.get(artistSimples.size() - 1).name);
                    mArtists.add(artists.toString());
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(SeeAll.this, LinearLayoutManager.VERTICAL, false);
                RecyclerView recyclerView = findViewById(R.id.see_all_recycler_view);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerViewAdapterSeeAll recyclerAdapterSeeAll = new RecyclerViewAdapterSeeAll(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, mArtists, mAlbumURIs, SeeAll.this, "A");
                recyclerView.setAdapter(recyclerAdapterSeeAll);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void goBackToPreviousActivity(View view) {
        onBackPressed();
    }

    /**
     * SeeAll_ViewBinding binds this to the refresh view's clicks. It reloads a set only when the
     * recorded tab is 0 or 1.
     */
    @OnClick(R.id.see_all_refresh)
    void refresh(){
        if (currentlySelectedTab == 0){
            loadPlaylists();
        } else if (currentlySelectedTab == 1){
            loadAlbums();
        }
    }
}
