/*
 * Binds SeeAll's tabLayout field and wires clicks on the refresh view to SeeAll.refresh. Views are
 * looked up under the window's decor view unless another root is given. The click listener is
 * ButterKnife's debouncing listener, which drops repeated clicks that arrive before the first is
 * handled. The refresh view is kept so unbind can remove its listener.
 */
package com.zalvenix.airtune.Activites;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.airtune.R;

public class SeeAll_ViewBinding implements Unbinder {
  private SeeAll target;

  private View viewRefresh;

  public SeeAll_ViewBinding(SeeAll target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listener captures it.
   */
  public SeeAll_ViewBinding(final SeeAll target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_see_all, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.see_all_refresh, "method 'refresh'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
  }

  @Override
  public void unbind() {
    SeeAll target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;

    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
