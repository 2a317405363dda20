/*
 * Binds IntroActivity's views and click handlers in Butter Knife style. The constructor looks up
 * each required view under the source view, assigns it to the activity's package-visible fields,
 * and attaches debouncing click listeners to the next, back and skip buttons that call
 * onNextClick, onBackClick and onSkipClick. It keeps the button views so that unbind can detach
 * those listeners and clear every field. unbind may run only once per binding.
 */
package com.mivitra.taxi.client.feature.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View nextButton;
  private View backButton;
  private View skipButton;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    // With no explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception that names the field when the view is missing
    // or of another type, so a layout change shows up at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pagerIntro, "field 'mViewPager'", ViewPager.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'main'", RelativeLayout.class);
    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", TabHost.class);
    target.imvBackground = Utils.findRequiredViewAsType(source, R.id.imvBackground, "field 'imvBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnNextIntro, "method 'onNextClick'");
    nextButton = view;
    // The debouncing listener drops taps that arrive before the previous tap has been handled, so
    // double taps do not skip two pages.
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackIntro, "method 'onBackClick'");
    backButton = view;
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkipIntro, "method 'onSkipClick'");
    skipButton = view;
    skipButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // A second unbind call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.main = null;
    target.mTabHost = null;
    target.imvBackground = null;

    // Removing the listeners stops the button views from keeping the activity reachable after
    // unbind.
    nextButton.setOnClickListener(null);
    nextButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
