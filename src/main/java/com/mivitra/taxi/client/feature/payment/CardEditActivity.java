/*
 * Collects card details and checks them locally, then sends them to the server over the socket and
 * waits for the reply event. The waitingToken flag makes this screen act only on replies to its
 * own save. Each text change in the number field can ask the REST API whether the card is
 * UnionPay. The answer sets unionPay, and that flag decides which fields are validated and sent.
 * The server may also answer "isShowZipCode" with an event that overrides the postal-code
 * visibility taken from the stored payment method.
 */
package com.mivitra.taxi.client.feature.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.payment.CardEditText;
import com.mivitra.taxi.client.core.payment.CardHolderEditText;
import com.mivitra.taxi.client.core.payment.CvvEditText;
import com.mivitra.taxi.client.core.payment.MonthYearEditText;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestErrorEvent;
import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.BaseActivity;
import unnamed.CardsResponse;
import unnamed.CountryUtils;
import unnamed.CreditCard;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.CreditTokenResponse;
import unnamed.PaymentMethod;
import unnamed.Request;
import unnamed.Result;
import unnamed.RxSchedulers;
import unnamed.StringSpinnerAdapter;
import unnamed.ZipCodeEvent;

/**
 * Adds a card. The card data goes to the server ("createCreditToken", or "updateCreditToken" for
 * the cross-zone list), which answers with the stored card; that card is saved locally and posted
 * on the bus with action 3 when it became the default, else 0. A UnionPay number (checked with
 * the server) is saved with its code instead of expiry and CVV.
 */
public class CardEditActivity extends BaseActivity {
    CardHolderEditText mHolderEt;
    CardEditText mCardEt;
    MonthYearEditText mMonthYearEt;
    CvvEditText mCvvEt;
    EditText mZipEt;
    View mContainZipCode;
    EditText mAddressEt;
    EditText mCityEt;
    EditText mStateEt;
    AutoCompleteTextView mCountrySpin;
    Spinner spnCreditType;
    LinearLayout llForUnion;
    EditText edtCreditCode;
    LinearLayout llCardInfo;

    /**
     * Read from the intent. It picks the socket action on save and is copied onto the returned
     * card.
     */
    private boolean crossZone;
    /**
     * May be null. zoneJson then omits zoneId, because org.json's put with a null value drops the
     * key.
     */
    private CardsResponse.AddCardInfo addCardInfo;
    private PaymentMethod paymentMethod;
    /**
     * Set only by showUnionPay. When true, validate and onSaveClick use the credit code in place
     * of expiry, CVV and postal code.
     */
    private boolean unionPay;
    /**
     * The last number sent to checkUnion, so repeated text changes with the same full number don't
     * ask again.
     */
    private String checkedNumber;
    /**
     * True from the moment a save is sent until a token reply or a request error arrives. Bus
     * events outside that window are ignored.
     */
    private boolean waitingToken;

