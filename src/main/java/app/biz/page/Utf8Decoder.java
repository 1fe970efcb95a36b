/*
 * Decodes a byte array as UTF-8; malformed sequences become replacement characters.
 */
package app.biz.page;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Utf8Decoder {

    public static String decode(byte[] src) {
        Charset utf8 = StandardCharsets.UTF_8;
        return new String(src, utf8);
    }

}
