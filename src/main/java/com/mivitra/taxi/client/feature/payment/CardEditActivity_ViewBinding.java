/*
 * Binds the card edit screen's views onto the CardEditActivity fields with ButterKnife and wires
 * the scan-card button to onScanCardClick. The constructor does all the lookups and unbind
 * reverses them. Each field keeps the type the layout view is cast to, so the country field is
 * bound as an AutoCompleteTextView and the credit type as a Spinner.
 */
package com.mivitra.taxi.client.feature.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.payment.CardEditText;
import com.mivitra.taxi.client.core.payment.CardHolderEditText;
import com.mivitra.taxi.client.core.payment.CvvEditText;
import com.mivitra.taxi.client.core.payment.MonthYearEditText;

public class CardEditActivity_ViewBinding implements Unbinder {
  private CardEditActivity target;

  private View btnScanCardView;

  @UiThread
  public CardEditActivity_ViewBinding(CardEditActivity target) {
    // Without an explicit root, the lookups search the whole window through its decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardEditActivity_ViewBinding(final CardEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type. The quoted text
    // names the member in that error message.
    target.mHolderEt = Utils.findRequiredViewAsType(source, R.id.edtCardHolder, "field 'mHolderEt'", CardHolderEditText.class);
    target.mCardEt = Utils.findRequiredViewAsType(source, R.id.edtCardNumber, "field 'mCardEt'", CardEditText.class);
    target.mMonthYearEt = Utils.findRequiredViewAsType(source, R.id.edtExpDate, "field 'mMonthYearEt'", MonthYearEditText.class);
    target.mCvvEt = Utils.findRequiredViewAsType(source, R.id.edtCVV, "field 'mCvvEt'", CvvEditText.class);
    target.mZipEt = Utils.findRequiredViewAsType(source, R.id.edtPostalCode, "field 'mZipEt'", EditText.class);
    target.mContainZipCode = Utils.findRequiredView(source, R.id.containZipCode, "field 'mContainZipCode'");
    target.mAddressEt = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'mAddressEt'", EditText.class);
    target.mCityEt = Utils.findRequiredViewAsType(source, R.id.editCity, "field 'mCityEt'", EditText.class);
    target.mStateEt = Utils.findRequiredViewAsType(source, R.id.editState, "field 'mStateEt'", EditText.class);
    target.mCountrySpin = Utils.findRequiredViewAsType(source, R.id.spnCountry, "field 'mCountrySpin'", AutoCompleteTextView.class);
    target.spnCreditType = Utils.findRequiredViewAsType(source, R.id.spnCreditType, "field 'spnCreditType'", Spinner.class);
    target.llForUnion = Utils.findRequiredViewAsType(source, R.id.llForUnion, "field 'llForUnion'", LinearLayout.class);
    target.edtCreditCode = Utils.findRequiredViewAsType(source, R.id.edtCreditCode, "field 'edtCreditCode'", EditText.class);
    target.llCardInfo = Utils.findRequiredViewAsType(source, R.id.llCardInfo, "field 'llCardInfo'", LinearLayout.class);
    // The scan button has no field on the activity, so the view is kept here only so that unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.btnScanCard, "method 'onScanCardClick'");
    btnScanCardView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanCardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHolderEt = null;
    target.mCardEt = null;
    target.mMonthYearEt = null;
    target.mCvvEt = null;
    target.mZipEt = null;
    target.mContainZipCode = null;
    target.mAddressEt = null;
    target.mCityEt = null;
    target.mStateEt = null;
    target.mCountrySpin = null;
    target.spnCreditType = null;
    target.llForUnion = null;
    target.edtCreditCode = null;
    target.llCardInfo = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // button.
    btnScanCardView.setOnClickListener(null);
    btnScanCardView = null;
  }
}
