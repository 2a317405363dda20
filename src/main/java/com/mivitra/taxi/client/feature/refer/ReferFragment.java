/*
 * Fills in the support addresses and the hotline from string resources, hiding any that are empty.
 * The screen also starts an email or a call to them and shares the fleet's invitation text. The
 * hotline call first asks for the phone permission. If it is granted, the click handler runs again
 * and places the call. Sharing fetches the text from the API each time behind a progress dialog,
 * then hands it to a chooser of apps that accept plain text.
 */
package com.mivitra.taxi.client.feature.refer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.BaseFragment;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.Result;
import unnamed.RxSchedulers;

/**
 * Refer a friend: the support addresses and hotline, and sharing the fleet's invitation text
 * (from the server) through any app that takes text.
 */
public class ReferFragment extends BaseFragment {
    /**
     * Request code that onRequestPermissionsResult matches to tell this screen's call-permission
     * answer apart from others.
     */
    private static final int CALL_REQUEST = 7;

    Button mButtonTwitter;
    Button mButtonFacebook;
    TextView tvEmail1;
    TextView tvEmail2;
    LinearLayout llHotLine;
    TextView tvHotline;

    @Override
    public int getLayoutId() {
        return R.layout.refer_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.menu_refer_friends);
        // The color int goes into the markup as its decimal string, formatted into both support
        // strings.
        String linkColor = String.valueOf(getColor(R.color.link_color));
        tvEmail1.setText(Html.fromHtml(getString(R.string.app_email_support, linkColor)));
        tvEmail2.setText(Html.fromHtml(getString(R.string.app_email_support2, linkColor)));
        // Hidden when address finds no address in the second support string, for example when the
        // string is shorter than 36 characters.
        tvEmail2.setVisibility(TextUtils.isEmpty(address(R.string.app_email_support2)) ? View.GONE : View.VISIBLE);
        tvHotline.setText(getString(R.string.hotlineNumber));
        // A hotline string that is blank after trimming hides the whole hotline row.
        llHotLine.setVisibility(TextUtils.isEmpty(getString(R.string.hotlineNumber).trim()) ? View.GONE : View.VISIBLE);
        // The two social buttons share the same text through the app the user picks.
        mButtonTwitter.setOnClickListener(v -> onShareClick());
        mButtonFacebook.setOnClickListener(v -> onShareClick());
        setupAds();
    }

    /**
     * The support strings wrap the address in 21 characters of markup before and 15 after.
     */
    private String address(int res) {
        String text = getString(res);
        // For example, a 40-character string keeps characters 21 to 24, trimmed. A 36-character
        // string gives an empty address.
        return text.length() < 36 ? "" : text.substring(21, text.length() - 15).trim();
    }

    private void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to email apps. The subject and body are left
        // empty for the user to fill.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, getString(R.string.choose_email_client)));
    }

    void onEmailSupportClick() {
        sendEmail(address(R.string.app_email_support));
    }

    void onEmailSupport2Click() {
        sendEmail(address(R.string.app_email_support2));
    }

    void onHotlineClick() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult, which calls this method again once
            // the permission is granted.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST);
        } else {
            // Dials the trimmed hotline number directly, with no confirmation step.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.hotlineNumber).trim())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, an empty result or another request code goes to the superclass, and no call is
        // placed.
        if (requestCode == CALL_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onHotlineClick();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void onShareClick() {
        // The progress dialog is closed on both the success and the error path.
        DialogUtils.showProgress(getActivity());
        addSubscription(ApiFactory.createApi(getActivity(), ApiService.class)
                .getContentShare(DatabaseManager.getInstance(getActivity()).getFleetId(), "android")
                .compose(RxSchedulers.apply())
                .subscribe(response -> {
                    DialogUtils.closeMessage();
                    // An empty share text is treated like a server failure.
                    if (TextUtils.isEmpty(response.getContent())) {
                        DialogUtils.showToast(getActivity(), R.string.server_unavailable, false);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, response.getContent());
                    startActivity(Intent.createChooser(intent, getString(R.string.menu_refer_friends)));
                }, error -> {
                    Result.error(error);
                    DialogUtils.closeMessage();
                    DialogUtils.showToast(getActivity(), R.string.server_unavailable, false);
                }));
    }
}
