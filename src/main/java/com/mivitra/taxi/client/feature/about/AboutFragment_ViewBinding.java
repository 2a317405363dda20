/*
 * Connects AboutFragment to its layout. The constructor looks up each required view by id, casts
 * it and stores it in the fragment's field, and gives three of the views click listeners that
 * forward to the fragment's handlers. Those three views are also kept here so unbind can detach
 * their listeners after clearing every field. unbind may run only once per binding.
 */
package com.mivitra.taxi.client.feature.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private AboutFragment target;

  private View emailSupportView;

  private View emailSupport2View;

  private View hotlineView;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment fragment, View source) {
    this.target = fragment;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, and uses
    // the quoted description in its message.
    fragment.mTermsOfUser = Utils.findRequiredViewAsType(source, R.id.txtTermsOfUser, "field 'mTermsOfUser'", TextView.class);
    fragment.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    // The view is fetched without a cast first because it is needed both as the field value and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.tvIfYou, "field 'tvIfYou' and method 'onEmailSupportClick'");
    fragment.tvIfYou = Utils.castView(view, R.id.tvIfYou, "field 'tvIfYou'", TextView.class);
    emailSupportView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEmailSupportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEmailSupport2, "field 'txtEmailSupport2' and method 'onEmailSupport2Click'");
    fragment.txtEmailSupport2 = Utils.castView(view, R.id.txtEmailSupport2, "field 'txtEmailSupport2'", TextView.class);
    emailSupport2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEmailSupport2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtHotlineAbout, "field 'txtHotlineAbout' and method 'onHotlineClick'");
    fragment.txtHotlineAbout = Utils.castView(view, R.id.txtHotlineAbout, "field 'txtHotlineAbout'", TextView.class);
    hotlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onHotlineClick();
      }
    });
    fragment.txtWebsite = Utils.findRequiredViewAsType(source, R.id.txtWebsite, "field 'txtWebsite'", TextView.class);
    fragment.tvTextIF = Utils.findRequiredViewAsType(source, R.id.tvTextIF, "field 'tvTextIF'", TextView.class);
    fragment.wvAbout = Utils.findRequiredViewAsType(source, R.id.wvAbout, "field 'wvAbout'", WebView.class);
    fragment.rlOldFlow = Utils.findRequiredViewAsType(source, R.id.rlOldFlow, "field 'rlOldFlow'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsOfUser = null;
    target.mAppVersion = null;
    target.tvIfYou = null;
    target.txtEmailSupport2 = null;
    target.txtHotlineAbout = null;
    target.txtWebsite = null;
    target.tvTextIF = null;
    target.wvAbout = null;
    target.rlOldFlow = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reference it.
    emailSupportView.setOnClickListener(null);
    emailSupportView = null;
    emailSupport2View.setOnClickListener(null);
    emailSupport2View = null;
    hotlineView.setOnClickListener(null);
    hotlineView = null;
  }
}
