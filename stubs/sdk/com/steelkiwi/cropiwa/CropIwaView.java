// Stand-in for the CropIwa crop view: com.steelkiwi.cropiwa.CropIwaView. It shows the image; crop takes the
// largest centred region of the save config's aspect ratio (the stand-in has no movable crop frame), scales it to
// the config's size, writes it in the config's format and quality to the config's Uri and calls the
// save-complete listener with that Uri, or the error listener with what went wrong.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

public class CropIwaView extends ImageView {
    private Bitmap image;
    private Exception loadError;
    private CropSaveCompleteListener saveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        super(context);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** Loads the image now; a failure is reported to the error listener when crop is asked for. */
    public void setImageUri(Uri uri) {
        image = null;
        loadError = null;
        try (InputStream in = openInput(uri)) {
            image = BitmapFactory.decodeStream(in);
            if (image == null)
                throw new IOException("cannot decode " + uri);
            setImageBitmap(image);
        } catch (Exception e) {
            loadError = e;
        }
    }

    public void crop(CropIwaSaveConfig saveConfig) {
        try {
            if (loadError != null)
                throw loadError;
            if (image == null)
                throw new IllegalStateException("no image set");
            int width = saveConfig.getWidth() > 0 ? saveConfig.getWidth() : image.getWidth();
            int height = saveConfig.getHeight() > 0 ? saveConfig.getHeight() : image.getHeight();
            // The largest region of the wanted aspect ratio, centred in the image.
            int regionWidth = image.getWidth(), regionHeight = image.getHeight();
            if ((long) regionWidth * height > (long) regionHeight * width)
                regionWidth = Math.max(1, (int) ((long) regionHeight * width / height));
            else
                regionHeight = Math.max(1, (int) ((long) regionWidth * height / width));
            Bitmap region = Bitmap.createBitmap(image, (image.getWidth() - regionWidth) / 2,
                    (image.getHeight() - regionHeight) / 2, regionWidth, regionHeight);
            Bitmap scaled = Bitmap.createScaledBitmap(region, width, height, true);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveConfig.getDstUri())) {
                if (out == null || !scaled.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out))
                    throw new IOException("cannot write " + saveConfig.getDstUri());
            }
        } catch (Exception e) {
            if (errorListener != null)
                errorListener.onError(e);
            return;
        }
        if (saveCompleteListener != null)
            saveCompleteListener.onCroppedRegionSaved(saveConfig.getDstUri());
    }

    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if (uri == null)
            throw new FileNotFoundException("no image Uri");
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null)
            throw new FileNotFoundException(uri.toString());
        return in;
    }
}
