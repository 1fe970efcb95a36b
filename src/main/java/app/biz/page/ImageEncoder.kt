package app.biz.page

import android.util.Base64

/**
 * Base64 text of pictures and key files: pictures go to the gateway as one line, and decoding takes
 * either form (with or without line breaks).
 */
object ImageEncoder {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
