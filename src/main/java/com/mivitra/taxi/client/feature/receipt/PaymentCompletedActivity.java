package com.mivitra.taxi.client.feature.receipt;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import unnamed.ActivityEvent;
import unnamed.ApiFactory;
import unnamed.ApiService;
import com.facebook.appevents.AppEventsLogger;
import unnamed.BaseActivity;
import unnamed.BookIdWrapper;
import unnamed.CurrencyUtils;
import unnamed.DialogUtils;
import unnamed.DatabaseManager;
import unnamed.Receipt;
import unnamed.Result;
import unnamed.RxSchedulers;

/**
 * Activity show receipt
 */
public class PaymentCompletedActivity extends BaseActivity {
    @BindView(R.id.tvPaymentMethod)
    TextView tvPaymentMethod;
    @BindView(R.id.tvTotalPaid)
    TextView tvTotal;
    @BindView(R.id.tvFareDetail)
    TextView tvFareDetail;
    @BindView(R.id.edtComment)
    EditText edtComment;
    @BindView(R.id.rgLike)
    RadioGroup mRadioGroup;
    @BindView(R.id.tvPaidDetailCompleted)
    TextView tvPaidDetailCompleted;
    @BindView(R.id.llRateDriver)
    LinearLayout llRateDriver;
    @BindView(R.id.llPaidDetail)
    LinearLayout llPaidDetail;
    @BindView(R.id.tvSubtotalAmount)
    TextView tvSubtotalAmount;
    @BindView(R.id.tvTechFeeAmount)
    TextView tvTechFeeAmount;
    @BindView(R.id.tvTaxAmount)
    TextView tvTaxAmount;
    @BindView(R.id.tvTipAmount)
    TextView tvTipAmount;
    @BindView(R.id.tvPromoAmount)
    TextView tvPromoAmount;
    @BindView(R.id.tvTotal)
    TextView tvTotalAmount;
    @BindView(R.id.tvBookingFee)
    TextView tvBookingFee;
    @BindView(R.id.rtVehicle)
    RatingBar rtVehicle;
    @BindView(R.id.rtDriver)
    RatingBar rtDriver;
    @BindView(R.id.llRateVehicle)
    LinearLayout llRateVehicle;

    @Inject
    ActionBar actionBar;

    private String bookId;
    private Receipt receipt;
    boolean useLikeRating;
    boolean showVehicleRating;
    private int selectedLikeId = R.id.rbLike;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startServiceIfNeeded();

        // A stored driver-rating setting of 1 selects the like/dislike radio group; any other
        // value shows the star bar instead.
        useLikeRating = DatabaseManager.getInstance(this).getDriverRating() == 1;
        showVehicleRating = DatabaseManager.getInstance(this).isShowVehicleRating();

        ((LayerDrawable) rtVehicle.getProgressDrawable()).getDrawable(2).setColorFilter(getResources().getColor(R.color.colorDivider), PorterDuff.Mode.SRC_ATOP);
        ((LayerDrawable) rtDriver.getProgressDrawable()).getDrawable(2).setColorFilter(getResources().getColor(R.color.colorDivider), PorterDuff.Mode.SRC_ATOP);

        if (showVehicleRating) {
            llRateVehicle.setVisibility(View.VISIBLE);
        }
        if (!useLikeRating) {
            mRadioGroup.setVisibility(View.GONE);
            rtDriver.setVisibility(View.VISIBLE);
        } else {
            mRadioGroup.setVisibility(View.VISIBLE);
            rtDriver.setVisibility(View.GONE);
        }

