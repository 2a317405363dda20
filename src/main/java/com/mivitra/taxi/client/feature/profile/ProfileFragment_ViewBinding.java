/*
 * Attaches a profile fragment's views to its fields and its click handlers to three views, then
 * undoes both when unbind is called. The constructor looks up every view by id inside the given
 * root view, casts it to the field's type and stores it on the fragment. The company, home address
 * and frequent address views get listeners that call back into the fragment. The constructor must
 * run after the fragment's layout exists, and unbind must be called once, before the fragment's
 * views are discarded.
 */
package com.mivitra.taxi.client.feature.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.control.RoundedImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, and a null value marks that the
   * bindings have already been cleared.
   */
  private ProfileFragment target;

  /**
   * These three views are kept only so that unbind can remove the click listeners set on them; the
   * fragment holds no reference to them through this binding.
   */
  private View companyClickView;
  private View homeAddressClickView;
  private View frequentAddressClickView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment fragment, View source) {
    this.target = fragment;

    View view;
    // Each lookup throws if the id is missing from the layout, and the quoted description names
    // the field in that error, so a layout change that drops a view fails here rather than later
    // with a null field.
    view = Utils.findRequiredView(source, R.id.imAvatarProfile, "field 'mAvatarProfile'");
    fragment.mAvatarProfile = Utils.castView(view, R.id.imAvatarProfile, "field 'mAvatarProfile'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.tvPhoneProfile, "field 'mEditTextPhone'");
    fragment.mEditTextPhone = Utils.castView(view, R.id.tvPhoneProfile, "field 'mEditTextPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvEmailProfile, "field 'mEditTextEmail'");
    fragment.mEditTextEmail = Utils.castView(view, R.id.tvEmailProfile, "field 'mEditTextEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvLastName, "field 'mEditTextLastName'");
    fragment.mEditTextLastName = Utils.castView(view, R.id.tvLastName, "field 'mEditTextLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvFirstName, "field 'mEditTextFirstName'");
    fragment.mEditTextFirstName = Utils.castView(view, R.id.tvFirstName, "field 'mEditTextFirstName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvTipDefault, "field 'mEditTextTip'");
    fragment.mEditTextTip = Utils.castView(view, R.id.tvTipDefault, "field 'mEditTextTip'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvFullName, "field 'tvFullName'");
    fragment.tvFullName = Utils.castView(view, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    // This view is stored without a cast, so any kind of view in the layout satisfies the field.
    fragment.mProgressAvatar = Utils.findRequiredView(source, R.id.progressAvatar, "field 'mProgressAvatar'");
    view = Utils.findRequiredView(source, R.id.imvEditHomeAddress, "field 'imvEditHomeAddress'");
    fragment.imvEditHomeAddress = Utils.castView(view, R.id.imvEditHomeAddress, "field 'imvEditHomeAddress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvHomeAddressProfile, "field 'tvHomeAddressProfile'");
    fragment.tvHomeAddressProfile = Utils.castView(view, R.id.tvHomeAddressProfile, "field 'tvHomeAddressProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imvEditFrequentAddress, "field 'imvEditFrequentAddress'");
    fragment.imvEditFrequentAddress = Utils.castView(view, R.id.imvEditFrequentAddress, "field 'imvEditFrequentAddress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvFrequentAddressProfile, "field 'tvFrequentAddressProfile'");
    fragment.tvFrequentAddressProfile = Utils.castView(view, R.id.tvFrequentAddressProfile, "field 'tvFrequentAddressProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCorporateInfo, "field 'llCorporateInfo'");
    fragment.llCorporateInfo = Utils.castView(view, R.id.llCorporateInfo, "field 'llCorporateInfo'", LinearLayout.class);
    // The description names both the field and the click method, because this one view serves as
    // both.
    view = Utils.findRequiredView(source, R.id.tvCompany, "field 'tvCompany' and method 'onAddCompanyClick'");
    fragment.tvCompany = Utils.castView(view, R.id.tvCompany, "field 'tvCompany'", TextView.class);
    companyClickView = view;
    // The anonymous listener captures the fragment, which is why unbind must later remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onAddCompanyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGenderProfile, "field 'tvGenderProfile'");
    fragment.tvGenderProfile = Utils.castView(view, R.id.tvGenderProfile, "field 'tvGenderProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDOBProfile, "field 'tvDOBProfile'");
    fragment.tvDOBProfile = Utils.castView(view, R.id.tvDOBProfile, "field 'tvDOBProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStreetProfile, "field 'tvStreetProfile'");
    fragment.tvStreetProfile = Utils.castView(view, R.id.tvStreetProfile, "field 'tvStreetProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCityProfile, "field 'tvCityProfile'");
    fragment.tvCityProfile = Utils.castView(view, R.id.tvCityProfile, "field 'tvCityProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStateProfile, "field 'tvStateProfile'");
    fragment.tvStateProfile = Utils.castView(view, R.id.tvStateProfile, "field 'tvStateProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvZipCodeProfile, "field 'tvZipCodeProfile'");
    fragment.tvZipCodeProfile = Utils.castView(view, R.id.tvZipCodeProfile, "field 'tvZipCodeProfile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCountryProfile, "field 'tvCountryProfile'");
    fragment.tvCountryProfile = Utils.castView(view, R.id.tvCountryProfile, "field 'tvCountryProfile'", TextView.class);
    // The home and frequent address rows are bound only for clicks, so no fragment field receives
    // them.
    view = Utils.findRequiredView(source, R.id.llAddressHome, "method 'onHomeAddressClick'");
    homeAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onHomeAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAddressFrequent, "method 'onFrequentAddressClick'");
    frequentAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFrequentAddressClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local and the field is nulled before anything else, so a second
    // call to unbind throws instead of clearing twice.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field releases the fragment's hold on its old view hierarchy.
    target.mAvatarProfile = null;
    target.mEditTextPhone = null;
    target.mEditTextEmail = null;
    target.mEditTextLastName = null;
    target.mEditTextFirstName = null;
    target.mEditTextTip = null;
    target.tvFullName = null;
    target.mProgressAvatar = null;
    target.imvEditHomeAddress = null;
    target.tvHomeAddressProfile = null;
    target.imvEditFrequentAddress = null;
    target.tvFrequentAddressProfile = null;
    target.llCorporateInfo = null;
    target.tvCompany = null;
    target.tvGenderProfile = null;
    target.tvDOBProfile = null;
    target.tvStreetProfile = null;
    target.tvCityProfile = null;
    target.tvStateProfile = null;
    target.tvZipCodeProfile = null;
    target.tvCountryProfile = null;

    // Removing each listener drops the view's hold on the fragment through the captured reference,
    // and nulling the field releases the view itself.
    companyClickView.setOnClickListener(null);
    companyClickView = null;
    homeAddressClickView.setOnClickListener(null);
    homeAddressClickView = null;
    frequentAddressClickView.setOnClickListener(null);
    frequentAddressClickView = null;
  }
}
