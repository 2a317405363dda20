/*
 * Shows the signed-in user's profile, read from local storage through DatabaseManager: name,
 * contact fields, gender, birth date, postal address, default tip, avatar, corporate membership
 * and saved home and frequent addresses. populateUserInfo fills the views when the view is created
 * and again after the edit screen reports success. onResume separately refreshes the company line
 * from the server, or clears it when no corporate id is stored. Taps open the company, address
 * search or edit screens. onActivityResult uses request code 1 for the edit screen and 3 for both
 * address searches, telling the two searches apart by the returned searchType.
 */
package com.mivitra.taxi.client.feature.profile;

import unnamed.Address;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.control.RoundedImageView;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;

import unnamed.BaseFragment;
import unnamed.ApiFactory;
import unnamed.CorporateInfo;
import unnamed.DeviceDbHelper;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.ProfileModel;
import unnamed.RxSchedulers;
import unnamed.ApiService;
import unnamed.Result;
import unnamed.User;

public class ProfileFragment extends BaseFragment {
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvPhoneProfile)
    EditText mEditTextPhone;
    @BindView(R.id.tvTipDefault)
    EditText mEditTextTip;
    @BindView(R.id.tvEmailProfile)
    TextView mEditTextEmail;
    @BindView(R.id.tvFirstName)
    EditText mEditTextFirstName;
    @BindView(R.id.tvLastName)
    EditText mEditTextLastName;

    @BindView(R.id.tvDOBProfile)
    TextView tvDOBProfile;
    @BindView(R.id.tvGenderProfile)
    TextView tvGenderProfile;
    @BindView(R.id.tvStreetProfile)
    TextView tvStreetProfile;
    @BindView(R.id.tvCityProfile)
    TextView tvCityProfile;

    @BindView(R.id.tvStateProfile)
    TextView tvStateProfile;
    @BindView(R.id.tvZipCodeProfile)
    TextView tvZipCodeProfile;
    @BindView(R.id.tvCountryProfile)
    TextView tvCountryProfile;

    @BindView(R.id.llCorporateInfo)
    LinearLayout llCorporateInfo;
    @BindView(R.id.tvCompany)
    TextView tvCompany;

    @BindView(R.id.tvHomeAddressProfile)
    TextView tvHomeAddressProfile;
    @BindView(R.id.tvFrequentAddressProfile)
    TextView tvFrequentAddressProfile;
    @BindView(R.id.imvEditHomeAddress)
    ImageView imvEditHomeAddress;
    @BindView(R.id.imvEditFrequentAddress)
    ImageView imvEditFrequentAddress;

    @BindView(R.id.imAvatarProfile)
    RoundedImageView mAvatarProfile;
    @BindView(R.id.progressAvatar)
    View mProgressAvatar;

    /**
     * Last corporate info received from the server, or null when none is stored or loaded.
     * onAddCompanyClick branches on it.
     */
    private CorporateInfo corporateInfo;
    /**
     * The user's profile as last read by populateUserInfo. It may be null, and it is passed as is
     * to the edit screen.
     */
    private ProfileModel profile;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the edit action appears.
        setHasOptionsMenu(true);
        setTitle(R.string.menu_profile);
        populateUserInfo();
        setupAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the corporate screens reloads or clears the
        // company line.
        if (!TextUtils.isEmpty(DatabaseManager.getInstance(getActivity()).getCorporateId())) {
            loadCorporateInfo();
        } else {
            // Clearing corporateInfo makes a later tap on tvCompany open AddCorporateActivity
            // rather than the detail screen.
            corporateInfo = null;
            tvCompany.setText(null);
            tvCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void loadCorporateInfo() {
        Activity activity = getActivity();
        ApiService service = ApiFactory.createApi(activity, ApiService.class);
        // The subscription is handed to addSubscription from BaseFragment. Each of the three
        // outcome paths below calls DialogUtils.closeMessage.
        addSubscription(service.getTravelerInfo()
                .compose(RxSchedulers.apply())
                .subscribe(response -> {
                    // A null response only closes the message and leaves the earlier company text
                    // and corporateInfo unchanged.
                    if (response != null) {
                        DialogUtils.closeMessage();
                        corporateInfo = response.getCorporateInfo();
                        if (corporateInfo != null) {
                            tvCompany.setText(corporateInfo.getName());
                            // The info icon appears only for status 0 or 1. Other statuses show
                            // the name with no icon, clearing one set on an earlier load.
                            if (corporateInfo.getStatus() == 1 || corporateInfo.getStatus() == 0) {
                                tvCompany.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.ic_info_status,
                                        0);
                            } else {
                                tvCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        } else {
                            // The response had no corporate info, so text and icon are cleared and
                            // corporateInfo is null, and tapping opens the add screen.
                            tvCompany.setText(null);
                            tvCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    } else {
                        DialogUtils.closeMessage();
                    }
                }, error -> {
                    // Errors go to Result.error and leave the displayed company and corporateInfo
                    // as they were.
                    Result.error(error);
                    DialogUtils.closeMessage();
                }));
    }

    /**
     * Maps a stored gender index to its label from R.array.gender. Only 0 and 1 are looked up, so
     * any other value, such as 2 or -1, yields an empty string and never indexes past those two
     * entries.
     */
    String getGenderText(int index) {
        String genderText = "";

        if (index == 1 || index == 0) {
            genderText = getResources().getStringArray(R.array.gender)[index];
        }

        return genderText;
    }

    private void populateUserInfo() {

        Activity activity = getActivity();
        // The corporate block is only ever made visible here and is never hidden by this method
        // when the flag is off.
        if(DatabaseManager.getInstance(activity).isShowCorporateInfo()) {
            llCorporateInfo.setVisibility(View.VISIBLE);
        }
        // With no stored user, every user field keeps its previous text, but the home and frequent
        // addresses below are still filled.
        User user = DatabaseManager.getInstance(activity).getUser();
        if (user != null) {
            profile = user.getProfile();
            tvFullName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
            mEditTextPhone.setText(user.getPhoneFormat().getFull());
            mEditTextEmail.setText(user.getEmail());
            mEditTextLastName.setText(user.getLastName());
            mEditTextFirstName.setText(user.getFirstName());

            // Without a profile, the gender, birth date and address views are not touched.
            if (profile != null) {
                tvGenderProfile.setText(getGenderText(profile.getGender()));
                tvDOBProfile.setText(profile.getDob());
                // ProfileModel gives an empty address when the profile has none.
                tvStreetProfile.setText(profile.getAddress().getStreet());
                tvCityProfile.setText(profile.getAddress().getCity());
                tvStateProfile.setText(profile.getAddress().getState());
                tvZipCodeProfile.setText(profile.getAddress().getZipcode());
                tvCountryProfile.setText(profile.getAddress().getCountry());
            }

            if (DatabaseManager.getInstance(activity).isTipActive()) {
                // "%%" prints a literal percent sign, so a tip of 15 shows as "15%".
                mEditTextTip.setText(String.format("%s%%", String.valueOf(user.getTips())));
            } else {
                // When tips are inactive the whole default-tip row is hidden, looked up through
                // the host activity.
                activity.findViewById(R.id.llTipDefault).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(user.getAvatar())) {
                // The spinner is shown before the load and hidden by both listener callbacks, so
                // it disappears whether the image loads or fails.
                mProgressAvatar.setVisibility(View.VISIBLE);

                // The stored avatar value is a path appended to the image base URL from
                // DeviceDbHelper.
                String url = DeviceDbHelper.getInstance(activity).getImageUrl() + user.getAvatar();
                Glide.with(this)
                        .load(url)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                mProgressAvatar.setVisibility(View.GONE);
                                // Returning false lets Glide carry on with its normal handling, so
                                // the target still receives the image or the failure.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mProgressAvatar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(mAvatarProfile);
            } else {
                mProgressAvatar.setVisibility(View.GONE);
            }
        }

        Address home = DatabaseManager.getInstance(activity).getHome();
        // A missing home address hides the edit icon but leaves whatever text the view already
        // holds; the frequent address below works the same way.
        if(home != null) {
            tvHomeAddressProfile.setText(home.getAddress());
            imvEditHomeAddress.setVisibility(View.VISIBLE);
        } else {
            imvEditHomeAddress.setVisibility(View.GONE);
        }

        Address frequent = DatabaseManager.getInstance(activity).getFrequent();
        if(frequent != null) {
            tvFrequentAddressProfile.setText(frequent.getAddress());
            imvEditFrequentAddress.setVisibility(View.VISIBLE);
        } else {
            imvEditFrequentAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Click add company
     */
    @OnClick(R.id.tvCompany)
    void onAddCompanyClick() {
        // open add corporate screen
        if (corporateInfo == null) {
            // A null corporateInfo opens the add screen: none is stored, none has loaded yet, or
            // the response lacked it. Otherwise the detail screen opens.
            openScreen(AddCorporateActivity.class);
        } else {
            openScreen(CorporateDetailActivity.class);
        }
    }

    @OnClick(R.id.llAddressHome)
    void onHomeAddressClick() {
        // Both address rows start the same search screen with request code 3. The searchType extra
        // tells onActivityResult which row to update.
        Intent mIntent = new Intent(getActivity(), SearchLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchType", SearchLocationActivity.SearchType.home);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 3);
    }

    @OnClick(R.id.llAddressFrequent)
    void onFrequentAddressClick() {

        Intent mIntent = new Intent(getActivity(), SearchLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchType", SearchLocationActivity.SearchType.frequent);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 3);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.action_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Only the edit action is handled here. Any other item returns false so it can be
            // handled elsewhere.
            case R.id.actionEdit:
                openEditProfile();
                return true;
        }
        return false;
    }

    private void openEditProfile() {
        // The edit screen gets the displayed fields' current text, the stored avatar path and the
        // profile object. Request code 1 makes onActivityResult reload everything on success.
        Intent mIntent = new Intent(getActivity(), ProfileEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "ProfileActivity");
        bundle.putString("email", mEditTextEmail.getText().toString());
        bundle.putString("ln", mEditTextLastName.getText().toString());
        bundle.putString("fn", mEditTextFirstName.getText().toString());
        bundle.putString("tip", mEditTextTip.getText().toString());
        bundle.putString("fullN", tvFullName.getText().toString());
        bundle.putString("url", DatabaseManager.getInstance(getActivity()).getAvatar());
        bundle.putSerializable("profile_model", profile);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Activity mActivity = getActivity();
            // The soft keyboard is kept hidden after any screen returns, whatever the result.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1:
                        // Success from the edit screen shows a toast, then reloads all fields from
                        // local storage rather than from the returned intent.
                        DialogUtils.showToast(mActivity, getString(R.string.change_profile_ok), false);
                        populateUserInfo();
                        break;
                    case 3:
                        SearchLocationActivity.SearchType searchType =
                                (SearchLocationActivity.SearchType)data.getSerializableExtra("searchType");
                        String searchAddress = data.getStringExtra("searchAddress");
                        if (searchType == SearchLocationActivity.SearchType.home) {
                            // A successful search with no address clears that row and hides its
                            // edit icon; otherwise the row shows the returned address.
                            if (searchAddress == null) {
                                tvHomeAddressProfile.setText("");
                                imvEditHomeAddress.setVisibility(View.GONE);
                            } else {
                                tvHomeAddressProfile.setText(searchAddress);
                                imvEditHomeAddress.setVisibility(View.VISIBLE);
                            }
                        } else if (searchType == SearchLocationActivity.SearchType.frequent) {
                            if (searchAddress == null) {
                                tvFrequentAddressProfile.setText("");
                                imvEditFrequentAddress.setVisibility(View.GONE);
                            } else {
                                tvFrequentAddressProfile.setText(searchAddress);
                                imvEditFrequentAddress.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }

            } else if (data != null && requestCode == 3) {
                SearchLocationActivity.SearchType searchType =
                        (SearchLocationActivity.SearchType)data.getSerializableExtra("searchType");
                if (searchType == SearchLocationActivity.SearchType.home) {
                    tvHomeAddressProfile.setText("");
                    imvEditHomeAddress.setVisibility(View.GONE);
                } else if (searchType == SearchLocationActivity.SearchType.frequent) {
                    tvFrequentAddressProfile.setText("");
                    imvEditFrequentAddress.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any exception during result handling is only printed, so the screen keeps whatever
            // it showed before.
            e.printStackTrace();
        }
    }
}
