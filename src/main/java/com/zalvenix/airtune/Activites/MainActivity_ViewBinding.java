/*
 * Connects MainActivity to its views. The constructor looks up each view by ID under the given
 * root, stores it in the activity's fields and attaches click listeners that call the activity's
 * handler methods. A missing view, or one of the wrong type, makes the lookup throw during
 * construction, with the field or method named in the message. Each clicked view is also kept in a
 * private field so that unbind can take its listener off. unbind works once per binding; a second
 * call throws.
 */
package com.zalvenix.airtune.Activites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.R;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphImageButton;

/**
 * Binds MainActivity's view fields and click methods from test_layout, and clears them on unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * These are the views that got listeners. The three room buttons are reachable only through
   * these fields, because the activity has no field for them.
   */
  private View viewRefresh;
  private View viewCreate;
  private View viewJoin;
  private View viewRoomDetails;
  private View viewRoomPausePlay;
  private View viewSkipNextRoom;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the IDs are searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener. The view is found once, cast
    // into its field and then given its listener.
    View view;
    target.mainArtistName = Utils.findRequiredViewAsType(source, R.id.main_artist_name, "field 'mainArtistName'", TextView.class);
    target.mainArtistImage = Utils.findRequiredViewAsType(source, R.id.main_artist_image, "field 'mainArtistImage'", ImageView.class);
    target.mainSongName = Utils.findRequiredViewAsType(source, R.id.main_song_name, "field 'mainSongName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'bottomSheetCreate'");
    target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", NeumorphCardView.class);
    viewCreate = view;
    // DebouncingOnClickListener ignores clicks that come before the main thread's next turn, so a
    // quick double tap reaches bottomSheetCreate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomSheetCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.join_button, "field 'mJoinButton' and method 'bottomSheetJoin'");
    target.mJoinButton = Utils.castView(view, R.id.join_button, "field 'mJoinButton'", NeumorphCardView.class);
    viewJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomSheetJoin();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefreshPlaylists' and method 'refreshCardView'");
    target.mRefreshPlaylists = Utils.castView(view, R.id.refresh, "field 'mRefreshPlaylists'", NeumorphImageButton.class);
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshCardView();
      }
    });
    target.playPause = Utils.findRequiredViewAsType(source, R.id.no_room_play_pause, "field 'playPause'", ImageView.class);
    target.roomName = Utils.findRequiredViewAsType(source, R.id.room_name_text_view, "field 'roomName'", TextView.class);
    // Only a listener is bound here. No activity field receives this view.
    view = Utils.findRequiredView(source, R.id.room_details_button, "method 'roomDetails'");
    viewRoomDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roomDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_pause_play, "method 'roomPausePlay'");
    viewRoomPausePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roomPausePlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_next_room, "method 'roomSkipNext'");
    viewSkipNextRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roomSkipNext();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target serves as the "bound" flag, which is why it is read and cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer points at the old views.
    target.mainArtistName = null;
    target.mainArtistImage = null;
    target.mainSongName = null;
    target.mCreateButton = null;
    target.mJoinButton = null;
    target.tabLayout = null;
    target.mRefreshPlaylists = null;
    target.playPause = null;
    target.roomName = null;

    // Each anonymous listener captures target. Removing the listeners stops the views from keeping
    // the activity reachable through them.
    viewCreate.setOnClickListener(null);
    viewCreate = null;
    viewJoin.setOnClickListener(null);
    viewJoin = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewRoomDetails.setOnClickListener(null);
    viewRoomDetails = null;
    viewRoomPausePlay.setOnClickListener(null);
    viewRoomPausePlay = null;
    viewSkipNextRoom.setOnClickListener(null);
    viewSkipNextRoom = null;
  }
}
