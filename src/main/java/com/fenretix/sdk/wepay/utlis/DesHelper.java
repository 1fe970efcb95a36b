package com.fenretix.sdk.wepay.utlis;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密 (strEnc)
 * <p>
 * Format: the data is cut into blocks of 4 characters, each read as 8 bytes (UTF-16BE, the last
 * block padded with zero bytes). Each key is cut the same way into 8-byte DES keys. Every data
 * block is DES/ECB encrypted with each block of the first key in turn, then of the second, then of
 * the third; a null or empty key is skipped, and a call without any key throws. The result
 * is the upper-case hex of the encrypted blocks, 16 characters per block.
 */
public class DesHelper {

    public static String strEnc(String data, String firstKey, String secondKey, String thirdKey) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            Cipher[] ciphers = ciphers(firstKey, secondKey, thirdKey);
            if (ciphers.length == 0) {
                throw new IllegalArgumentException("strEnc needs a key");
            }
            StringBuilder out = new StringBuilder();
            for (byte[] block : blocks(data)) {
                for (Cipher cipher : ciphers) {
                    block = cipher.doFinal(block);
                }
                for (byte b : block) {
                    out.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
            }
            return out.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher[] ciphers(String... keys) throws GeneralSecurityException {
        List<Cipher> list = new ArrayList<>();
        for (String key : keys) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            for (byte[] keyBlock : blocks(key)) {
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBlock, "DES"));
                list.add(cipher);
            }
        }
        return list.toArray(new Cipher[0]);
    }

    /**
     * 4 characters make one 8-byte block.
     */
    private static List<byte[]> blocks(String str) {
        List<byte[]> list = new ArrayList<>();
        for (int i = 0; i < str.length(); i += 4) {
            byte[] chars = str.substring(i, Math.min(i + 4, str.length())).getBytes(StandardCharsets.UTF_16BE);
            byte[] block = new byte[8];
            System.arraycopy(chars, 0, block, 0, chars.length);
            list.add(block);
        }
        return list;
    }
}
