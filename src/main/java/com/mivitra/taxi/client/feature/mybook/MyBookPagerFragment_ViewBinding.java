/*
 * Looks up the pager and the tab strip by id under the fragment's root view and stores them in the
 * fragment's fields. The fragment can use those fields from construction until unbind.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

/**
 * Binds MyBookPagerFragment's pager and tab layout against the given root view. unbind clears both
 * fields and throws if called a second time.
 */
public class MyBookPagerFragment_ViewBinding implements Unbinder {
  private MyBookPagerFragment target;

  @UiThread
  public MyBookPagerFragment_ViewBinding(MyBookPagerFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws, naming the field in its message, when the id
    // is absent or the view is of another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'mPagerTabStrip'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target shows that unbind already ran. The target is cleared before the fragment's
    // fields, so a repeat call fails at the check.
    MyBookPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabStrip = null;
  }
}
