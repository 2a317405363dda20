package com.mivitra.taxi.client.feature.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.launch.SplashActivity;

import unnamed.BaseActivity;
import unnamed.DeviceDbHelper;

/**
 * Asks the passenger to update the app from the store. With the "from" extra 2 (the splash found a
 * newer version) the update is optional: "later" remembers the choice and starts the splash again,
 * which then goes on as usual. Without it (the server requires a newer version) the only ways are
 * the store or leaving the app.
 */
public class UpdateActivity extends BaseActivity {
    public static final int FROM_SPLASH_OPTIONAL = 2;

    private boolean optional;

    @Override
    protected int getLayoutId() {
        return R.layout.update_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optional = getIntent().getIntExtra("from", 0) == FROM_SPLASH_OPTIONAL;
        ((TextView) findViewById(R.id.tvUpdateMessage)).setText(optional ? R.string.update_message : R.string.update_message_required);
        findViewById(R.id.btnUpdateNow).setOnClickListener(v -> openStore());
        View later = findViewById(R.id.btnUpdateLater);
        later.setVisibility(optional ? View.VISIBLE : View.GONE);
        later.setOnClickListener(v -> remindLater());
    }

    /**
     * The store app's page for this package, or the store's web page when no store app is there.
     */
    private void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.update_store_url, getPackageName()))));
        }
    }

    private void remindLater() {
        DeviceDbHelper.getInstance(this).setUpdateAppReminded(true);
        startActivityClearTop(SplashActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (optional) {
            remindLater();
        } else {
            finish();
        }
    }
}
