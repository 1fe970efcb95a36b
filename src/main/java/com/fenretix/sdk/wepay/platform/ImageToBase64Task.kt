/*
 * Callable that converts the image at path to a Base64 string through ImageUtil.
 */
package com.fenretix.sdk.wepay.platform

import com.fenretix.sdk.wepay.utlis.ImageUtil
import java.util.concurrent.Callable

internal class ImageToBase64Task(private val path: String):Callable<String> {
    override fun call(): String {
        return ImageUtil.imageToBase64(path)
    }
}
