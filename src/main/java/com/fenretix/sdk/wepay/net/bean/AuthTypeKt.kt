/*
 * Extension functions that turn a nullable string into a payment enum by exact, case-sensitive
 * comparison with each constant's name. They differ only when nothing matches: toAuthType gives
 * null, toPayAuthType gives the caller's fallback, and toStatus gives Status.UNKNOWN. The JvmName
 * annotation sets the class name Java callers use to AuthTypeKt.
 */
@file:JvmName("AuthTypeKt")

package com.fenretix.sdk.wepay.net.bean

/**
 * The string is matched against name, not label, so "RECHARGE" gives RECHARGE while "recharge",
 * "充值" or null give null.
 */
fun String?.toAuthType(): AuthType? {
    return when (this) {
        AuthType.ACCESS_CARDlIST.name -> AuthType.ACCESS_CARDlIST
        AuthType.ACCESS_SAFETY.name -> AuthType.ACCESS_SAFETY
        AuthType.ACCESS_SAFETY_OPEN_FACE.name -> AuthType.ACCESS_SAFETY_OPEN_FACE
        AuthType.APP_PAY.name -> AuthType.APP_PAY
        AuthType.AUTO_CHECK_CER.name -> AuthType.AUTO_CHECK_CER
        AuthType.FIRSTSET_PASSWORD.name -> AuthType.FIRSTSET_PASSWORD
        AuthType.MANUAL_CHECK_CER.name -> AuthType.MANUAL_CHECK_CER
        AuthType.ONLINEPAY.name -> AuthType.ONLINEPAY
        AuthType.RECHARGE.name -> AuthType.RECHARGE
        AuthType.REDPACKET.name -> AuthType.REDPACKET
        AuthType.TRANSFER.name -> AuthType.TRANSFER
        AuthType.VALIDATE_PASSWORD.name -> AuthType.VALIDATE_PASSWORD
        AuthType.VALUE_ADDED.name -> AuthType.VALUE_ADDED
        AuthType.VERIFY_CERT.name -> AuthType.VERIFY_CERT
        AuthType.WITHHOLDING.name -> AuthType.WITHHOLDING
        AuthType.AUTH_PERSON.name -> AuthType.AUTH_PERSON
        else -> null
    }
}

/**
 * UNKNOWN has no branch, so "UNKNOWN" also yields the fallback;
 * null.toPayAuthType(PayAuthType.FACE_SCAN) returns FACE_SCAN.
 */
fun String?.toPayAuthType(payAuthType: PayAuthType): PayAuthType {
    return when (this) {
        PayAuthType.PAY_PASSWORD.name -> PayAuthType.PAY_PASSWORD
        PayAuthType.FORCE_PAY_PASSWORD.name -> PayAuthType.FORCE_PAY_PASSWORD
        PayAuthType.FACE_SCAN.name -> PayAuthType.FACE_SCAN
        PayAuthType.FORCE_FACE_SCAN.name -> PayAuthType.FORCE_FACE_SCAN
        PayAuthType.FINGERPRINT.name -> PayAuthType.FINGERPRINT
        else -> payAuthType
    }
}

/**
 * Null input, any unmatched text and the literal "UNKNOWN" all end in the else branch and return
 * Status.UNKNOWN.
 */
fun String?.toStatus(): Status {
    return when (this) {
        Status.SEND.name -> Status.SEND
        Status.PROCESS.name -> Status.PROCESS
        Status.SUCCESS.name -> Status.SUCCESS
        Status.FAIL.name -> Status.FAIL
        Status.CANCEL.name -> Status.CANCEL
        else -> Status.UNKNOWN
    }
}
