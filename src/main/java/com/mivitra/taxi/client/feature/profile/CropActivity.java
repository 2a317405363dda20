/*
 * Lets the user crop the image at a given Uri and returns the cropped PNG's Uri as the "data"
 * extra with RESULT_OK. Callers launch it through callingIntent. The Done item creates a fresh
 * file in the external cache and asks the crop view to save there. The save-complete listener then
 * sets the result and finishes. A crop error finishes without calling setResult, so the caller
 * gets the default cancelled result.
 */
package com.mivitra.taxi.client.feature.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mivitra.carresagroup.R;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;

public class CropActivity extends AppCompatActivity {

    private CropIwaView cropView;

    /**
     * Used only as the extra key shared by callingIntent and onCreate.
     */
    private static final String EXTRA_SOURCE = "https://pp.vk.me/c637119/v637119751/248d1/6dd4IPXWwzI.jpg";

    public static Intent callingIntent(Context context, Uri source) {
        final Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    public static Uri createNewEmptyFile(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.mivitra.carresagroup.provider",
                    new File(context.getApplicationContext().getExternalCacheDir(), System.currentTimeMillis() + ".png"));
        } else {
            return Uri.fromFile(new File(context.getApplicationContext().getExternalCacheDir(), System.currentTimeMillis() + ".png"));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.crop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The source is null if the activity was started without the extra set by callingIntent.
        final Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        cropView = findViewById(R.id.crop_view);
        cropView.setImageUri(source);
        cropView.setCropSaveCompleteListener(bitmapUri -> {
            Intent intent = new Intent();
            intent.putExtra("data", bitmapUri);
            setResult(RESULT_OK, intent);
            finish();
        });
        cropView.setErrorListener(e -> finish());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDone) {
            final Uri resultUri = createNewEmptyFile(CropActivity.this);

            // The config passes resultUri, PNG format, a 70 by 70 size and quality 100 to the crop
            // view.
            final CropIwaSaveConfig saveConfig = new CropIwaSaveConfig.Builder(resultUri)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setSize(70, 70)
                    .setQuality(100)
                    .build();
            // Saving finishes later, and the listeners set in onCreate deliver the result or close
            // the screen.
            cropView.crop(saveConfig);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
