package app.biz.page;

import java.nio.charset.Charset;

public class Utf8Decoder {

    /**
     * Malformed UTF-8 sequences become replacement characters instead of throwing.
     */
    public static String decode(byte[] src) {
        Charset utf8 = Charsets2.UTF_8;
        return new String(src, utf8);
    }

}
