package com.mivitra.taxi.client.feature.receipt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

/**
 * This class binds the activity's annotated views and click handlers to the inflated layout, and
 * clears them in unbind.
 */
public class PaymentCompletedActivity_ViewBinding implements Unbinder {
  private PaymentCompletedActivity target;

  /**
   * These keep references to the clicked views so their listeners can be detached in unbind.
   */
  private View btnNoThanksView;

  private View imvShowDetailView;

  private View btnCloseView;

  @UiThread
  public PaymentCompletedActivity_ViewBinding(PaymentCompletedActivity target) {
    // By default the views are looked up from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentCompletedActivity_ViewBinding(final PaymentCompletedActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.tvPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tvPaymentMethod, "field 'tvPaymentMethod'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotalPaid, "field 'tvTotal'", TextView.class);
    target.tvFareDetail = Utils.findRequiredViewAsType(source, R.id.tvFareDetail, "field 'tvFareDetail'", TextView.class);
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rgLike, "field 'mRadioGroup'", RadioGroup.class);
    target.tvPaidDetailCompleted = Utils.findRequiredViewAsType(source, R.id.tvPaidDetailCompleted, "field 'tvPaidDetailCompleted'", TextView.class);
    target.llRateDriver = Utils.findRequiredViewAsType(source, R.id.llRateDriver, "field 'llRateDriver'", LinearLayout.class);
    target.llPaidDetail = Utils.findRequiredViewAsType(source, R.id.llPaidDetail, "field 'llPaidDetail'", LinearLayout.class);
    target.tvSubtotalAmount = Utils.findRequiredViewAsType(source, R.id.tvSubtotalAmount, "field 'tvSubtotalAmount'", TextView.class);
    target.tvTechFeeAmount = Utils.findRequiredViewAsType(source, R.id.tvTechFeeAmount, "field 'tvTechFeeAmount'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.tvTipAmount = Utils.findRequiredViewAsType(source, R.id.tvTipAmount, "field 'tvTipAmount'", TextView.class);
    target.tvPromoAmount = Utils.findRequiredViewAsType(source, R.id.tvPromoAmount, "field 'tvPromoAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotalAmount'", TextView.class);
    target.tvBookingFee = Utils.findRequiredViewAsType(source, R.id.tvBookingFee, "field 'tvBookingFee'", TextView.class);
    target.rtVehicle = Utils.findRequiredViewAsType(source, R.id.rtVehicle, "field 'rtVehicle'", RatingBar.class);
    target.rtDriver = Utils.findRequiredViewAsType(source, R.id.rtDriver, "field 'rtDriver'", RatingBar.class);
    target.llRateVehicle = Utils.findRequiredViewAsType(source, R.id.llRateVehicle, "field 'llRateVehicle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNoThanksPayment, "method 'onDoneClick'");
    btnNoThanksView = view;
    // The debouncing listener ignores rapid repeat clicks, so onDoneClick does not send the rating
    // or delete the receipt twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvShowDetail, "method 'onShowClick'");
    imvShowDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentCompletedActivity target = this.target;
    // Calling unbind twice is an error, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails fast.
    this.target = null;

    target.tvPaymentMethod = null;
    target.tvTotal = null;
    target.tvFareDetail = null;
    target.edtComment = null;
    target.mRadioGroup = null;
    target.tvPaidDetailCompleted = null;
    target.llRateDriver = null;
    target.llPaidDetail = null;
    target.tvSubtotalAmount = null;
    target.tvTechFeeAmount = null;
    target.tvTaxAmount = null;
    target.tvTipAmount = null;
    target.tvPromoAmount = null;
    target.tvTotalAmount = null;
    target.tvBookingFee = null;
    target.rtVehicle = null;
    target.rtDriver = null;
    target.llRateVehicle = null;

    // The listeners are removed so the views no longer hold the anonymous classes, and through
    // them the activity.
    btnNoThanksView.setOnClickListener(null);
    btnNoThanksView = null;
    imvShowDetailView.setOnClickListener(null);
    imvShowDetailView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
