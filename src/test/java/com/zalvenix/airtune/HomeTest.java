/*
 * Robolectric tests of the home screen and the screens it opens. Each test starts from a
 * MainActivity that TestApp.signIn builds. Navigation is followed by taking the intent the last
 * click started and building the target activity from it in next, so the new screen receives
 * exactly the extras the app sent. Background work is drained with idle, image loads with
 * awaitImage, and the delayed search with type, before any list is read.
 */
package com.zalvenix.airtune;

import static com.zalvenix.airtune.TestApp.click;
import static com.zalvenix.airtune.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvenix.airtune.Activites.ListActivity;
import com.zalvenix.airtune.Activites.LoginActivity;
import com.zalvenix.airtune.Activites.MainActivity;
import com.zalvenix.airtune.Activites.SearchActivity;
import com.zalvenix.airtune.Activites.SeeAll;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapter;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapterSearchPage;
import com.zalvenix.airtune.Adapters.RecyclerViewAdapterSeeAll;
import com.zalvenix.airtune.Utils.CredentialsHandler;
import com.zalvenix.airtune.Utils.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Built again before each test, so no test reads an activity that another test has clicked
     * through.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        main = TestApp.signIn().get();
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) TestApp.row(list, position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * idle lets whatever the tab change starts finish before the caller reads the list.
     */
    private static void selectTab(Activity activity, int id, int position) {
        TabLayout tabs = (TabLayout) activity.findViewById(id);
        tabs.selectTab(tabs.getTabAt(position));
        idle();
    }

    /**
     * Pops the last started intent, checks which class it targets, and runs that activity from
     * create through resume on the same intent.
     */
    private <T extends AppCompatActivity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void homeListsPlaylistsAlbumsAndRefreshesTheSelectedTab() {
        RecyclerView home = list(main, R.id.main_recyclerview);
        // The first tab's first row reports its track count as "N songs".
        assertEquals("4 songs", rowText(home, 0, R.id.main_list_item_song_count));

        // Tab 1 has three rows, and its first row reports three songs.
        selectTab(main, R.id.tabLayout, 1);
        assertEquals(3, list(main, R.id.main_recyclerview).getAdapter().getItemCount());
        assertEquals("3 songs", rowText(list(main, R.id.main_recyclerview), 0, R.id.main_list_item_song_count));

        RecyclerView.Adapter<?> before = list(main, R.id.main_recyclerview).getAdapter();
        click(main.findViewById(R.id.refresh));
        // The identity check fails if refresh leaves the same adapter object in place, so refresh
        // must build a new one.
        assertTrue(before != list(main, R.id.main_recyclerview).getAdapter());
        assertEquals(3, list(main, R.id.main_recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void tappingAPlaylistOrAlbumListsItsTracks() {
        // Tapping a row's image card is what opens its track list.
        click(TestApp.row(list(main, R.id.main_recyclerview), 0).itemView.findViewById(R.id.image_holder_cv));
        ListActivity playlist = next(main, ListActivity.class);
        // ListActivity's tracks arrive in an API callback, and showTracks runs only then, so the
        // adapter is not counted until the looper has been drained.
        idle();
        assertEquals("Morning Drive", ((TextView) playlist.findViewById(R.id.list_title)).getText().toString());
        assertEquals(4, list(playlist, R.id.list_recycler_view).getAdapter().getItemCount());
        // Row 3 has two artists, which exercises the ", " join in addTrack. The leading dash is
        // not part of what addTrack stores.
        assertEquals("\u2014 Velvet Orchard, Saffi Mercer", rowText(list(playlist, R.id.list_recycler_view), 3, R.id.artist));

        selectTab(main, R.id.tabLayout, 1);
        // The second row of tab 1 is opened the same way. Its tracks also come back through a
        // callback, hence idle.
        click(TestApp.row(list(main, R.id.main_recyclerview), 1).itemView.findViewById(R.id.image_holder_cv));
        ListActivity album = next(main, ListActivity.class);
        idle();
        assertEquals("Glass Harbour", ((TextView) album.findViewById(R.id.list_title)).getText().toString());
        assertEquals("Paper Moons", rowText(list(album, R.id.list_recycler_view), 1, R.id.track_name));
    }

    @Test
    public void likedAndTopTracksOpenTheirLists() {
        // Liked and top tracks reach ListActivity as extras and are shown in onCreate, so no idle
        // is needed before counting rows.
        click(main.findViewById(R.id.liked_tracks_button));
        ListActivity liked = next(main, ListActivity.class);
        assertEquals("Liked Tracks", ((TextView) liked.findViewById(R.id.list_title)).getText().toString());
        assertEquals(4, list(liked, R.id.list_recycler_view).getAdapter().getItemCount());

        click(main.findViewById(R.id.top_tracks_button));
        ListActivity top = next(main, ListActivity.class);
        assertEquals("Top Tracks", ((TextView) top.findViewById(R.id.list_title)).getText().toString());
        assertEquals("Night Bus Home", rowText(list(top, R.id.list_recycler_view), 0, R.id.track_name));
    }

    @Test
    public void aRowReboundToAnItemWithoutArtworkDropsTheEarlierImage() throws InterruptedException {
        // Item 0 has no image, and items 1 to 4 each name a different drawable, so any image left
        // on the row shows up as a non-null drawable.
        ArrayList<String> texts = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
        ArrayList<String> images = new ArrayList<>(Arrays.asList(null, "disc", "ic_pause_black_24dp", "ic_play_arrow_black_24dp", "ic_account_circle_black_24dp"));
        // Starts at 1 to keep the null. The other items become android.resource URIs, which
        // Picasso loads without a network.
        for (int i = 1; i < images.size(); i++) images.set(i, "android.resource://com.zalvenix.airtune/drawable/" + images.get(i));
        RecyclerView.Adapter<?>[] adapters = {new RecyclerViewAdapter(texts, images, texts, texts, "P", main),
                new RecyclerViewAdapterSeeAll(texts, images, texts, texts, texts, texts, main, "P"),
                new RecyclerViewAdapterSearchPage(texts, images, texts, texts, texts, texts, main, "P")};
        for (int i = 0; i < adapters.length; i++) {
            RecyclerView.Adapter adapter = adapters[i];
            // A holder is created straight from the adapter, with a bare FrameLayout as parent, so
            // one row can be rebound by hand.
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
            // The home adapter's row uses a different image ID from the other two.
            ImageView image = (ImageView) row.itemView.findViewById(i == 0 ? R.id.main_list_item_image_view : R.id.see_all_list_item_image_view);
            // A real image is loaded first, so the later null check shows that the bind cleared
            // it.
            adapter.bindViewHolder(row, 1);
            awaitImage(image);
            adapter.bindViewHolder(row, 0);
            assertNull(image.getDrawable());

            // A load still under way when the row is rebound does not land on it either.
            adapter.bindViewHolder(row, 2 + i);
            adapter.bindViewHolder(row, 0);
            awaitImage(image);
            assertNull(image.getDrawable());
        }
    }

    // Picasso decodes on its own threads and hands results over after a delay on the looper clock.
    private static void awaitImage(ImageView image) throws InterruptedException {
        // Stops as soon as a drawable is set. Otherwise it gives up after 50 rounds of 20 ms sleep
        // and 50 ms of looper time, about 1 s real and 2.5 s simulated. It never fails by itself,
        // so the callers assert afterwards.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void type(SearchActivity search, String text) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_box_search_page)).setText(text);
        // The debounce also compares wall-clock time with the time of the last edit.
        Thread.sleep(5);
        // Moves the main looper clock 500 ms ahead so the delayed search runs before the caller
        // reads the results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchFindsTracksPlaylistsAlbumsAndEmptiesForAnEmptyBox() throws InterruptedException {
        click(main.findViewById(R.id.search_main));
        SearchActivity search = next(main, SearchActivity.class);
        // results is looked up once and still shows each tab's rows afterwards, so tab changes and
        // new text update this same RecyclerView.
        RecyclerView results = list(search, R.id.search_recycler_view);

        type(search, "harbour");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Glass Harbour", rowText(results, 0, R.id.track_name));
        selectTab(search, R.id.tabLayout_search, 1);
        assertEquals("Harbour Sessions", rowText(results, 0, R.id.song_name_text_view));
        selectTab(search, R.id.tabLayout_search, 2);
        assertEquals("album", rowText(results, 0, R.id.artist_text_view));

        // Empty text must clear the list rather than keep the previous results.
        type(search, "");
        assertEquals(0, results.getAdapter().getItemCount());

        // A null View is enough for this handler. The screen finishing is the effect that is
        // checked.
        search.goBackToPreviousActivity(null);
        assertTrue(search.isFinishing());
    }

    @Test
    public void seeAllListsByTabAndRefreshes() {
        click(main.findViewById(R.id.see_all_button));
        SeeAll seeAll = next(main, SeeAll.class);
        // rows is fetched once, so the refresh must update this same view.
        RecyclerView rows = list(seeAll, R.id.see_all_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Mara Quill", rowText(rows, 0, R.id.artist_text_view));

        selectTab(seeAll, R.id.tabLayout_see_all, 1);
        // The refresh runs with tab 1 selected, and the second row's artist is checked after it.
        click(seeAll.findViewById(R.id.see_all_refresh));
        assertEquals("Nilo Brandt", rowText(rows, 1, R.id.artist_text_view));
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void signOutClearsTheTokenAndReturnsToLogin() {
        // Opens the menu directly. ShadowPopupMenu keeps the latest menu, so its listener can be
        // called with the sign-out item without a real popup.
        main.loadPopup(main.findViewById(R.id.menu_button));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sign_out));

        assertNull(CredentialsHandler.getToken(main));
        // Reading with a default of false means this passes only if true was actually written
        // back, which lets LoginActivity show its button again.
        assertTrue(main.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("firstTime", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void databaseConnectsAndANewVersionIsAnnounced() {
        // After setup, the latest toast must be the connection notice.
        assertEquals("Database connected", ShadowToast.getTextOfLatestToast());

        // The expected text below is Dialog's "up" case, so this checks that a write to the
        // "update" node leads to that dialog.
        FirebaseDatabase.getInstance().getReference("update").setValue("1.1");
        idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("A new version of AirTune is available. Please update the app.", message.getText().toString());
        FirebaseDatabase.getInstance().getReference("update").setValue("1.0");
        idle();
    }

    @Test
    public void tokenIsRefreshedBeforeItExpires() {
        // One hour of looper time must bring the refresh request. It shows up as an intent to the
        // Spotify SDK's login activity, which is the one refreshToken opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.spotify.sdk.android.auth.LoginActivity", request.getComponent().getClassName());

        // A successful answer must be stored, so CredentialsHandler then returns the new token.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, TestApp.authAnswer("#access_token=token-2&token_type=Bearer&expires_in=3600"));
        assertEquals("token-2", CredentialsHandler.getToken(main));

        // An error answer must show Dialog's "auth" message.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, TestApp.authAnswer("?error=expired"));
        idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Spotify sign-in failed. Please log in again.", message.getText().toString());
    }

    @Test
    public void databaseAndGeneralErrorsHaveTheirMessages() {
        // Covers the three-argument constructor with the "DB" key, then the one-argument
        // constructor with an empty name. No case matches the empty name, and with a null context
        // the alert is built from the hosting activity.
        new Dialog("DB", main, main.getSupportFragmentManager()).show(main.getSupportFragmentManager(), "InfoDialog");
        idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Could not connect to the database. Check your connection and restart the app.", message.getText().toString());

        new Dialog("").show(main.getSupportFragmentManager(), "InfoDialog");
        idle();
        message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Something went wrong. Please try again.", message.getText().toString());
    }
}