        // On first launch the book id comes from the intent; after recreation it comes from the
        // saved state, so the notification bus event is posted only once.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bookId = intent.getStringExtra("bookId");
            if (intent.getBooleanExtra("is_from_notification", false)) {
                bus.post(new BookIdWrapper(bookId));
            }
        } else {
            bookId = savedInstanceState.getString("bookId");
        }

        // With no book id, the newest stored receipt is shown and its id is adopted further down.
        if (!TextUtils.isEmpty(bookId)) {
            receipt = DatabaseManager.getInstance(this).getReceipt(bookId);
        } else {
            receipt = DatabaseManager.getInstance(this).getReceiptOnTop();
        }

        // With no receipt there is nothing to show, so the screen hands over to the main activity
        // and returns before any view is filled.
        if (receipt == null) {
            openMainScreen();
            return;
        }

        // The id is taken from the receipt itself so that saving state, cancelling the
        // notification and deleting the receipt all use the id of the receipt actually shown.
        bookId = receipt.getBookId();

        actionBar.setTitle(getString(R.string.completed_header));
        actionBar.setDisplayHomeAsUpEnabled(false);

        tvTotal.setText(CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTotal()));
        View llRatingDetail = findById(R.id.llRatingDetail);
        // The rating section is hidden once the receipt is marked as rated.
        llRatingDetail.setVisibility(receipt.isRating() ? View.GONE : View.VISIBLE);

        // The strings are compared exactly, so any unlisted value, including a differently cased
        // one, falls back to the generic card text. A null value would throw here.
        switch (receipt.getPaidBy()) {
            case "Cash":
                tvPaymentMethod.setText(R.string.you_get_paid_by_cash);
                break;
            case "Corporate card":
                tvPaymentMethod.setText(R.string.you_get_paid_by_corporate_card);
                break;
            case "Prepaid":
            case "Corporate prepaid":
                tvPaymentMethod.setText(R.string.you_get_paid_by_pre_paid);
                break;
            case "Direct invoicing":
                tvPaymentMethod.setText(R.string.you_get_paid_by_direct_billing);
                break;
            case "Personal card":
            case "Credit":
                tvPaymentMethod.setText(R.string.you_get_paid_by_personal_card);
                break;
            case "mDispatcher card":
                tvPaymentMethod.setText(R.string.you_get_paid_by_dispatcher_card);
                break;
            case "B2BTerminal":
            case "External card":
            case "Fleet card":
                tvPaymentMethod.setText(R.string.you_get_paid_by_fleetcard);
                break;
            case "QR Code":
                tvPaymentMethod.setText(R.string.you_get_paid_by_qr_code);
                break;
            case "Apple pay":
                tvPaymentMethod.setText(R.string.pay_apple_pay);
                break;
            default:
                tvPaymentMethod.setText(String.format(getString(R.string.you_get_paid_by), getString(R.string.text_card)));
                break;
        }
        // The tip appears in the summary only when tips are enabled globally; the detail panel
        // instead checks the receipt's own tip flag.
        if (DatabaseManager.getInstance(this).isTipActive()) {
            tvFareDetail.setText(String.format(getString(R.string.fare_detail),
                    CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getSubTotal()),
                    CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTip()),
                    CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getPromoAmount()))
            );
        } else {
            tvFareDetail.setText(String.format(getString(R.string.fare_detail_no_tip),
                    CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getSubTotal()),
                    CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getPromoAmount()))
            );
        }


        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> selectedLikeId = checkedId);

        showReceiptAmounts(receipt);
        setupAds();
    }

    private void showReceiptAmounts(Receipt receipt) {
        String currency = receipt.getCurrencyISO();

        tvSubtotalAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getSubTotal()));
        tvPromoAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getPromoAmount()));
        tvTotalAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getTotal()));

        if (receipt.isTaxActive()) {
            tvTaxAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getTax()));
        } else {
            findById(R.id.rlTax).setVisibility(View.GONE);
        }

        if (receipt.isTipActive()) {
            tvTipAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getTip()));
        } else {
            findById(R.id.rlTip).setVisibility(View.GONE);
        }

        if (receipt.isTechFeeActive()) {
            tvTechFeeAmount.setText(CurrencyUtils.roundNumber(currency, receipt.getTechFee()));
        } else {
            findById(R.id.rlTechfee).setVisibility(View.GONE);
        }

        // Partner and mDispatcher bookings always show the booking-fee row, which holds the
        // partner commission, even when the fee flag is off.
        if (receipt.isBookingFeeActive() ||
                "Partner".equalsIgnoreCase(receipt.getBookFrom()) ||
                "mDispatcher".equalsIgnoreCase(receipt.getBookFrom())) {
            tvBookingFee.setText(CurrencyUtils.roundNumber(currency, receipt.getPartnerCommission()));
        } else {
            findById(R.id.rlBookingFee).setVisibility(View.GONE);
        }

        // A cross-zone line appears only when the charged currency differs from the receipt
        // currency. For example, a receipt in EUR charged in USD shows the USD total. This call
        // throws if the receipt currency is null.
        if (!currency.equals(receipt.getCurrencyISOCharged())) {
            String totalCharged = CurrencyUtils.roundNumber(receipt.getCurrencyISOCharged(),
                    receipt.getTotalCharged());
            tvPaidDetailCompleted.setText(Html.fromHtml(String.format(getString(R.string.paid_cross_zone),
                    "#000000", receipt.getCurrencyISOCharged(),
                    "#000000", totalCharged
            )));
        } else {
            tvPaidDetailCompleted.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("bookId", bookId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification tag's id is the book id parsed as an int. A non-numeric or null id
            // throws, and the exception is caught so the screen still starts.
            manager.cancel("direct_tag", Integer.parseInt(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when the rating counts as negative: a dislike, fewer than 4 driver stars, or
     * fewer than 4 vehicle stars when vehicle rating is shown. A negative rating requires a
     * comment.
     */
    boolean isNegativeRating() {
        if (useLikeRating) {
            if (selectedLikeId == R.id.rbDislike) {
                return true;
            }
        } else {
            if (rtDriver.getRating() < 4) {
                return true;
            }
        }
        if (showVehicleRating) {
            return rtVehicle.getRating() < 4;
        }

        return false;
    }

    @OnClick(R.id.btnNoThanksPayment)
    protected void onDoneClick() {
        // Rating is validated and sent only if this receipt has not been rated yet. Either way the
        // receipt is deleted afterwards.
        if (!receipt.isRating()) {
            if (isNegativeRating() && TextUtils.isEmpty(edtComment.getText())) {
                DialogUtils.showToast(this, R.string.error_input_feed_back, true);
                return;
            }

            // This sends the rating. The request runs asynchronously, so the receipt is deleted
            // and the screen restarts without waiting for a reply.
            sendRating();
        }

        // Deleting the receipt comes before the restart, so the restarted screen shows the next
        // stored receipt, or leaves if there are none.
        DatabaseManager.getInstance(this).deleteReceipt(bookId);

        // Analytics failures are caught so they cannot block the restart.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "carresagroup_p");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "carresagroup");
            bundle.putString(FirebaseAnalytics.Param.GROUP_ID, "android");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Android - Complete ride");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                    "923055000", "7JEnCO-Q9GcQmOeSuAM", "0.00", true);
            AppEventsLogger.newLogger(this).logEvent("Android - Complete ride");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relaunching this same activity with clear-top moves the user on to the next pending
        // receipt.
        startActivityClearTop(PaymentCompletedActivity.class);
    }


    protected void sendRating() {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        // The vehicle entry is sent only when vehicle rating is shown, and it reuses the single
        // comment field.
        if (showVehicleRating) {
            Map<String, Object> vehicleParam = new HashMap<>();
            vehicleParam.put("stars", rtVehicle.getRating());
            vehicleParam.put("comment", edtComment.getText().toString());
            params.put("vehicle", vehicleParam);
        }

        Map<String, Object> driverParam = new HashMap<>();
        if (useLikeRating) {
            // Any selection other than dislike, including the default, counts as a like.
            driverParam.put("like", selectedLikeId != R.id.rbDislike);
        } else {
            // Star values are truncated to an int, so 3.5 is sent as 3.
            driverParam.put("stars", (int) rtDriver.getRating());
        }
        driverParam.put("comment", edtComment.getText().toString());
        params.put("driver", driverParam);

        DialogUtils.showProgress(this);

        addSubscription(ApiFactory.createApi(this, ApiService.class)
                .rating(params)
                .compose(RxSchedulers.apply())
                .subscribe(response -> {
                    // Both outcomes only close the progress dialog; the response content is not
                    // used.
                    if (response != null) {
                        DialogUtils.closeMessage();
                    } else {
                        DialogUtils.closeMessage();
                    }
                }, throwable -> {
                    Result.error(throwable);
                    DialogUtils.closeMessage();
                }));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openMainScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Open main screen and close this one
     */
    private void openMainScreen() {
        // This returns to the main activity with event code 3 and closes this screen. Clear-top
        // removes the activities stacked above it.
        ActivityEvent event = new ActivityEvent(3);
        Intent intent = new Intent(this, QUpMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("event", event);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openMainScreen();
    }

    @OnClick(R.id.imvShowDetail)
    void onShowClick() {
        // The driver-rating panel and the paid-detail panel take turns on screen, so exactly one
        // is visible at a time.
        llRateDriver.setVisibility(View.GONE);
        llPaidDetail.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_close)
    void onCloseClick() {
        llRateDriver.setVisibility(View.VISIBLE);
        llPaidDetail.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_completed_activity;
    }
}
