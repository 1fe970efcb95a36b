package com.fenretix.sdk.wepay.base.extentions

import org.junit.Assert.assertEquals
import org.junit.Test

/** Amounts arrive in fen and are shown in yuan with two decimals. */
class AmountTest {

    @Test
    fun fenAreShownAsYuanWithTwoDecimals() {
        assertEquals("12.34", "1234".toAmount())
        assertEquals("0.05", 5.0.toAmount())
        assertEquals("0.00", " ".toAmount())
    }

    @Test
    fun moreThanTwoDecimalsAreRoundedHalfUp() {
        assertEquals("12.35", "1234.567".toAmount())
        assertEquals("12.35", 1234.5678.toAmount())
        assertEquals("0.00", 0.1.toAmount())
        assertEquals(0.1, 0.1.toTwoScale(), 0.0)
        assertEquals("12.35", "1234.567".toAmountValue())
    }
}
