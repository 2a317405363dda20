package com.mivitra.taxi.client.feature.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.about.TermOfUseActivity;
import com.mivitra.taxi.client.feature.profile.ProfileEditActivity;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.Country;
import unnamed.CountryAdapter;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;
import unnamed.JsonRequests;
import unnamed.PhoneFormat;
import unnamed.Request;
import unnamed.Result;
import unnamed.ServerResponse;
import unnamed.SignInRadioListener;
import unnamed.User;

/**
 * Signs the passenger in with a phone number and a code the server sends to it, over the socket:
 * "sendVerifyCode" asks for the code, "verifyCode" checks it and answers with the passenger, who
 * is stored before "register" opens the session like the splash does. The register reply
 * (ServerResponse on the bus) then leads to the profile form (first sign-in) or the main screen.
 * Long-pressing the intro text opens a hidden chooser of the servers the app talks to.
 */
public class SignInActivity extends BaseActivity {
    /**
     * The code is checked as soon as this many digits are typed.
     */
    private static final int VERIFY_CODE_LENGTH = 4;

    TextView tvCountryFlag;
    TextView tvCountryCode;
    EditText mPhoneEdit;
    EditText mCodeVerify;
    ListView listCountryView;
    CheckBox cbTerm;

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private CountryAdapter countryAdapter;
    private Country selectedCountry;
    /**
     * The number the last code was asked for, in E.164 form ("+12025550123").
     */
    private String codePhone;
    /**
     * True once onVerified sent "register", whose reply alone this screen routes on.
     */
    private boolean registering;

