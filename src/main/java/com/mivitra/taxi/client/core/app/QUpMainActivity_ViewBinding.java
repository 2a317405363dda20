/*
 * Connects QUpMainActivity's three drawer fields to views found under a root view, by default the
 * window's decor view, and forwards drawer list taps to OnItemClick with the tapped position.
 * unbind clears those fields and removes the click listener, and it may run only once: a second
 * call throws IllegalStateException.
 */
package com.mivitra.taxi.client.core.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class QUpMainActivity_ViewBinding implements Unbinder {
  private QUpMainActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same list view it was set on.
   */
  private View listView;

  @UiThread
  public QUpMainActivity_ViewBinding(QUpMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QUpMainActivity_ViewBinding(final QUpMainActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    View view;
    // The message names both the field and the click method that need left_drawer, so a layout
    // without it fails at bind time.
    view = Utils.findRequiredView(source, R.id.left_drawer, "field 'mDrawerList' and method 'OnItemClick'");
    target.mDrawerList = Utils.castView(view, R.id.left_drawer, "field 'mDrawerList'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    target.mDrawerLeft = Utils.findRequiredViewAsType(source, R.id.drawer_left, "field 'mDrawerLeft'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QUpMainActivity target = this.target;
    // Clearing target first marks the binding as used, which makes any later unbind call fail at
    // the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.mDrawerLeft = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
