/*
 * Connects CorporateDetailActivity's bound fields to its layout views and routes remove-button
 * clicks to onRemoveClick; unbind undoes all of it. Each lookup is required, so a missing id or a
 * view of the wrong type fails while the binding is built. The one-argument constructor searches
 * the decor view, so the content view must already be set.
 */
package com.mivitra.taxi.client.feature.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class CorporateDetailActivity_ViewBinding implements Unbinder {
  private CorporateDetailActivity target;

  /**
   * Keeps the remove button so unbind can remove its click listener.
   */
  private View btnRemoveView;

  @UiThread
  public CorporateDetailActivity_ViewBinding(CorporateDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorporateDetailActivity_ViewBinding(final CorporateDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvJobTitle = Utils.findRequiredViewAsType(source, R.id.tvJobTitle, "field 'tvJobTitle'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tvDepartment, "field 'tvDepartment'", TextView.class);
    target.tvCorpDivision = Utils.findRequiredViewAsType(source, R.id.tvCorpDivision, "field 'tvCorpDivision'", TextView.class);
    target.tvManaName = Utils.findRequiredViewAsType(source, R.id.tvManaName, "field 'tvManaName'", TextView.class);
    target.tvManaEmail = Utils.findRequiredViewAsType(source, R.id.tvManaEmail, "field 'tvManaEmail'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    target.tvCorpID = Utils.findRequiredViewAsType(source, R.id.tvCorpID, "field 'tvCorpID'", TextView.class);
    target.tvCorpPO = Utils.findRequiredViewAsType(source, R.id.tvCorpPO, "field 'tvCorpPO'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    // One lookup serves both the btn_remove field and the click handler. castView then checks that
    // the view is a Button before it is stored.
    view = Utils.findRequiredView(source, R.id.btn_remove, "field 'btn_remove' and method 'onRemoveClick'");
    target.btn_remove = Utils.castView(view, R.id.btn_remove, "field 'btn_remove'", Button.class);
    btnRemoveView = view;
    // Repeat taps that arrive before the current click finishes are dropped, so the confirm dialog
    // opens only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CorporateDetailActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvJobTitle = null;
    target.tvDepartment = null;
    target.tvCorpDivision = null;
    target.tvManaName = null;
    target.tvManaEmail = null;
    target.tvCost = null;
    target.tvCorpID = null;
    target.tvCorpPO = null;
    target.tvStatus = null;
    target.btn_remove = null;

    // Removing the listener frees the handler's reference to the activity.
    btnRemoveView.setOnClickListener(null);
    btnRemoveView = null;
  }
}
