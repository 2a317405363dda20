/*
 * Binds the receipt activity's views: the constructor finds each required view in the source (the
 * window's decor view by default). It stores ivScrollReceipt and tvPaidDetail on the activity and
 * attaches debounced click listeners that call onScroll for two views, plus onStatusClick and
 * onSubTotalClick. unbind reverses all of this once, nulling the activity fields and removing the
 * listeners.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class ReceiptDetailActivity_ViewBinding implements Unbinder {
  private ReceiptDetailActivity target;

  private View ivScrollReceiptView;

  private View llContainScrView;

  private View llStatusRDView;

  private View llSubtotalView;

  @UiThread
  public ReceiptDetailActivity_ViewBinding(ReceiptDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptDetailActivity_ViewBinding(final ReceiptDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing from the layout; the description string only serves that error
    // message.
    view = Utils.findRequiredView(source, R.id.ivScrollReceipt, "field 'ivScrollReceipt' and method 'onScroll'");
    target.ivScrollReceipt = Utils.castView(view, R.id.ivScrollReceipt, "field 'ivScrollReceipt'", ImageView.class);
    ivScrollReceiptView = view;
    // The anonymous listener captures the activity, which is why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScroll();
      }
    });
    target.tvPaidDetail = Utils.findRequiredViewAsType(source, R.id.tvPaidDetail, "field 'tvPaidDetail'", TextView.class);
    // The container is bound for its click only, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.llContainScr, "method 'onScroll'");
    llContainScrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScroll();
      }
    });
    view = Utils.findRequiredView(source, R.id.llStatusRD, "method 'onStatusClick'");
    llStatusRDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStatusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubtotal, "method 'onSubTotalClick'");
    llSubtotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubTotalClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptDetailActivity target = this.target;
    // Allows a single unbind; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScrollReceipt = null;
    target.tvPaidDetail = null;

    // Removing each listener drops the views' references to the activity before the stored views
    // are released.
    ivScrollReceiptView.setOnClickListener(null);
    ivScrollReceiptView = null;
    llContainScrView.setOnClickListener(null);
    llContainScrView = null;
    llStatusRDView.setOnClickListener(null);
    llStatusRDView = null;
    llSubtotalView.setOnClickListener(null);
    llSubtotalView = null;
  }
}
