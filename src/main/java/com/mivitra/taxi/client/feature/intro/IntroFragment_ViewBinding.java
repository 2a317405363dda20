/*
 * Binds IntroFragment's image, title and description views from the fragment's root view into its
 * fields, failing at bind time when a view is missing or of the wrong type. unbind clears those
 * fields and may run only once per binding.
 */
package com.mivitra.taxi.client.feature.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class IntroFragment_ViewBinding implements Unbinder {
  private IntroFragment target;

  @UiThread
  public IntroFragment_ViewBinding(IntroFragment target, View source) {
    this.target = target;

    target.imIntro = Utils.findRequiredViewAsType(source, R.id.imIntro, "field 'imIntro'", ImageView.class);
    target.titleIntro = Utils.findRequiredViewAsType(source, R.id.titleIntro, "field 'titleIntro'", TextView.class);
    target.desIntro = Utils.findRequiredViewAsType(source, R.id.desIntro, "field 'desIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroFragment target = this.target;
    // A second unbind call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imIntro = null;
    target.titleIntro = null;
    target.desIntro = null;
  }
}
