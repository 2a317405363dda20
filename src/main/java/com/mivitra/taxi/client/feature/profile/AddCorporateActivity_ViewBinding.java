/*
 * Connects AddCorporateActivity's bound fields to views in its layout and routes the next button's
 * clicks to onNextClick; unbind undoes all of it. Every lookup is required, so a missing id or a
 * view of the wrong type fails while the binding is built instead of leaving a null field. The
 * one-argument constructor searches the window's decor view, so the layout must already be set
 * when it runs.
 */
package com.mivitra.taxi.client.feature.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class AddCorporateActivity_ViewBinding implements Unbinder {
  private AddCorporateActivity target;

  /**
   * Keeps the next button so unbind can remove its listener after the target's fields are cleared.
   */
  private View btnNextView;

  @UiThread
  public AddCorporateActivity_ViewBinding(AddCorporateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCorporateActivity_ViewBinding(final AddCorporateActivity target, View source) {
    this.target = target;

    View view;
    target.llCorporateInfo = Utils.findRequiredView(source, R.id.llCorporateInfo, "field 'llCorporateInfo'");
    target.llAddPhone = Utils.findRequiredView(source, R.id.llAddPhone, "field 'llAddPhone'");
    target.edtCompanyId = Utils.findRequiredViewAsType(source, R.id.edtCompanyId, "field 'edtCompanyId'", EditText.class);
    target.edtJobTitle = Utils.findRequiredViewAsType(source, R.id.edtJobTitle, "field 'edtJobTitle'", EditText.class);
    target.edtDepartment = Utils.findRequiredViewAsType(source, R.id.edtDepartment, "field 'edtDepartment'", EditText.class);
    target.edtDivision = Utils.findRequiredViewAsType(source, R.id.edtDivision, "field 'edtDivision'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtCost = Utils.findRequiredViewAsType(source, R.id.edtCost, "field 'edtCost'", EditText.class);
    target.edtCorpID = Utils.findRequiredViewAsType(source, R.id.edtCorpID, "field 'edtCorpID'", EditText.class);
    target.edtCorpPO = Utils.findRequiredViewAsType(source, R.id.edtCorpPO, "field 'edtCorpPO'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    btnNextView = view;
    // The debouncing listener drops further taps that arrive before the current click has
    // finished, so a double tap does not send two lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCorporateActivity target = this.target;
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCorporateInfo = null;
    target.llAddPhone = null;
    target.edtCompanyId = null;
    target.edtJobTitle = null;
    target.edtDepartment = null;
    target.edtDivision = null;
    target.edtName = null;
    target.edtEmail = null;
    target.edtCost = null;
    target.edtCorpID = null;
    target.edtCorpPO = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the button
    // no longer holds it.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
