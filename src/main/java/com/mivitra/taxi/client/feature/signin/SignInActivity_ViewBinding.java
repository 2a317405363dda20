/*
 * Wires the sign-in screen's views into fields of a SignInActivity and routes their clicks, editor
 * actions and text changes to the activity's handler methods through Butter Knife helpers. The
 * constructor must run on the UI thread once the layout is in place, because every id is looked up
 * under the given root and a missing one aborts binding with an exception. Each view that gets a
 * listener is also kept in a field here, so that unbind can detach exactly those listeners. unbind
 * may be called once only.
 */
package com.mivitra.taxi.client.feature.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its marker that the bindings were
   * already cleared.
   */
  private SignInActivity target;

  /**
   * Private references to the views that carry listeners. They let unbind reach views that have no
   * field on the activity, such as the terms, privacy, send and checkbox-row views.
   */
  private View tvCountryFlagView;
  private View tvCountryCodeView;
  private View phoneView;
  /**
   * Kept so unbind can pass this same watcher instance to removeTextChangedListener; a different
   * instance would not match and the original watcher would stay attached.
   */
  private TextWatcher edtVerifyCodeTextWatcher;
  private View edtVerifyCodeView;
  private View tvTermOfUseSignupView;
  private View tvPrivacyView;
  private View btnSendView;
  private View llCheckboxView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and the quoted
    // description names the field and method in that message. castView likewise throws if the view
    // is not a TextView.
    view = Utils.findRequiredView(source, R.id.tvCountryFlag, "field 'tvCountryFlag' and method 'onClickCountry'");
    target.tvCountryFlag = Utils.castView(view, R.id.tvCountryFlag, "field 'tvCountryFlag'", TextView.class);
    tvCountryFlagView = view;
    // The debouncing listener drops a further click that arrives before its re-enable callback
    // runs on the main thread, so a quick double tap reaches onClickCountry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry();
      }
    });
    // Flag and code both call onClickCountry and the clicked view is not passed on, so tapping
    // either has the same effect.
    view = Utils.findRequiredView(source, R.id.tvCountryCode, "field 'tvCountryCode' and method 'onClickCountry'");
    target.tvCountryCode = Utils.castView(view, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'mPhoneEdit' and method 'onEditorActionPhone'");
    target.mPhoneEdit = Utils.castView(view, R.id.phone, "field 'mPhoneEdit'", EditText.class);
    phoneView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded. The activity's boolean is returned as is, so true marks
        // the action consumed and false leaves it to default handling.
        return target.onEditorActionPhone(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.edtVerifyCode, "field 'mCodeVerify' and method 'onTextChangeVerifyCode'");
    target.mCodeVerify = Utils.castView(view, R.id.edtVerifyCode, "field 'mCodeVerify'", EditText.class);
    edtVerifyCodeView = view;
    edtVerifyCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Each change passes the full current text to the activity; the before and after callbacks
        // are intentionally empty.
        target.onTextChangeVerifyCode(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(edtVerifyCodeTextWatcher);
    // Bound without listeners; clicks for the terms checkbox are taken by the llCheckbox row below
    // rather than by cbTerm itself.
    target.listCountryView = Utils.findRequiredViewAsType(source, R.id.listCountryView, "field 'listCountryView'", ListView.class);
    target.cbTerm = Utils.findRequiredViewAsType(source, R.id.cb_tou, "field 'cbTerm'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvTermOfUseSignup, "method 'onClickTermOfUse'");
    tvTermOfUseSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onClickPrivacy'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClickSend'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCheckbox, "method 'onCheckBoxClick'");
    llCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountryFlag = null;
    target.tvCountryCode = null;
    target.mPhoneEdit = null;
    target.mCodeVerify = null;
    target.listCountryView = null;
    target.cbTerm = null;

    // Each anonymous listener captures the activity, so clearing it removes the view's path back
    // to the activity. The listener must be cleared before its field is nulled, or the call would
    // hit a null reference.
    tvCountryFlagView.setOnClickListener(null);
    tvCountryFlagView = null;
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
    ((TextView) phoneView).setOnEditorActionListener(null);
    phoneView = null;
    ((TextView) edtVerifyCodeView).removeTextChangedListener(edtVerifyCodeTextWatcher);
    // The watcher is removed one line above, before this field is nulled. Swapping the two would
    // pass null to removeTextChangedListener and leave the original watcher attached.
    edtVerifyCodeTextWatcher = null;
    edtVerifyCodeView = null;
    tvTermOfUseSignupView.setOnClickListener(null);
    tvTermOfUseSignupView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    llCheckboxView.setOnClickListener(null);
    llCheckboxView = null;
  }
}
