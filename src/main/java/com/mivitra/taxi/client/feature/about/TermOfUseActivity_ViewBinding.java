/*
 * Fills TermOfUseActivity's webView from the activity window, and unbind clears it; calling unbind
 * twice throws.
 */
package com.mivitra.taxi.client.feature.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class TermOfUseActivity_ViewBinding implements Unbinder {
  private TermOfUseActivity target;

  @UiThread
  public TermOfUseActivity_ViewBinding(TermOfUseActivity target) {
    // The window's decor view serves as the root for the view lookup, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermOfUseActivity_ViewBinding(TermOfUseActivity target, View source) {
    this.target = target;

    // Fails if wvTermOfUse is absent or is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wvTermOfUse, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermOfUseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
