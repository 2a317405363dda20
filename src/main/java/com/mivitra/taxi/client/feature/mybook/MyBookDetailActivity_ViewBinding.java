/*
 * Connects MyBookDetailActivity to its layout. The constructor looks up each required view by id,
 * stores most of them in the activity's fields, and attaches debounced click listeners that call
 * the activity's handler methods. unbind reverses this by nulling those fields and removing every
 * listener, and it can succeed only once per binding.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class MyBookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MyBookDetailActivity target;

  /**
   * Each View field below keeps a clickable view so unbind can remove its listener.
   */
  private View btnCallView;

  private View btnCancelBookView;

  private View btnLinkTrackView;

  private View btnMessageView;

  private View btnWrongPsgView;

  private View tvEditExDestinationView;

  private View tvEditNoteView;

  private View tvEditToBookView;

  @UiThread
  public MyBookDetailActivity_ViewBinding(MyBookDetailActivity target) {
    // Uses the window decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBookDetailActivity_ViewBinding(final MyBookDetailActivity target, View source) {
    this.target = target;

    View view;
    // These three containers are looked up and cast to LinearLayout; findRequiredViewAsType throws
    // if a view is missing or of another type.
    target.mContentButton = Utils.findRequiredViewAsType(source, R.id.containerButton, "field 'mContentButton'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.llScroll, "field 'mScrollView'", LinearLayout.class);
    target.mContentInfo = Utils.findRequiredViewAsType(source, R.id.containerDriver, "field 'mContentInfo'", LinearLayout.class);
    // findRequiredView followed by castView is used when a view is both stored in a field and
    // given a click handler; the raw view kept here is what unbind later detaches.
    view = Utils.findRequiredView(source, R.id.btnMessage, "field 'mBtnMessage' and method 'onMessageClick'");
    target.mBtnMessage = Utils.castView(view, R.id.btnMessage, "field 'mBtnMessage'", Button.class);
    btnMessageView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so one quick
    // double tap does not run onMessageClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCall, "field 'mBtnCall' and method 'onCallClick'");
    target.mBtnCall = Utils.castView(view, R.id.btnCall, "field 'mBtnCall'", Button.class);
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelBook, "field 'mBtnCancel' and method 'onCancelClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancelBook, "field 'mBtnCancel'", Button.class);
    btnCancelBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLinkTrack, "field 'btnLinkTrack' and method 'onLinkTrackClick'");
    target.btnLinkTrack = Utils.castView(view, R.id.btnLinkTrack, "field 'btnLinkTrack'", Button.class);
    btnLinkTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkTrackClick();
      }
    });
    // Display-only views get no listener, so nulling the field is their only cleanup.
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tvDestination, "field 'tvDestination'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvEditToBook, "field 'tvEditToBook' and method 'onEditDestinationClick'");
    // tvEditToBook and tvEditExDestination are cast to ImageButton, and a different widget type in
    // the layout makes castView throw.
    target.tvEditToBook = Utils.castView(view, R.id.tvEditToBook, "field 'tvEditToBook'", ImageButton.class);
    tvEditToBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditDestinationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditExDestination, "field 'tvEditExDestination' and method 'onEditExDestinationClick'");
    target.tvEditExDestination = Utils.castView(view, R.id.tvEditExDestination, "field 'tvEditExDestination'", ImageButton.class);
    tvEditExDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditExDestinationClick();
      }
    });
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tvDiscount, "field 'tvDiscount'", TextView.class);
    // llExDestination and viewBelowAddAddress are kept as plain View, so no type check applies to
    // them.
    target.llExDestination = Utils.findRequiredView(source, R.id.llExDestination, "field 'llExDestination'");
    target.viewBelowAddAddress = Utils.findRequiredView(source, R.id.viewBelowAddAddress, "field 'viewBelowAddAddress'");
    // btnWrongPsg and tvEditNote only get click handlers; the activity has no field for them, so
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.btnWrongPsg, "method 'onWrongPsgClick'");
    btnWrongPsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWrongPsgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditNote, "method 'onEditNoteClick'");
    tvEditNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditNoteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookDetailActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen stored views are cleared, including those without listeners.
    target.mContentButton = null;
    target.mScrollView = null;
    target.mContentInfo = null;
    target.mBtnMessage = null;
    target.mBtnCall = null;
    target.mBtnCancel = null;
    target.btnLinkTrack = null;
    target.tvDestination = null;
    target.tvEditToBook = null;
    target.tvEditExDestination = null;
    target.tvDiscount = null;
    target.llExDestination = null;
    target.viewBelowAddAddress = null;

    // Each of the eight clickable views loses its listener before its reference is dropped, so
    // later clicks cannot reach the released activity.
    btnMessageView.setOnClickListener(null);
    btnMessageView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnCancelBookView.setOnClickListener(null);
    btnCancelBookView = null;
    btnLinkTrackView.setOnClickListener(null);
    btnLinkTrackView = null;
    tvEditToBookView.setOnClickListener(null);
    tvEditToBookView = null;
    tvEditExDestinationView.setOnClickListener(null);
    tvEditExDestinationView = null;
    btnWrongPsgView.setOnClickListener(null);
    btnWrongPsgView = null;
    tvEditNoteView.setOnClickListener(null);
    tvEditNoteView = null;
  }
}
