/*
 * Connects ReferFragment's views and click handlers. Six views are stored in fragment fields. Four
 * views (the two email texts, the hotline text and the share row) get DebouncingOnClickListeners
 * that forward to onEmailSupportClick, onEmailSupport2Click, onHotlineClick and onShareClick,
 * which suppresses rapid repeated taps. The clickable views are also kept in this object's own
 * fields so that unbind can remove their listeners after the fragment's fields have been cleared.
 */
package com.mivitra.taxi.client.feature.refer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class ReferFragment_ViewBinding implements Unbinder {
  private ReferFragment target;

  /**
   * Kept only so that unbind can detach the listener from this view; the same holds for the three
   * view fields below.
   */
  private View emailSupportView1;

  private View emailSupportView2;

  private View hotlineView;

  private View shareView;

  @UiThread
  public ReferFragment_ViewBinding(final ReferFragment referFragment, View source) {
    this.target = referFragment;

    referFragment.mButtonTwitter = Utils.findRequiredViewAsType(source, R.id.btnTwitter, "field 'mButtonTwitter'", Button.class);
    referFragment.mButtonFacebook = Utils.findRequiredViewAsType(source, R.id.btnFace, "field 'mButtonFacebook'", Button.class);
    // One lookup serves two purposes: the view is cast into the tvEmail1 field and also given the
    // click handler. The description string names both so that a failed lookup reports what
    // depended on the view.
    View view = Utils.findRequiredView(source, R.id.tvEmail1, "field 'tvEmail1' and method 'onEmailSupportClick'");
    referFragment.tvEmail1 = Utils.castView(view, R.id.tvEmail1, "field 'tvEmail1'", TextView.class);
    emailSupportView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        referFragment.onEmailSupportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmail2, "field 'tvEmail2' and method 'onEmailSupport2Click'");
    referFragment.tvEmail2 = Utils.castView(view, R.id.tvEmail2, "field 'tvEmail2'", TextView.class);
    emailSupportView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        referFragment.onEmailSupport2Click();
      }
    });
    referFragment.llHotLine = Utils.findRequiredViewAsType(source, R.id.llHotLine, "field 'llHotLine'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvHotline, "field 'tvHotline' and method 'onHotlineClick'");
    referFragment.tvHotline = Utils.castView(view, R.id.tvHotline, "field 'tvHotline'", TextView.class);
    hotlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        referFragment.onHotlineClick();
      }
    });
    // The share row is bound only for clicks and has no field in the fragment, so shareView is the
    // only reference to it here.
    view = Utils.findRequiredView(source, R.id.llShare, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        referFragment.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonTwitter = null;
    target.mButtonFacebook = null;
    target.tvEmail1 = null;
    target.tvEmail2 = null;
    target.llHotLine = null;
    target.tvHotline = null;

    // Removing each listener drops the anonymous class that holds the fragment, so a view that
    // outlives the fragment no longer keeps it reachable.
    emailSupportView1.setOnClickListener(null);
    emailSupportView1 = null;
    emailSupportView2.setOnClickListener(null);
    emailSupportView2 = null;
    hotlineView.setOnClickListener(null);
    hotlineView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
