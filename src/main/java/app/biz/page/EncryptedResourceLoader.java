/*
 * Opens a raw resource and wraps it in a CipherInputStream that decrypts with AES, using a key
 * decoded from a Base64 string. Any exception while opening the resource, decoding the key or
 * setting up the cipher is printed, and the method then returns null.
 */
package app.biz.page;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description 解密加载
 */
public class EncryptedResourceLoader {

    public static InputStream openEncryptedResource(Context context, int resId) {
        InputStream fileStream = null;
        try {
            fileStream = context.getResources().openRawResource(resId);
            String AES_KEY = "YOUR_BASE64_AES_KEY";
            byte[] keyBytes = Base64.decode(AES_KEY, Base64.NO_WRAP);
            SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
            // The bare "AES" transformation leaves the mode and padding to the security provider's
            // defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            return new CipherInputStream(fileStream, cipher);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileStream);
        }
        // Reached only when the try block threw.
        return null;
    }

}
