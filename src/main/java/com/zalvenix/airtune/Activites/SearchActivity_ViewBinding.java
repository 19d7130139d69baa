/*
 * Assigns SearchActivity's three annotated view fields by looking up their ids under a root view,
 * which defaults to the activity window's decor view, and unbind clears those fields again. Each
 * lookup is required, so a missing id or a view of the wrong type fails during binding instead of
 * leaving a null field. unbind may run only once: it drops its target first, and a second call
 * throws IllegalStateException.
 */
package com.zalvenix.airtune.Activites;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_search, "field 'searchTabLayout'", TabLayout.class);
    target.searchEditBox = Utils.findRequiredViewAsType(source, R.id.search_box_search_page, "field 'searchEditBox'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTabLayout = null;
    target.searchEditBox = null;
    target.recyclerView = null;
  }
}
