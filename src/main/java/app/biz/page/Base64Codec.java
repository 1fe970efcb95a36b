package app.biz.page;

import java.util.Arrays;

/**
 * The Base64 alphabet for BaseNCodec.
 */
public final class Base64Codec {

    /**
     * The 6-bit value of each Base64 character, indexed by the character: 'A'..'Z' 0-25, 'a'..'z'
     * 26-51, '0'..'9' 52-61, '+' and '-' 62, '/' and '_' 63 (standard and URL-safe alphabets);
     * -1 for every other byte up to 'z'.
     */
    public static final byte[] DECODE_TABLE = new byte['z' + 1];

    static {
        Arrays.fill(DECODE_TABLE, (byte) -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) {
            DECODE_TABLE[alphabet.charAt(i)] = (byte) i;
        }
        DECODE_TABLE['-'] = 62;
        DECODE_TABLE['_'] = 63;
    }
}
