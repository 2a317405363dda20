/*
 * Binds CardManagerFragment's ViewPager and TabLayout by id with ButterKnife. unbind clears both
 * fields and can run only once.
 */
package com.mivitra.taxi.client.feature.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class CardManagerFragment_ViewBinding implements Unbinder {
  private CardManagerFragment target;

  /**
   * Each lookup throws if its id is missing from the source view or the view has a different type.
   */
  @UiThread
  public CardManagerFragment_ViewBinding(CardManagerFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'mPagerTabStrip'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardManagerFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabStrip = null;
  }
}
