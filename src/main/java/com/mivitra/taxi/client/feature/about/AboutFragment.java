/*
 * Builds the About screen from the about_activity layout. onViewCreated reads the stored about
 * settings; when they describe custom content, it hides the standard layout and loads a remote
 * page into wvAbout behind a progress dialog. It then fills the version, the support email, the
 * justified rules text and the terms/privacy line, whose clickable spans open TermOfUseActivity
 * with fromAction 1 or 2. Phone actions check CALL_PHONE first, request it under their own request
 * code when it is missing, and onRequestPermissionsResult reruns the matching action once it is
 * granted. Fields marked @BindView are filled and cleared by AboutFragment_ViewBinding.
 */
package com.mivitra.taxi.client.feature.about;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.util.JustifiedTextView;

import unnamed.AppConfig;
import unnamed.BaseFragment;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.txtTermsOfUser)
    TextView mTermsOfUser;
    @BindView(R.id.app_version)
    TextView mAppVersion;
    @BindView(R.id.tvIfYou)
    TextView tvIfYou;
    @BindView(R.id.txtEmailSupport2)
    TextView txtEmailSupport2;
    @BindView(R.id.txtHotlineAbout)
    TextView txtHotlineAbout;
    @BindView(R.id.txtWebsite)
    TextView txtWebsite;
    @BindView(R.id.tvTextIF)
    TextView tvTextIF;
    @BindView(R.id.wvAbout)
    WebView wvAbout;
    @BindView(R.id.rlOldFlow)
    RelativeLayout rlOldFlow;
    /**
     * Address taken from app_email_support in onViewCreated and used as the recipient by
     * onEmailSupportClick; when it is empty, the tvTextIF prompt is hidden.
     */
    String supportEmail;
    JustifiedTextView justifiedTextView;
    /**
     * Separate request codes let onRequestPermissionsResult tell which call action asked for
     * CALL_PHONE, so it can repeat that same action.
     */
    private final int hotlineRequestCode = 102;
    private final int callRequestCode = 103;
    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.menu_about);
        Activity activity = getActivity();
        assert activity != null;
        /**
         * update about setting
         */
        DatabaseManager mDbManager = DatabaseManager.getInstance(activity);
        AppConfig.AboutInfo aboutInfo = mDbManager.getAboutSetting();
        // Without stored settings, or with default content, the standard layout stays visible and
        // the web view is not loaded.
        if (aboutInfo != null) {
            /**
             * if paxApp is customize then render webview
             */
            if (!aboutInfo.getPaxApp().isDefaultContent()) {
                wvAbout.setVisibility(View.VISIBLE);
                rlOldFlow.setVisibility(View.GONE);
                // The progress dialog shown below is closed from onPageFinished, so the client is
                // set before loading starts.
                wvAbout.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        DialogUtils.closeMessage();
                    }
                });
                DialogUtils.showProgress(activity);
                wvAbout.getSettings().setJavaScriptEnabled(true);
                String path = DeviceDbHelper.getInstance(activity).getImageUrl();
                // The URL is the stored image base path joined directly to the configured page
                // path, with no separator added.
                String htmlText =  path + aboutInfo.getPaxApp().getUrl();
                wvAbout.loadUrl(htmlText);
            }
        }

        String email = getResources().getString(R.string.app_email_support);
        // Keeps the characters from index 21 up to 15 before the end of the raw resource string; a
        // string shorter than 36 characters makes substring throw StringIndexOutOfBoundsException.
        email = email.substring(21, email.length()-15);
        supportEmail = email;
        String strVersion = getResources().getString(R.string.app_version) + " 4.6.2201 (R32150)";
        mAppVersion.setText(strVersion);

        final int linkColor = this.getColor(R.color.link_color);

        // The link color is passed as its decimal int value and substituted into the resource's
        // format argument before the HTML is parsed.
        tvIfYou.setText(Html.fromHtml(getString(R.string.app_email_support, String.valueOf(linkColor))));
        // Looked up through the activity's view hierarchy rather than bound, so the view must be
        // present there when this runs.
        justifiedTextView =activity.findViewById(R.id.justiText);
        justifiedTextView.setText(getString(R.string.app_text_rule));
        // brand-specific support contacts
        if("flavorone".equals("flavortwo"))
        {
            txtEmailSupport2.setVisibility(View.VISIBLE);
            txtHotlineAbout.setVisibility(View.VISIBLE);
            txtHotlineAbout.append( " "+this.getString(R.string.hotlineNumber));
            txtEmailSupport2.setText(Html.fromHtml(this.getResources().getString(R.string.app_email_support2,String.valueOf(linkColor))));

        }

        if (TextUtils.isEmpty(supportEmail))
        {
            tvTextIF.setVisibility(View.GONE);
        }
        txtWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        setupTermsText(mTermsOfUser);
        hideAds();
        if("flavorone".equals("flavorthree")) {
            TextView tvPhoneSupport = getActivity().findViewById(R.id.tvPhoneSupport);
            tvPhoneSupport.setOnClickListener(v -> {
                callPhone();
            });
        }
    }

    /**
     * Calls straight away when CALL_PHONE is granted; otherwise it only requests the permission,
     * and the call happens from onRequestPermissionsResult after the user grants it.
     */
    private void callPhone() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: +60 10-000 0000"));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callRequestCode);
        }
        else {
            startActivity(callIntent);
        }
    }

    /**
     * Builds please_read + title_termsOfUse + and_text + privacy + get_more and marks ranges by
     * string length. For example, with lengths 12, 5, 5 and 7, the terms link covers 12 to 17, the
     * color span 17 to 22 and the privacy link 22 to 29, while get_more gets no span.
     */
    private void setupTermsText(TextView mTermsOfUser) {
        int textColor = Color.WHITE;
        if("flavorone".equalsIgnoreCase("flavorfour")) {
            textColor = Color.BLACK;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.please_read));
        spannableStringBuilder.append(getString(R.string.title_termsOfUse));

        // Set right after appending the terms title, so the range is the last title-length
        // characters of the builder.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsOfUserClick();
            }
        },
        spannableStringBuilder.length() - getString(R.string.title_termsOfUse).length(), spannableStringBuilder.length(),
        0);

        spannableStringBuilder.append(getString(R.string.and_text));
        // Starts after please_read and the terms title and ends at the current length, so it
        // covers only and_text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor),
                getString(R.string.title_termsOfUse).length() + getString(R.string.please_read).length(),
                spannableStringBuilder.length(),
                0);

        spannableStringBuilder.append(getString(R.string.privacy));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPage();
            }
        },
                spannableStringBuilder.length() - getString(R.string.privacy).length(), spannableStringBuilder.length(),
                0);

        spannableStringBuilder.append(getString(R.string.get_more));

        mTermsOfUser.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsOfUser.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }



    /**
     * Builds the tel: URI from the hotlineNumber resource and follows the same grant-or-request
     * path as callPhone, using hotlineRequestCode.
     */
    @OnClick(R.id.txtHotlineAbout)
    protected void onHotlineClick() {
        String head = "tel: ";
        String number = this.getString(R.string.hotlineNumber);
        String header = head.concat(number);

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(header));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, hotlineRequestCode);
        }
        else {
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions.length is checked before grantResults[0] is read, since an interrupted
        // request delivers empty arrays; any other code, or a denial, goes to the superclass.
        if ((requestCode == hotlineRequestCode) && (permissions.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            onHotlineClick();
        }
        else if ((requestCode == callRequestCode) && (permissions.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
                callPhone();

        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads app_email_support2 without format arguments and trims it with the same indices as the
     * support email. ACTION_SEND with the message/rfc822 type and a chooser lets the user pick an
     * email app.
     */
    @OnClick(R.id.txtEmailSupport2)
    protected void onEmailSupport2Click() {
        String email = this.getResources().getString(R.string.app_email_support2);
        email = email.substring(21, (email.length() - 15));

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    /**
     * Sends to supportEmail as derived in onViewCreated.
     */
    @OnClick(R.id.tvIfYou)
    protected void onEmailSupportClick() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    /**
     * Opens the viewer only when link_term is non-empty; fromAction 1 tells TermOfUseActivity to
     * load the terms page.
     */
    public void onTermsOfUserClick() {
        if (!TextUtils.isEmpty(getString(R.string.link_term))) {
            Intent intentTerm = new Intent(getActivity(), TermOfUseActivity.class);
            intentTerm.putExtra("fromAction", 1);
            startActivity(intentTerm);
        }
    }

    /**
     * fromAction 2 makes TermOfUseActivity show the privacy title and load link_privacy; nothing
     * opens when that link is empty.
     */
    protected void openPrivacyPage() {
        if (!TextUtils.isEmpty(getString(R.string.link_privacy))) {
            Intent intentPrivacy = new Intent(getActivity(), TermOfUseActivity.class);
            intentPrivacy.putExtra("fromAction", 2);
            startActivity(intentPrivacy);
        }
    }


}
