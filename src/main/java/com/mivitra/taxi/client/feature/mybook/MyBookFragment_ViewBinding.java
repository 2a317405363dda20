/*
 * Connects MyBookFragment's three view fields to the views with matching ids in an inflated
 * layout, and unbind clears them again; findRequiredView fails when an id is absent from the
 * layout.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class MyBookFragment_ViewBinding implements Unbinder {
  private MyBookFragment target;

  @UiThread
  public MyBookFragment_ViewBinding(MyBookFragment target, View source) {
    this.target = target;

    target.swipe_refresh_list = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_list, "field 'swipe_refresh_list'", SwipeRefreshLayout.class);
    target.mListViewBook = Utils.findRequiredViewAsType(source, R.id.lvMyBook, "field 'mListViewBook'", ListView.class);
    target.tvEmpty = Utils.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws; the fields are nulled so
    // the fragment keeps no views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_refresh_list = null;
    target.mListViewBook = null;
    target.tvEmpty = null;
  }
}
