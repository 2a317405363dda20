/*
 * Shows one trip receipt passed in the launching intent, filling the layout with the addresses,
 * the driver, and fare amounts formatted in the receipt's currency, and hiding the rows for
 * charges the receipt marks inactive. Tapping the subtotal row opens a breakdown dialog. From that
 * dialog's added-services row, a second dialog lists the individual services, and its back button
 * reopens the same breakdown, which is why the breakdown dialog is kept in a field. The email menu
 * item asks for an address and sends a "sendMailApp" socket request. The bus subscriber reports
 * the result, quoting the address saved in the email field. Up and back both open the main screen
 * when no activity started this one for a result.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.BookIdHolder;
import unnamed.BookIdWrapper;
import unnamed.SendMailResponse;
import unnamed.CurrencyUtils;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.EmailValidator;
import unnamed.JsonRequests;
import unnamed.Receipt;
import unnamed.Request;
import unnamed.ServiceAdapter;
import unnamed.ViewAnimations;

public class ReceiptDetailActivity extends BaseActivity {

    /**
     * Assigned by ReceiptDetailActivity$$InjectAdapter.injectMembers; onCreate puts the booking-id
     * title on it.
     */
    @Inject
    ActionBar actionBar;
    /**
     * Read from the "receipt" intent extra in onCreate; every click handler and the resume step
     * read it, so they all expect it to be non-null.
     */
    Receipt receipt;
    /**
     * Holds the most recent breakdown dialog so the services list's back button can show that same
     * instance again after cancelling it.
     */
    AlertDialog subtotalDialog;
    @BindView(R.id.ivScrollReceipt)
    ImageView ivScrollReceipt;
    @BindView(R.id.tvPaidDetail)
    TextView tvPaidDetail;

    /**
     * False at start and flipped after each onScroll; it picks the arrow drawable and is passed to
     * ViewAnimations.scrollView as the current state.
     */
    private boolean scrolled = false;
    /**
     * Set when Send is pressed in the email dialog and read by onSendMailResponse to name the
     * address in the success message.
     */
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.receipt_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startServiceIfNeeded();

        receipt = (Receipt) getIntent().getSerializableExtra("receipt");
        // Opened from a notification
        if (receipt != null && getIntent().getBooleanExtra("is_from_notification", false)) {
            // With is_from_notification set, the booking id is also posted as a BookIdWrapper,
            // ahead of the BookIdHolder posted below.
            bus.post(new BookIdWrapper(receipt.getBookId()));
        }
        // With no receipt there is nothing to show, so the screen leaves through onBackPressed,
        // which may open the main screen first.
        if (receipt == null) {
            onBackPressed();
        } else {
            actionBar.setTitle(getString(R.string.bookId) + ":" + receipt.getBookId());
            populateReceipt(receipt);
            bus.post(new BookIdHolder(receipt.getBookId()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification tagged "direct_tag" whose id is the booking id parsed as an
            // int. A non-numeric id or a null receipt throws; the exception is only printed, so
            // resuming carries on.
            notificationManager.cancel("direct_tag", Integer.parseInt(receipt.getBookId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the arrow image and its container toggle the scroll panel.
     */
    @OnClick({R.id.ivScrollReceipt, R.id.llContainScr})
    protected void onScroll() {
        ViewAnimations.scrollView(findViewById(R.id.llScrollReceipt), findViewById(R.id.llContainScr), ivScrollReceipt, scrolled);
        // The drawable follows the state before the flip: on the first tap scrolled is false, so
        // down_scr is set and scrolled becomes true; the next tap sets up_scr.
        ivScrollReceipt.setBackgroundResource(scrolled ? R.drawable.up_scr : R.drawable.down_scr);
        scrolled = !scrolled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                // Same rule as onBackPressed: with no caller waiting for a result, the main screen
                // is opened with clear-top before this one finishes.
                if(getCallingActivity() == null) {
                    // Nothing to return to, open the main screen
                    startActivityClearTop(QUpMainActivity.class);
                }
                finish();
                return true;
            }
            case R.id.action_email: {
                showSendEmailDialog();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the send-receipt dialog and prefills it with the stored address, placing the cursor
     * at the end. Send shows progress, trims the input and validates it. A valid address goes with
     * the booking id in a socket request, whose reply reaches onSendMailResponse; an invalid one
     * only shows a toast.
     */
    private void showSendEmailDialog() {

        @SuppressLint("InflateParams")
        View emailView = getLayoutInflater().inflate(R.layout.dialog_send_email, null, false);
        EditText edtEmailTo = emailView.findViewById(R.id.edtEmailTo);
        // This local only prefills the box; the field of the same name is set when Send is
        // pressed.
        String email = DatabaseManager.getInstance(this).getEmail();
        if (!TextUtils.isEmpty(email)) {
            edtEmailTo.setText(email);
            edtEmailTo.setSelection(email.length());
        }
        DialogUtils.showMessageConfirm(this, emailView, R.string.cancel, R.string.send,
                () -> {
                    DialogUtils.showProgress(this);
                    // Stored in the field rather than a local because the reply arrives later, in
                    // onSendMailResponse, which quotes it.
                    this.email = edtEmailTo.getText().toString().trim();
                    if (EmailValidator.validate(this.email)) {
                        JSONObject jsonCommand = JsonRequests.getJSONSendReceipt(this.email, receipt.getBookId());
                        callSocket(new Request(jsonCommand, "sendMailApp"));
                    } else {
                        DialogUtils.showToast(this, R.string.invalidate_email, false);
                    }
                }
        );
    }

    @OnClick(R.id.llStatusRD)
    void onStatusClick() {
    }

    @Override
    public void onBackPressed() {
        // getCallingActivity is null when this screen was not started for a result, for example
        // from a notification; the main screen is opened with clear-top so finishing does not
        // leave the user with nothing behind. Finish runs in both cases.
        if(getCallingActivity() == null) {
            // Nothing to return to, open the main screen
            startActivityClearTop(QUpMainActivity.class);
        }
        finish();
    }

    /**
     * Every amount goes through CurrencyUtils.roundNumber with the receipt's currency ISO.
     * Optional rows are only ever set GONE here, never made visible again, so a second call with
     * another receipt would keep rows hidden by the first.
     */
    private void populateReceipt(Receipt receipt) {
        String currencyISO = receipt.getCurrencyISO();
        ((TextView) findById(R.id.tvAddressFromReceiptDetail)).setText(receipt.getPickup());
        ((TextView) findById(R.id.tvAddressToReceiptDetail)).setText(receipt.getDestination());
        ((TextView) findById(R.id.tvDriverID)).setText(receipt.getNameAndPlateNumber());
        ((TextView) findById(R.id.tvStatus)).setText(receipt.getPaidByString());
        ((TextView) findById(R.id.tvFareRC)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getFare()));
        ((TextView) findById(R.id.tvPromotion)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getPromoAmount()));
        ((TextView) findById(R.id.tvTotalRC)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getTotal()));
        ((TextView) findById(R.id.tvSubtotal)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getSubTotal()));

        if(receipt.isTechFeeActive()) {
            ((TextView) findById(R.id.tvTechFee)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getTechFee()));
        } else {
            findById(R.id.rlTF).setVisibility(View.GONE);
        }
        // Only the value 1 shows the minimum-fare label; every other value hides it.
        if(receipt.getIsMinimum() == 1) {
            findById(R.id.tvMinimum).setVisibility(View.VISIBLE);
        } else {
            findById(R.id.tvMinimum).setVisibility(View.GONE);
        }

        // The booking-fee row shows the partner commission when the booking fee is active or the
        // booking came from "Partner" or "mDispatcher", compared case-insensitively. Otherwise the
        // row is hidden.
        if (receipt.isBookingFeeActive() || "Partner".equalsIgnoreCase(receipt.getBookFrom()) || "mDispatcher".equalsIgnoreCase(receipt.getBookFrom())) {
            ((TextView) findById(R.id.tvBookingFee)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getPartnerCommission()));
        } else {
            findById(R.id.rlBookingFee).setVisibility(View.GONE);
        }
        if(receipt.isTaxActive()) {
            ((TextView) findById(R.id.tvTax)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getTax()));
        } else {
            findById(R.id.rlTax).setVisibility(View.GONE);
        }
        if(receipt.isTipActive()) {
            ((TextView) findById(R.id.tvTip)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getTip()));
        } else {
            findById(R.id.llTip2).setVisibility(View.GONE);
        }

        // Shown only when the receipt currency is non-empty and differs from the charged currency.
        // For example, a receipt in USD charged in EUR shows the charged total rounded as EUR,
        // inserted into paid_cross_zone together with two colour arguments and rendered as HTML.
        // An empty receipt currency always hides the line.
        if(!TextUtils.isEmpty(currencyISO) && !currencyISO.equals(receipt.getCurrencyISOCharged())) {
            String paidCross = CurrencyUtils.roundNumber(receipt.getCurrencyISOCharged(), receipt.getTotalCharged());
            String paidCrossText = String.format(getString(R.string.paid_cross_zone),"#ffffff",receipt.getCurrencyISOCharged(),"#ffffff",paidCross);
            tvPaidDetail.setText(Html.fromHtml(paidCrossText));
        } else {
            tvPaidDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh breakdown view on every tap, so hiding rows is enough; each optional fee
     * row is hidden together with its divider view (vv2 to vv8). The services row is set in both
     * branches.
     */
    @OnClick(R.id.llSubtotal)
    void onSubTotalClick() {
        AlertDialog.Builder builder = DialogUtils.getBuilder(this);
        @SuppressLint("InflateParams")
        View subtotalView = getLayoutInflater().inflate(R.layout.receipt_detail_dialog, null, false);
        builder.setView(subtotalView);

        String currencyISO = receipt.getCurrencyISO();
        if (receipt.isServiceActive()) {
            subtotalView.findViewById(R.id.llAddServicesFee).setVisibility(View.VISIBLE);
            subtotalView.findViewById(R.id.vv6).setVisibility(View.VISIBLE);
            ((TextView) subtotalView.findViewById(R.id.tvAddServicesFee)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getServiceFee()));
        } else {
            subtotalView.findViewById(R.id.llAddServicesFee).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv6).setVisibility(View.GONE);
        }
        if(receipt.getIsMinimum() == 1) {
            subtotalView.findViewById(R.id.tvMinimumDialog).setVisibility(View.VISIBLE);
        } else {
            subtotalView.findViewById(R.id.tvMinimumDialog).setVisibility(View.GONE);
        }
        ((TextView) subtotalView.findViewById(R.id.tvBasicFare)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getFare()));
        ((TextView) subtotalView.findViewById(R.id.tvSubTotal)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getSubTotal()));

        if (receipt.isAirportActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvAirportSurchg)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getAirportSurcharge()));
        } else {
            subtotalView.findViewById(R.id.llAirportSurcharge).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv2).setVisibility(View.GONE);
        }
        if (receipt.isHeavyTrafficActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvSurchg)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getHeavyTraffic()));
        } else {
            subtotalView.findViewById(R.id.llSurcharge).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv4).setVisibility(View.GONE);
        }
        if (receipt.isOtherFeeActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvOtherFee)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getOtherFees()));
        } else {
            subtotalView.findViewById(R.id.llOthersFee).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv5).setVisibility(View.GONE);
        }

        if (receipt.isRushHourActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvRushHour)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getRushHour()));
        } else {
            subtotalView.findViewById(R.id.llRushHour).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv3).setVisibility(View.GONE);
        }
        if(receipt.isMeetDriverActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvMeetDriverFee)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getMeetDriverFee()));
        }else {
            subtotalView.findViewById(R.id.llMeetDriver).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv7).setVisibility(View.GONE);
        }
        if(receipt.isTollFeeActive()) {
            ((TextView) subtotalView.findViewById(R.id.tvTollFEe)).setText(CurrencyUtils.roundNumber(currencyISO, receipt.getTollFee()));
        } else {
            subtotalView.findViewById(R.id.llTollFee).setVisibility(View.GONE);
            subtotalView.findViewById(R.id.vv8).setVisibility(View.GONE);
        }

        builder.setNegativeButton(getString(R.string.close), null);
        subtotalDialog = builder.create();
        // The negative button exists only once the dialog is showing, so its listener is replaced
        // here to call cancel directly.
        subtotalDialog.setOnShowListener(dialog -> {
            Button cancelButton = subtotalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(view -> dialog.cancel());
        });

        // Opens the services list only when the receipt has at least one service. The breakdown is
        // cancelled rather than rebuilt, so the list's back button can show subtotalDialog again.
        subtotalView.findViewById(R.id.llAddServicesFee).setOnClickListener(v -> {
            if (receipt.getServices() != null && receipt.getServices().size() > 0) {
                showServicesDialog();
                subtotalDialog.cancel();
            }
        });
        subtotalDialog.show();
    }

    /**
     * Lists the receipt's additional services through a ServiceAdapter in the receipt currency.
     * Its Back button cancels this dialog and reshows subtotalDialog, so it must only be opened
     * after onSubTotalClick has set that field.
     */
    private void showServicesDialog() {
        AlertDialog.Builder builder = DialogUtils.getBuilder(this);
        @SuppressLint("InflateParams")
        View feeView = getLayoutInflater().inflate(R.layout.addl_services_fee_dialog, null, false);
        builder.setView(feeView);
        ListView lvAdditionals = feeView.findViewById(R.id.lvAddiFees);

        ServiceAdapter adapter = new ServiceAdapter(this);
        adapter.setCurrencyISO(receipt.getCurrencyISO());
        adapter.addAll(receipt.getServices());
        lvAdditionals.setAdapter(adapter);
        builder.setNegativeButton(getString(R.string.back), null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(shownDialog -> {
            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(view -> {
                dialog.cancel();
                subtotalDialog.show();
            });
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.email_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Bus subscriber for the send-mail reply: it closes the progress message first. Return code
     * 200 shows a success toast naming the address in the email field; any other code shows the
     * error toast.
     */
    @Subscribe
    public void onSendMailResponse(SendMailResponse response) {
        DialogUtils.closeMessage();
        if(response.getReturnCode() == 200) {
            String message = String.format(getString(R.string.send_receipt_ok), email);
            DialogUtils.showToast(this, message, true);
        } else {
            DialogUtils.showToast(this, R.string.send_receipt_error, true);
        }
    }
}
