// Stand-in for the CropIwa crop view's save config (CropIwaSaveConfig) that the code calls unnamed.aml, with its
// builder as the nested class a: where the cropped image goes, in which format and quality, at which size.
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public class aml {
    private final Uri dstUri;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 90;
    private int width, height;

    aml(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    /** 0 keeps the cropped region's own width. */
    public int getWidth() {
        return width;
    }

    /** 0 keeps the cropped region's own height. */
    public int getHeight() {
        return height;
    }

    public static class a {
        private final aml config;

        public a(Uri dstUri) {
            config = new aml(dstUri);
        }

        public a setCompressFormat(Bitmap.CompressFormat format) {
            config.compressFormat = format;
            return this;
        }

        public a setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public a setQuality(int quality) {
            config.quality = quality;
            return this;
        }

        public aml build() {
            return config;
        }
    }
}
