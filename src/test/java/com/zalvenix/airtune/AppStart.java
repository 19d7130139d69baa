/*
 * Prints the home screen after signing in through TestApp. It shows the selected tab's label, then
 * the name and song count of each row's playlist, then the guide text. Each name is read from the
 * intent that clicking the row's image starts, so every click must start an activity, or opens is
 * null.
 */
package com.zalvenix.airtune;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.Activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: LoginActivity, a token from the Spotify sign-in,
 * then what the home screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity main = TestApp.signIn().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        RecyclerView home = (RecyclerView) main.findViewById(R.id.main_recyclerview);
        System.out.println("AirTune home, tab " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + ":");
        // getNextStartedActivity removes the intent it returns, so each pass reads only the intent
        // that its own click started.
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = TestApp.row(home, i);
            row.itemView.findViewById(R.id.image_holder_cv).performClick();
            Intent opens = shadowOf(main).getNextStartedActivity();
            TextView count = (TextView) row.itemView.findViewById(R.id.main_list_item_song_count);
            System.out.println("  " + opens.getStringExtra("PlaylistName") + " (" + count.getText() + ")");
        }
        System.out.println(((TextView) main.findViewById(R.id.guide_text_view)).getText());
    }
}
