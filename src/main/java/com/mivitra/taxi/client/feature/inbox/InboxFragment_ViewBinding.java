/*
 * Binds the fragment's views from a source view: it looks up the refresh layout, list and WebView
 * by id, stores them in the fragment's fields and forwards list item clicks to the fragment's
 * onItemClick with the clicked position. unbind clears those fields and the click listener and may
 * run only once; a second call throws IllegalStateException.
 */
package com.mivitra.taxi.client.feature.inbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class InboxFragment_ViewBinding implements Unbinder {
  private InboxFragment target;

  private View lvInboxView;

  @UiThread
  public InboxFragment_ViewBinding(final InboxFragment target, View source) {
    this.target = target;

    View view;
    target.swipe_refresh_list = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_list, "field 'swipe_refresh_list'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.lvInbox, "field 'mListViewInbox' and method 'onItemClick'");
    target.mListViewInbox = Utils.castView(view, R.id.lvInbox, "field 'mListViewInbox'", ListView.class);
    // The list is kept so unbind can remove the click listener set on it.
    lvInboxView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check above.
    this.target = null;

    target.swipe_refresh_list = null;
    target.mListViewInbox = null;
    target.mWebView = null;

    ((AdapterView<?>) lvInboxView).setOnItemClickListener(null);
    lvInboxView = null;
  }
}
