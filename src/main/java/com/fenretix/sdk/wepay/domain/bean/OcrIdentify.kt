/*
 * Holds a Base64 image with request id, suffix, type and encryption flag; every field has a
 * default.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class OcrIdentify(
  var imageBase64: String = "",
  var requestId: String = "",
  var suffix: String = "",
  var type: String = "",
  var isEncryption: Boolean = true
) : Serializable