    @Override
    protected int getLayoutId() {
        return R.layout.sign_in_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The first screen of the signed-out flow: there is nothing to go up to.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.signin_title);
        }

        countryAdapter = new CountryAdapter(this);
        List<Country> countries = loadCountries();
        countryAdapter.addAll(countries);
        listCountryView.setAdapter(countryAdapter);
        listCountryView.setOnItemClickListener((parent, view, position, id) -> {
            selectCountry(countryAdapter.getItem(position));
            listCountryView.setVisibility(View.GONE);
        });

        // The phone and country of the last sign-in, else the country of the device's locale.
        String[] phoneAndCountry = DeviceDbHelper.getInstance(this).getPhoneNumberAndCountry();
        Country saved = new Gson().fromJson(phoneAndCountry[1], Country.class);
        String iso = saved != null && saved.getCountryISO() != null ? saved.getCountryISO() : Locale.getDefault().getCountry();
        Country country = countries.isEmpty() ? null : countries.get(0);
        for (Country c : countries) {
            if (c.getCountryISO().equalsIgnoreCase(iso)) {
                country = c;
                break;
            }
        }
        selectCountry(country);
        if (!TextUtils.isEmpty(phoneAndCountry[0]) && country != null) {
            try {
                mPhoneEdit.setText(String.valueOf(phoneUtil.parse(phoneAndCountry[0], country.getCountryISO()).getNationalNumber()));
            } catch (NumberParseException ignored) {
            }
        }

        findViewById(R.id.tvSignInIntro).setOnLongClickListener(v -> {
            showServerChooser();
            return true;
        });

        // A message the server sent with the sign-out that led here.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            DialogUtils.showMessage(this, msg);
        }
    }

    /**
     * Reads the countries.dat asset, one Country per line.
     */
    private List<Country> loadCountries() {
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("countries.dat"), "UTF-8"))) {
            String line;
            int num = 0;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    countries.add(new Country(line, num++));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countries;
    }

    private void selectCountry(Country country) {
        if (country == null) {
            return;
        }
        selectedCountry = country;
        tvCountryFlag.setBackgroundResource(country.getResId(getResources()));
        tvCountryFlag.setText(country.getCountryISO());
        tvCountryCode.setText(country.getCountryCodeStr());
    }

    void onClickCountry() {
        listCountryView.setVisibility(listCountryView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    boolean onEditorActionPhone(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            onClickSend();
            return true;
        }
        return false;
    }

    void onTextChangeVerifyCode(CharSequence code) {
        if (code.length() == VERIFY_CODE_LENGTH && codePhone != null) {
            verifyCode(code.toString());
        }
    }

    void onClickTermOfUse() {
        openTerms(1);
    }

    void onClickPrivacy() {
        openTerms(2);
    }

    private void openTerms(int fromAction) {
        Intent intent = new Intent(this, TermOfUseActivity.class);
        intent.putExtra("fromAction", fromAction);
        startActivity(intent);
    }

    void onCheckBoxClick() {
        cbTerm.setChecked(!cbTerm.isChecked());
    }

    /**
     * Asks for a code, or checks the typed one once a code was sent to the number shown.
     */
    void onClickSend() {
        if (!cbTerm.isChecked()) {
            DialogUtils.showToast(this, R.string.signin_error_terms, false);
            return;
        }
        String phone = getE164Phone();
        if (phone == null) {
            DialogUtils.showToast(this, R.string.signin_error_phone, false);
            return;
        }
        String code = mCodeVerify.getText().toString().trim();
        if (phone.equals(codePhone) && !code.isEmpty()) {
            verifyCode(code);
        } else {
            sendCode(phone);
        }
    }

    /**
     * The typed number in E.164 form, or null when it is no valid number of the chosen country.
     */
    private String getE164Phone() {
        if (selectedCountry == null) {
            return null;
        }
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(mPhoneEdit.getText().toString(), selectedCountry.getCountryISO());
            if (phoneUtil.isValidNumber(number)) {
                return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException ignored) {
        }
        return null;
    }

    private JSONObject phonePayload(String phone) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("fleetId", DeviceDbHelper.getInstance(this).getFleetId());
        payload.put("phone", phone);
        payload.put("countryCode", selectedCountry.getCountryCodeStr());
        payload.put("countryISO", selectedCountry.getCountryISO());
        return payload;
    }

    private void sendCode(String phone) {
        try {
            JSONObject payload = phonePayload(phone);
            DialogUtils.showProgress(this);
            callSocket(new Request(payload, "sendVerifyCode", (action, result) -> {
                ServerResponse response = parse(result);
                if (response != null && response.getReturnCode() == 1) {
                    codePhone = phone;
                    DialogUtils.closeMessage();
                    mCodeVerify.setText("");
                    mCodeVerify.setVisibility(View.VISIBLE);
                    mCodeVerify.requestFocus();
                    ((TextView) findViewById(R.id.btn_send)).setText(R.string.signin_verify);
                    DialogUtils.showToast(this, getString(R.string.signin_code_sent, phone), false);
                } else {
                    showError(response, R.string.signin_error_failed);
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void verifyCode(String code) {
        try {
            JSONObject payload = phonePayload(codePhone);
            payload.put("code", code);
            DialogUtils.showProgress(this);
            callSocket(new Request(payload, "verifyCode", (action, result) -> {
                ServerResponse response = parse(result);
                if (response != null && response.getReturnCode() == 1 && response.getInfo() != null) {
                    onVerified(response.getInfo());
                } else {
                    showError(response, R.string.signin_error_code);
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the passenger with the phone and country signed in with, asks for the API token and
     * opens the session.
     */
    private void onVerified(User user) {
        if (user.getPhoneFormat() == null) {
            // The database keeps the passenger's phone: the one just verified.
            try {
                String national = String.valueOf(phoneUtil.parse(codePhone, selectedCountry.getCountryISO()).getNationalNumber());
                user.setPhoneFormat(new PhoneFormat(selectedCountry.getCountryCodeStr(), national, codePhone));
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        DatabaseManager.getInstance(this).addUser(user);
        DeviceDbHelper.getInstance(this).setPhoneNumberAndCountry(codePhone, new Gson().toJson(selectedCountry));
        getAccessToken();
        Request request = new Request(JsonRequests.getJSONAuthorise(user, this), "register");
        request.setMode(1);
        registering = true;
        callSocket(request);
    }

    /**
     * The reply to "register" sent by onVerified.
     */
    @Subscribe
    public void onSignInResponse(ServerResponse response) {
        if (!registering) {
            return;
        }
        registering = false;
        DialogUtils.closeMessage();
        if (response.getReturnCode() != 1) {
            showError(response, R.string.signin_error_failed);
            return;
        }
        User user = DatabaseManager.getInstance(this).getUser();
        if (user != null && !user.isEditedProfile()) {
            // The first sign-in goes through the profile form, with what the server knows.
            Intent intent = new Intent(this, ProfileEditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "FROM_SIGNIN");
            intent.putExtra("email", user.getEmail());
            intent.putExtra("ln", user.getLastName());
            intent.putExtra("fn", user.getFirstName());
            intent.putExtra("profile_model", user.getProfile());
            intent.putExtra("tip", user.getTips() + "%");
            intent.putExtra("fullN", user.getFirstName() + " " + user.getLastName());
            intent.putExtra("url", user.getAvatar());
            startActivity(intent);
        } else {
            startActivityClearTop(QUpMainActivity.class);
        }
        finish();
    }

    private ServerResponse parse(Result result) {
        if (result == null || !result.isSuccess() || result.getModel() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(result.getModel().toString(), ServerResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void showError(ServerResponse response, int defaultMessage) {
        DialogUtils.closeMessage();
        if (response == null) {
            DialogUtils.showToast(this, R.string.error_connection, false);
        } else if (!TextUtils.isEmpty(response.getMsg())) {
            DialogUtils.showMessage(this, response.getMsg());
        } else {
            DialogUtils.showToast(this, defaultMessage, false);
        }
    }

    /**
     * The hidden server chooser: the servers the app talks to and the fleet code, preset to the
     * defaults or edited by hand, applied to the device settings.
     */
    private void showServerChooser() {
        View view = getLayoutInflater().inflate(R.layout.dialog_server_location, null, false);
        EditText dispatch = view.findViewById(R.id.edtServerDispatch);
        EditText map = view.findViewById(R.id.edtServerMap);
        EditText image = view.findViewById(R.id.edtServerImage);
        EditText mapsWeb = view.findViewById(R.id.edtServerMapsWeb);
        EditText mapsWebChina = view.findViewById(R.id.edtServerMapsWebCn);
        EditText fleet = view.findViewById(R.id.edtServerFleet);
        RadioGroup group = view.findViewById(R.id.rgServerLocation);
        group.setOnCheckedChangeListener(new SignInRadioListener(this, dispatch, map, image, mapsWeb, mapsWebChina, fleet));
        group.check(R.id.rbServerCustom);
        AlertDialog.Builder builder = DialogUtils.getBuilder(this)
                .setTitle(R.string.signin_server_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.signin_server_apply, (dialog, which) -> {
                    DeviceDbHelper settings = DeviceDbHelper.getInstance(this);
                    settings.setServer(dispatch.getText().toString().trim());
                    settings.setServerLocation(map.getText().toString().trim());
                    settings.setImageUrl(image.getText().toString().trim());
                    settings.setGoogleMapsHost(mapsWeb.getText().toString().trim());
                    settings.setGoogleMapsHostChina(mapsWebChina.getText().toString().trim());
                    // QUPService connects to a changed dispatch server with the next request.
                    settings.addFleetCode(fleet.getText().toString());
                });
        builder.show();
    }

    /**
     * The chooser's presets: "default" shows the built-in servers (read only), "custom" the ones
     * set now, to edit. The fleet code stays editable in both.
     */
    public void applyServerLocation(EditText dispatch, EditText map, EditText image, EditText mapsWeb,
                                    EditText mapsWebChina, EditText fleet, RadioGroup group, int checkedId) {
        DeviceDbHelper settings = DeviceDbHelper.getInstance(this);
        boolean custom = checkedId == R.id.rbServerCustom;
        dispatch.setText(custom ? settings.getServer() : DeviceDbHelper.DEFAULT_SERVER);
        map.setText(custom ? settings.getServerLocation() : DeviceDbHelper.DEFAULT_SERVER);
        image.setText(custom ? settings.getImageUrl() : DeviceDbHelper.DEFAULT_SERVER + "/");
        mapsWeb.setText(custom ? settings.getGoogleMapsHost() : DeviceDbHelper.DEFAULT_GOOGLE_MAPS_HOST);
        mapsWebChina.setText(custom ? settings.getGoogleMapsHostChina() : DeviceDbHelper.DEFAULT_GOOGLE_MAPS_HOST_CHINA);
        fleet.setText(settings.getFleetId());
        for (EditText edit : new EditText[]{dispatch, map, image, mapsWeb, mapsWebChina}) {
            edit.setEnabled(custom);
        }
    }

    @Override
    public void onBackPressed() {
        if (listCountryView.getVisibility() == View.VISIBLE) {
            listCountryView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
