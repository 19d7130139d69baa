/*
 * Lets the user search the Spotify Web API by tracks, playlists or albums and lists the results in
 * one RecyclerView. Text edits are debounced through a Handler: each change cancels the pending
 * Runnable and each finished edit reposts it, so a search runs only once typing pauses for the
 * delay. A tab change searches at once. searchPointToMethod picks the query by the selected tab.
 * Each search callback rebuilds the six parallel lists and installs a fresh adapter, and
 * emptyRecycler shows an empty list for blank text or a failed request.
 */
package com.zalvenix.airtune.Activites;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.Adapters.RecyclerAdapterSavedTracks;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapterSeeAll;
import com.zalvenix.airtune.R;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.AlbumsPager;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistsPager;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TracksPager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.tabLayout_search)
    TabLayout searchTabLayout;
    @BindView(R.id.search_box_search_page)
    EditText searchEditBox;
    @BindView(R.id.search_recycler_view)
    RecyclerView recyclerView;

    private int currentlySelectedTab = 0;

    /**
     * Six parallel lists where index i in each describes the same result row. Every builder
     * appends exactly one entry to each list per item, using null or an empty string when a value
     * is absent, so adapters can read them by position. Each success handler replaces them with
     * new lists rather than clearing them, so an adapter built earlier keeps its own lists.
     */
    private ArrayList<String> mSongCounts;
    private ArrayList<String> mImageURLs;
    private ArrayList<String> mAlbumNames;
    private ArrayList<String> mAlbumIDs;
    private ArrayList<String> mArtists;
    private ArrayList<String> mAlbumURIs;

    long delay = 500; // 0.5 seconds after user stops typing
    /**
     * Time of the latest finished edit, in milliseconds since the epoch; the runnable compares the
     * clock against it.
     */
    long last_text_edit = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper and can touch views.
     */
    Handler handler = new Handler();

    /**
     * Posted by afterTextChanged with the delay and cancelled by onTextChanged, so only the last
     * edit in a burst reaches it.
     */
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // With delay at 500 the threshold is last_text_edit + 500 - 500, which is the edit
            // time itself. Example: an edit at t=1000 posts a run for about t=1500, and 1500 >
            // 1000 passes.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                // Search here

                searchPointToMethod();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Binding must come before the listeners below, since it assigns searchEditBox and
        // searchTabLayout through SearchActivity_ViewBinding.
        ButterKnife.bind(this);

            // Example: typing a, b and c 200 ms apart cancels and reposts the runnable on each
            // change, so only one search runs, about 500 ms after c.
            searchEditBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs every time user changes text
                    handler.removeCallbacks(input_finish_checker);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Handler start
                    if (s.length() > -1) {
                        // A length is never negative, so every edit, including one that empties
                        // the box, records its time and schedules the check.
                        last_text_edit = System.currentTimeMillis();
                        handler.postDelayed(input_finish_checker, delay);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            // Selecting another tab searches immediately with the current text; reselecting the
            // same tab does nothing.
            searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    searchPointToMethod();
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
     * Maps tab positions 0, 1 and 2 to tracks, playlists and albums. Any other position, such as
     * -1 when no tab is selected, matches no case and starts nothing.
     */
    public void searchPointToMethod(){
        switch (searchTabLayout.getSelectedTabPosition()) {
            case 0:
                searchAndDisplayTracks();
                break;
            case 1:
                searchAndDisplayPlaylists();
                break;
            case 2:
                searchAndDisplayAlbums();
                break;
        }
    }

    /**
     * Searches tracks for the box text and shows the results with the saved-tracks adapter. On
     * failure the list is emptied, so no earlier query's results stay.
     */
    private void searchAndDisplayTracks() {
        // Blank text shows an empty list first. The request below still runs with the empty query,
        // and its callback then replaces or again empties the list.
        if (searchEditBox.getText().toString().isEmpty()) {
            emptyRecycler();
        }

        MainActivity.mSpotify.searchTracks(searchEditBox.getText().toString(), new Callback<TracksPager>() {
            @Override
            public void success(TracksPager tracksPager, Response response) {
                List<Track> tracks = tracksPager.tracks.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                mArtists = new ArrayList<>();
                mAlbumURIs = new ArrayList<>();

                for (int i = 0; i < tracks.size(); i++) {
                    try {
                        // Any exception while reading the first album image, such as an empty
                        // image list, stores null so this list keeps the same length as the
                        // others.
                        mImageURLs.add(tracks.get(i).album.images.get(0).url);
                    } catch (Exception e) {
                        mImageURLs.add(null);
                    }
                    // Tracks have no count to show, so the empty string only keeps this list
                    // aligned by index.
                    mSongCounts.add("");
                    // Concatenating onto an empty string turns a null name into the text "null"
                    // rather than storing null.
                    mAlbumNames.add("" + tracks.get(i).name);
                    mAlbumIDs.add(tracks.get(i).id);

                    List<ArtistSimple> artistSimples = tracks.get(i).artists;
                    // Joins artist names with commas. For artists A, B and C the loop adds "A, "
                    // and "B, ", and the last name is appended without a separator, giving "A, B,
                    // C".
                    StringBuffer artists = new StringBuffer();
                    for (int j = 0; j < artistSimples.size() - 1; j++) {
                        artists.append(artistSimples.get(j).name + ", ");
                    }
                    artists.append(artistSimples.get(artistSimples.size() - 1).name);
                    mArtists.add(artists.toString());

                    mAlbumURIs.add(tracks.get(i).uri);
                }

                // Each result set gets a new layout manager and adapter instead of updating the
                // old adapter. The tracks adapter takes only the image, name, URI and artist
                // lists.
                LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerAdapterSavedTracks recyclerAdapterSavedTracks = new RecyclerAdapterSavedTracks(mImageURLs, mAlbumNames, mAlbumURIs, mArtists, SearchActivity.this);
                recyclerView.setAdapter(recyclerAdapterSavedTracks);
            }

            @Override
            public void failure(RetrofitError error) {
                emptyRecycler();
            }
        });
    }

    /**
     * Searches playlists for the box text and shows each one's image, name, track total and owner
     * display name in the see-all adapter in playlist mode "P". Failure empties the list.
     */
    private void searchAndDisplayPlaylists() {
        if (searchEditBox.getText().toString().isEmpty()) {
            emptyRecycler();
        }

        MainActivity.mSpotify.searchPlaylists(searchEditBox.getText().toString(), new Callback<PlaylistsPager>() {
            @Override
            public void success(PlaylistsPager playlistsPager, Response response) {
                playlistsPager.playlists.limit = 25;
                List<PlaylistSimple> playlists = playlistsPager.playlists.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                mArtists = new ArrayList<>();
                mAlbumURIs = new ArrayList<>();
                for (int i = 0; i < playlists.size(); i++) {
                    try {
                        mImageURLs.add(playlists.get(i).images.get(0).url);
                    } catch (Exception e) {
                        mImageURLs.add(null);
                    }
                    mSongCounts.add("" + playlists.get(i).tracks.total);
                    mAlbumNames.add("" + playlists.get(i).name);
                    mAlbumIDs.add(playlists.get(i).id);
                    // For playlists, the artist column holds the owner's display name.
                    mArtists.add(playlists.get(i).owner.display_name);
                    mAlbumURIs.add(playlists.get(i).uri);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerViewAdapterSeeAll recyclerAdapterSeeAll = new RecyclerViewAdapterSeeAll(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, mArtists, mAlbumURIs, SearchActivity.this, "P");
                recyclerView.setAdapter(recyclerAdapterSeeAll);
            }

            @Override
            public void failure(RetrofitError error) {
                emptyRecycler();
            }
        });
    }

    /**
     * Searches albums the same way as playlists but passes mode "A". It leaves the count column
     * empty and fills the artist column with each album's album_type.
     */
    private void searchAndDisplayAlbums(){
        if (searchEditBox.getText().toString().isEmpty()) {
            emptyRecycler();
        }

        MainActivity.mSpotify.searchAlbums(searchEditBox.getText().toString(), new Callback<AlbumsPager>() {
            @Override
            public void success(AlbumsPager albumsPager, Response response) {
                albumsPager.albums.limit = 25;
                List<AlbumSimple> albums = albumsPager.albums.items;
                mSongCounts = new ArrayList<>();
                mImageURLs = new ArrayList<>();
                mAlbumNames = new ArrayList<>();
                mAlbumIDs = new ArrayList<>();
                mArtists = new ArrayList<>();
                mAlbumURIs = new ArrayList<>();
                for (int i = 0; i < albums.size(); i++) {
                    try {
                        mImageURLs.add(albums.get(i).images.get(0).url);
                    } catch (Exception e) {
                        mImageURLs.add(null);
                    }
                    mSongCounts.add("");
                    mAlbumNames.add("" + albums.get(i).name);
                    mAlbumIDs.add(albums.get(i).id);
                    mArtists.add("" + albums.get(i).album_type);
                    mAlbumURIs.add(albums.get(i).uri);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerViewAdapterSeeAll recyclerAdapterSeeAll = new RecyclerViewAdapterSeeAll(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, mArtists, mAlbumURIs, SearchActivity.this, "A");
                recyclerView.setAdapter(recyclerAdapterSeeAll);
            }

            @Override
            public void failure(RetrofitError error) {
                emptyRecycler();
            }
        });
    }

    /**
     * Replaces the six lists with empty ones and installs an adapter over them, so no rows show
     * whatever tab is active. It always uses album mode "A".
     */
    private void emptyRecycler() {
        mSongCounts = new ArrayList<>();
        mImageURLs = new ArrayList<>();
        mAlbumNames = new ArrayList<>();
        mAlbumIDs = new ArrayList<>();
        mArtists = new ArrayList<>();
        mAlbumURIs = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewAdapterSeeAll recyclerAdapterSeeAll = new RecyclerViewAdapterSeeAll(mSongCounts, mImageURLs, mAlbumNames, mAlbumIDs, mArtists, mAlbumURIs, SearchActivity.this, "A");
        recyclerView.setAdapter(recyclerAdapterSeeAll);
    }

    /**
     * It is public with a single View parameter, the form that a layout's android:onClick
     * attribute calls, and it acts like the back button.
     */
    public void goBackToPreviousActivity(View view) {
        onBackPressed();
    }
}