    public static Intent getIntent(Context context, boolean crossZone, CardsResponse.AddCardInfo addCardInfo) {
        Intent intent = new Intent(context, CardEditActivity.class);
        intent.putExtra("crossZone", crossZone);
        intent.putExtra("addCard", addCardInfo);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_edit_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crossZone = getIntent().getBooleanExtra("crossZone", false);
        addCardInfo = (CardsResponse.AddCardInfo) getIntent().getSerializableExtra("addCard");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.add_card);
        }
        paymentMethod = DatabaseManager.getInstance(this).getPaymentMethods(PaymentMethod.CARD);
        // This is only the first guess from the stored card payment method. The "isShowZipCode"
        // reply comes back as a ZipCodeEvent, and onZipCode then overrides it.
        mContainZipCode.setVisibility(paymentMethod != null && paymentMethod.isZipCodeShow() ? View.VISIBLE : View.GONE);
        callSocket(new Request(zoneJson(), "isShowZipCode"));

        mCountrySpin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, CountryUtils.getCountries()));
        // Suggestions appear after the first typed character.
        mCountrySpin.setThreshold(1);

        StringSpinnerAdapter types = new StringSpinnerAdapter(this, R.layout.item_spinner_cab);
        types.addAll(Arrays.asList(getString(R.string.personal_card), getString(R.string.corporate_card)));
        spnCreditType.setAdapter(types);
        // Position 0 is personal and 1 is corporate. When the spinner is hidden, onSaveClick
        // always sends type 0.
        spnCreditType.setVisibility(DatabaseManager.getInstance(this).isCorporateActive() ? View.VISIBLE : View.GONE);

        mCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkUnionPay();
            }
        });
    }

    /**
     * Shared base for both socket requests: the gateway, the zone and the cross-zone flag.
     * onSaveClick adds the card fields to a fresh copy.
     */
    private JSONObject zoneJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("gateway", gateway());
            json.put("zoneId", addCardInfo != null ? addCardInfo.getZoneId() : null);
            json.put("isCrossZone", crossZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private String gateway() {
        // Falls back to the STRIPE constant when there is no card method or its gateway is empty.
        return paymentMethod != null && !TextUtils.isEmpty(paymentMethod.getGateway()) ? paymentMethod.getGateway() : PaymentMethod.STRIPE;
    }

    /**
     * A full number starting with 62 is asked about once; the answer switches the form between
     * expiry/CVV and the UnionPay code.
     */
    private void checkUnionPay() {
        String number = mCardEt.getCardNumber();
        // A non-UnionPay type, or fewer than 16 digits, hides the code section at once without
        // asking the server. For example, a 15-digit number starting with 62 still shows expiry
        // and CVV.
        if (!CardEditText.UNIONPAY.equals(mCardEt.getCardType()) || number.length() < 16) {
            showUnionPay(false);
            return;
        }
        if (number.equals(checkedNumber)) {
            return;
        }
        checkedNumber = number;
        Map<String, Object> params = new HashMap<>();
        params.put("cardNumber", number);
        params.put("fleetId", DatabaseManager.getInstance(this).getFleetId());
        addSubscription(ApiFactory.createApi(this, ApiService.class).checkUnion(params)
                .compose(RxSchedulers.apply())
                .subscribe(response -> showUnionPay(response.isUnionPay()), error -> {
                    Result.error(error);
                    // Forgetting the number lets the next text change ask again for the same
                    // number.
                    checkedNumber = null;
                }));
    }

    private void showUnionPay(boolean union) {
        unionPay = union;
        llForUnion.setVisibility(union ? View.VISIBLE : View.GONE);
        llCardInfo.setVisibility(union ? View.GONE : View.VISIBLE);
    }

    void onScanCardClick() {
        // No card scanner is built in: the number is typed.
        mCardEt.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.actionSave:
                onSaveClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the string resource of the first failing check, or 0 when every check passes. The
     * checks run in order: holder (only if the method requires a name), number, then either the
     * UnionPay code or expiry, CVV and postal code.
     */
    private int validate() {
        if (paymentMethod != null && paymentMethod.isRequireName() && !mHolderEt.isValid()) {
            return R.string.error_card_holder;
        }
        if (!mCardEt.isValid()) {
            return R.string.error_card_number;
        }
        if (unionPay) {
            // The UnionPay path ends here. Expiry, CVV and postal code are not checked, so a
            // filled code returns 0 even with a visible, empty postal-code field.
            return TextUtils.isEmpty(edtCreditCode.getText().toString().trim()) ? R.string.error_credit_code : 0;
        }
        if (!mMonthYearEt.isValid()) {
            return R.string.error_card_expiry;
        }
        if (!mCvvEt.isValid(mCardEt.getCardType())) {
            return R.string.error_card_cvv;
        }
        // The postal code is required only while its section is visible.
        if (mContainZipCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mZipEt.getText().toString().trim())) {
            return R.string.error_postal_code;
        }
        return 0;
    }

    private void onSaveClick() {
        int error = validate();
        if (error != 0) {
            DialogUtils.showToast(this, error, false);
            return;
        }
        JSONObject json = zoneJson();
        try {
            json.put("cardHolder", mHolderEt.getName());
            json.put("cardNumber", mCardEt.getCardNumber());
            json.put("cardType", mCardEt.getCardType());
            json.put("type", spnCreditType.getVisibility() == View.VISIBLE ? spnCreditType.getSelectedItemPosition() : 0);
            if (unionPay) {
                json.put("creditCode", edtCreditCode.getText().toString().trim());
            } else {
                json.put("expiredDate", mMonthYearEt.getDate());
                json.put("cvv", mCvvEt.getCvv());
            }
            // The postal code is sent even when its section is hidden, possibly as an empty
            // string.
            json.put("postalCode", mZipEt.getText().toString().trim());
            json.put("street", mAddressEt.getText().toString().trim());
            json.put("city", mCityEt.getText().toString().trim());
            json.put("state", mStateEt.getText().toString().trim());
            json.put("country", mCountrySpin.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is set before the request goes out, so a reply arriving at once is not dropped.
        waitingToken = true;
        DialogUtils.showProgress(this);
        callSocket(new Request(json, crossZone ? "updateCreditToken" : "createCreditToken"));
    }

    @Subscribe
    public void onTokenResponse(CreditTokenResponse response) {
        // Clearing the flag first means any later reply to the same save is ignored.
        if (!waitingToken) return;
        waitingToken = false;
        DialogUtils.closeMessage();
        // Return codes 200 and 1 both count as success, but only when the response carries the
        // card.
        if ((response.getReturnCode() != 200 && response.getReturnCode() != 1) || response.getResponse() == null) {
            DialogUtils.showToast(this, R.string.add_card_failed, false);
            return;
        }
        CreditCard card = new Gson().fromJson(response.getResponse(), CreditCard.class);
        card.setCrossZone(crossZone);
        boolean becameDefault = DatabaseManager.getInstance(this).addCreditCard(card);
        // Action 3 marks a card that the local store made the default. Action 0 marks any other
        // newly added card.
        card.setAction(becameDefault ? 3 : 0);
        bus.post(card);
        finish();
    }

    @Subscribe
    public void onZipCode(ZipCodeEvent event) {
        mContainZipCode.setVisibility(event.isShowZipCode() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onActionFailed(RequestErrorEvent failed) {
        // Only closes the progress dialog of a pending save. No message is shown, and the form
        // stays open for another try.
        if (waitingToken) {
            waitingToken = false;
            DialogUtils.closeMessage();
        }
    }
}
