/*
 * Wires ProfileEditActivity's view fields and click handlers to views found in a layout, and later
 * undoes that wiring. The constructor looks up each view by id, casts it to the field's type and
 * stores it on the activity. For clickable views it also attaches a debouncing listener that calls
 * the activity's handler. Views with listeners are kept in this object's own fields, so unbind can
 * detach the listeners after clearing the activity's fields. The constructor runs on the UI thread
 * and needs every listed id in the view tree, and unbind may be called only once per instance.
 */
package com.mivitra.taxi.client.feature.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.control.RoundedImageView;

public class ProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private ProfileEditActivity target;

  /**
   * Each of these holds a view that received a click listener, so unbind can still reach it after
   * the activity's own field has been cleared.
   */
  private View avatarProfileView;
  private View dobView;
  private View countryView;
  private View genderView;
  private View saveView;
  private View countryLayoutView;
  private View birthdayView;

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity activity) {
    // Uses the window's decor view as the search root, so each id is looked up anywhere in the
    // activity's window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ProfileEditActivity_ViewBinding(final ProfileEditActivity activity, View view) {
    this.target = activity;

    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error. The same view is then cast into the field, kept locally for unbind and
    // given a listener.
    View imAvatarProfile = Utils.findRequiredView(view, R.id.imAvatarProfile, "field 'mAvatarProfile' and method 'onAvatarClick'");
    activity.mAvatarProfile = Utils.castView(imAvatarProfile, R.id.imAvatarProfile, "field 'mAvatarProfile'", RoundedImageView.class);
    avatarProfileView = imAvatarProfile;
    // The debouncing listener drops clicks that follow an accepted one too closely, so a quick
    // double tap invokes onAvatarClick once.
    imAvatarProfile.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onAvatarClick();
      }
    });
    activity.mEditTextEmail = Utils.findRequiredViewAsType(view, R.id.tvEmailProfile, "field 'mEditTextEmail'", EditText.class);
    activity.mEditTextLastName = Utils.findRequiredViewAsType(view, R.id.tvLastName, "field 'mEditTextLastName'", EditText.class);
    activity.mEditTextFirstName = Utils.findRequiredViewAsType(view, R.id.tvFirstName, "field 'mEditTextFirstName'", EditText.class);
    activity.tvFullName = Utils.findRequiredViewAsType(view, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    activity.mEditTextTip = Utils.findRequiredViewAsType(view, R.id.tvTipDefault, "field 'mEditTextTip'", EditText.class);
    // No type check is made here; the progress indicator is stored as a plain View.
    activity.mProgressAvatar = Utils.findRequiredView(view, R.id.progressAvatar, "field 'mProgressAvatar'");

    // The date-of-birth text and the llBirthday row further down both call onCalendarClick, so
    // tapping either one runs the same handler.
    View tvDOB = Utils.findRequiredView(view, R.id.tvDOBProfileEdit, "field 'mEditTextDOB' and method 'onCalendarClick'");
    activity.mEditTextDOB = Utils.castView(tvDOB, R.id.tvDOBProfileEdit, "field 'mEditTextDOB'", TextView.class);
    dobView = tvDOB;
    tvDOB.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCalendarClick();
      }
    });
    activity.mEditTextStreet = Utils.findRequiredViewAsType(view, R.id.tvStreetProfile, "field 'mEditTextStreet'", EditText.class);
    activity.mEditTextCity = Utils.findRequiredViewAsType(view, R.id.tvCityProfile, "field 'mEditTextCity'", EditText.class);
    activity.mEditTextState = Utils.findRequiredViewAsType(view, R.id.tvStateProfile, "field 'mEditTextState'", EditText.class);
    activity.mEditTextZipCode = Utils.findRequiredViewAsType(view, R.id.tvZipcodeProfile, "field 'mEditTextZipCode'", EditText.class);

    // Same pattern as the date field: both tvCountryProfile and the llCountry row route to
    // onCountryClick.
    View tvCountry = Utils.findRequiredView(view, R.id.tvCountryProfile, "field 'mEditTextCountry' and method 'onCountryClick'");
    activity.mEditTextCountry = Utils.castView(tvCountry, R.id.tvCountryProfile, "field 'mEditTextCountry'", TextView.class);
    countryView = tvCountry;
    tvCountry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCountryClick();
      }
    });
    activity.scProfile = Utils.findRequiredViewAsType(view, R.id.scProfile, "field 'scProfile'", ScrollView.class);
    activity.llCountryList = Utils.findRequiredViewAsType(view, R.id.llCountryList, "field 'llCountryList'", LinearLayout.class);
    activity.listCountryView = Utils.findRequiredViewAsType(view, R.id.listCountryView, "field 'listCountryView'", ListView.class);

    View tvGenderProfile = Utils.findRequiredView(view, R.id.tvGenderProfile, "field 'tvGenderProfile' and method 'onGenderClick'");
    activity.tvGenderProfile = Utils.castView(tvGenderProfile, R.id.tvGenderProfile, "field 'tvGenderProfile'", TextView.class);
    genderView = tvGenderProfile;
    tvGenderProfile.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onGenderClick();
      }
    });

    // The save button has no activity field. It is looked up only to attach its click listener,
    // and kept in saveView for unbind.
    View btnSave = Utils.findRequiredView(view, R.id.btn_save, "method 'onSaveProfile'");
    saveView = btnSave;
    btnSave.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onSaveProfile();
      }
    });

    View llCountry = Utils.findRequiredView(view, R.id.llCountry, "method 'onCountryClick'");
    countryLayoutView = llCountry;
    llCountry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCountryClick();
      }
    });

    View llBirthday = Utils.findRequiredView(view, R.id.llBirthday, "method 'onCalendarClick'");
    birthdayView = llBirthday;
    llBirthday.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCalendarClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ProfileEditActivity activity = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Dropping the activity's references to its views lets the view tree be released even while
    // the activity object is still reachable.
    activity.mAvatarProfile = null;
    activity.mEditTextEmail = null;
    activity.mEditTextLastName = null;
    activity.mEditTextFirstName = null;
    activity.tvFullName = null;
    activity.mEditTextTip = null;
    activity.mProgressAvatar = null;
    activity.mEditTextDOB = null;
    activity.mEditTextStreet = null;
    activity.mEditTextCity = null;
    activity.mEditTextState = null;
    activity.mEditTextZipCode = null;
    activity.mEditTextCountry = null;
    activity.scProfile = null;
    activity.llCountryList = null;
    activity.listCountryView = null;
    activity.tvGenderProfile = null;

    // Listeners are also removed from the views themselves, because each anonymous listener
    // captures the activity and would keep calling its handlers.
    avatarProfileView.setOnClickListener(null);
    avatarProfileView = null;
    dobView.setOnClickListener(null);
    dobView = null;
    countryView.setOnClickListener(null);
    countryView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    countryLayoutView.setOnClickListener(null);
    countryLayoutView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
  }
}
