/*
 * The constructor turns the URL-safe base64 key into standard base64 and decodes it once.
 * signRequest then computes HMAC-SHA1 over the UTF-8 bytes of path, '?' and query, and encodes the
 * 20-byte result as URL-safe base64 without line breaks.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Google Maps web-service URLs: HMAC-SHA1 of "path?query" with the URL-safe base64 key,
 * returned URL-safe base64 encoded.
 */
public class UrlSigner {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final byte[] key;

    public UrlSigner(String keyString) {
        key = Base64.decode(keyString.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }

    public String signRequest(String path, String query) throws NoSuchAlgorithmException, InvalidKeyException {
        String resource = path + '?' + query;
        // Each call makes its own Mac, so calls share only the key array.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] signature = mac.doFinal(resource.getBytes(UTF_8));
        return Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
