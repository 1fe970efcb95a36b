/*
 * Builds a device identifier by MD5-hashing ANDROID_ID joined with the build serial. It also
 * checks the running APK by MD5-hashing its file and looking the hash up among the keys of a map
 * the caller supplies. The two static methods share no state; the check ends the process two
 * seconds later when the hash is not a key.
 */
package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.fenretix.sdk.wepay.base.extentions.ContextKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取设备唯一ID
 */
public class DeviceUtils {

    /**
     * 获取设备唯一ID
     * Returns a unique ID for the device
     * */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Java string concatenation turns a null part into the text "null", so the hash input is
        // never null.
        String result = androidId + android.os.Build.SERIAL;

        // get md5 of that ID
        try {
            MessageDigest mdProcessor = MessageDigest.getInstance("MD5");
            mdProcessor.update(result.getBytes());
            StringBuilder hashString = new StringBuilder();
            byte messageDigest[] = mdProcessor.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                String hex = Integer.toHexString(messageDigest[i] & 0xFF);
                // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "a"
                // then "0a", so the 16-byte digest always yields 32 characters.
                if (hex.length() < 2)
                    hashString.append(0);
                hashString.append(hex);
            }
            result = hashString.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the unhashed concatenation is returned instead.
            e.printStackTrace();
        }

        return result;

    }
    /**
     * 通过MD5校验,判断用户当前运行的APK有没有被篡改
     */
    public static void apkVerifyWithMD5(Context context, HashMap<String, String> map) {
        String codePath  = context.getPackageCodePath();
        MessageDigest msgDigest  = null;
        try {
            msgDigest  = MessageDigest .getInstance("MD5");
            byte[] bytes = new byte[1024];
            int byteCount;
            try (FileInputStream fis = new FileInputStream(new File(codePath))) {
                // read returns -1 at end of file, which ends the loop, and each pass feeds only
                // the bytes actually read.
                while ((byteCount = fis.read(bytes)) > 0)
                {
                    msgDigest.update(bytes, 0, byteCount);
                }
            }
            BigInteger bi = new BigInteger(1, msgDigest .digest());
            // Signum 1 makes the digest positive, and toString(16) drops leading zeros, so map
            // keys must be written the same way to match.
            String sha1 = bi.toString(16);
            if (!map .containsKey(sha1)) {
                ContextKt.showToast(context, "\u60a8\u4f7f\u7528\u7684apk\u5df2\u88ab\u7be1\u6539,\u5c31\u4e0b\u8f7d\u5b98\u65b9\u5b89\u6700\u65b0\u88c5\u5305,2s\u540e\u9000\u51faapp",
                        Toast.LENGTH_LONG);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                };
                Timer timer = new Timer();
                // The exit runs on the Timer's own thread after 2000 ms, leaving the toast time to
                // show; the read and hash failures below are only printed and never schedule it.
                timer.schedule(task, 2000);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
