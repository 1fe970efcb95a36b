/*
 * Formats amounts as two-decimal strings after dividing by 100, or rounds doubles to two places;
 * each method first rounds HALF_UP through BigDecimal.
 */
package com.fenretix.sdk.wepay.base.extentions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object Amount {

    private val DECIMAL_FORMAT = DecimalFormat("0.00")

    fun format(amount: Double): String {
        val bigDecimal = BigDecimal(amount)
        // Example: 1234.0 becomes 12.34 and prints as "12.34".
        return DECIMAL_FORMAT.format(bigDecimal.setScale(2, RoundingMode.HALF_UP).toDouble() / 100.0)
    }

    fun twoScale(amount: Double) = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toDouble()

    fun format(amount: String): String {
        val bigDecimal = BigDecimal(amount)
        return DECIMAL_FORMAT.format(bigDecimal.setScale(2, RoundingMode.HALF_UP).toDouble() / 100.0)
    }
}
