/*
 * Converts between FenretixBizCode and its service class, its name string and the AuthType used by
 * the net bean layer. The first two converters list the same 25 codes in the same order and fall
 * back to UNKNOWN, so every code's name leads back to that code, and so does its service class
 * when the classes differ. The third maps by hand and returns null for codes with no AuthType.
 * Adding a code means updating all three together.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.net.bean.AuthType

/**
 * Branches are checked in order by equality, so if two codes share one serviceCls the earlier code
 * is returned. Any class matching no listed code gives UNKNOWN. A new FenretixBizCode entry must be
 * added here, or its service class maps to UNKNOWN.
 */
internal fun Class<out BaseBizService>.toFenretixBizCode(): FenretixBizCode {
    // The when compares Class objects by equals, which for Class is identity, so a subclass of a
    // listed serviceCls does not match that entry and gives UNKNOWN.
    return when (this) {
        FenretixBizCode.VERIFY_CERT.serviceCls -> FenretixBizCode.VERIFY_CERT
        FenretixBizCode.SETUP_PAY_PASSWORD.serviceCls -> FenretixBizCode.SETUP_PAY_PASSWORD
        FenretixBizCode.ACCESS_SAFETY.serviceCls -> FenretixBizCode.ACCESS_SAFETY
        FenretixBizCode.ACCESS_CARDlIST.serviceCls -> FenretixBizCode.ACCESS_CARDlIST
        FenretixBizCode.RECHARGE.serviceCls -> FenretixBizCode.RECHARGE
        FenretixBizCode.TRANSFER.serviceCls -> FenretixBizCode.TRANSFER
        FenretixBizCode.WITHHOLDING.serviceCls -> FenretixBizCode.WITHHOLDING
        FenretixBizCode.REDPACKET.serviceCls -> FenretixBizCode.REDPACKET
        FenretixBizCode.ONLINEPAY.serviceCls -> FenretixBizCode.ONLINEPAY
        FenretixBizCode.APP_PAY.serviceCls -> FenretixBizCode.APP_PAY
        FenretixBizCode.VALUE_ADDED.serviceCls -> FenretixBizCode.VALUE_ADDED
        FenretixBizCode.VALIDATE_PASSWORD.serviceCls -> FenretixBizCode.VALIDATE_PASSWORD
        FenretixBizCode.CHECK_SAFE_SCAN_FACE.serviceCls -> FenretixBizCode.CHECK_SAFE_SCAN_FACE
        FenretixBizCode.MANUAL_CHECK_CER.serviceCls -> FenretixBizCode.MANUAL_CHECK_CER
        FenretixBizCode.AUTO_CHECK_CER.serviceCls -> FenretixBizCode.AUTO_CHECK_CER
        FenretixBizCode.CHECK_PASSWORD.serviceCls -> FenretixBizCode.CHECK_PASSWORD
        FenretixBizCode.AUTH_USER.serviceCls -> FenretixBizCode.AUTH_USER
        FenretixBizCode.AUTH_PERSON.serviceCls -> FenretixBizCode.AUTH_PERSON
        FenretixBizCode.AUTH_IDCARD_PIC.serviceCls -> FenretixBizCode.AUTH_IDCARD_PIC
        FenretixBizCode.ADD_BANK_CARD.serviceCls -> FenretixBizCode.ADD_BANK_CARD
        FenretixBizCode.FIND_PAY_PASSWORD.serviceCls -> FenretixBizCode.FIND_PAY_PASSWORD
        FenretixBizCode.CHECK_SMS.serviceCls -> FenretixBizCode.CHECK_SMS
        FenretixBizCode.ACCESS_EVOKE_RESULT.serviceCls -> FenretixBizCode.ACCESS_EVOKE_RESULT
        FenretixBizCode.USER_INFO.serviceCls -> FenretixBizCode.USER_INFO
        FenretixBizCode.SKIP.serviceCls -> FenretixBizCode.SKIP
        else -> FenretixBizCode.UNKNOWN
    }
}

/**
 * Maps an enum constant name back to its code by exact, case-sensitive String equality; any other
 * string gives UNKNOWN.
 */
internal fun String.toBizCode(): FenretixBizCode {
    // For example "SKIP" returns SKIP, while "skip" or " SKIP" returns UNKNOWN; "UNKNOWN" reaches
    // the else branch and still returns UNKNOWN.
    return when (this) {
        FenretixBizCode.VERIFY_CERT.name -> FenretixBizCode.VERIFY_CERT
        FenretixBizCode.SETUP_PAY_PASSWORD.name -> FenretixBizCode.SETUP_PAY_PASSWORD
        FenretixBizCode.ACCESS_SAFETY.name -> FenretixBizCode.ACCESS_SAFETY
        FenretixBizCode.ACCESS_CARDlIST.name -> FenretixBizCode.ACCESS_CARDlIST
        FenretixBizCode.RECHARGE.name -> FenretixBizCode.RECHARGE
        FenretixBizCode.TRANSFER.name -> FenretixBizCode.TRANSFER
        FenretixBizCode.WITHHOLDING.name -> FenretixBizCode.WITHHOLDING
        FenretixBizCode.REDPACKET.name -> FenretixBizCode.REDPACKET
        FenretixBizCode.ONLINEPAY.name -> FenretixBizCode.ONLINEPAY
        FenretixBizCode.APP_PAY.name -> FenretixBizCode.APP_PAY
        FenretixBizCode.VALUE_ADDED.name -> FenretixBizCode.VALUE_ADDED
        FenretixBizCode.VALIDATE_PASSWORD.name -> FenretixBizCode.VALIDATE_PASSWORD
        FenretixBizCode.CHECK_SAFE_SCAN_FACE.name -> FenretixBizCode.CHECK_SAFE_SCAN_FACE
        FenretixBizCode.MANUAL_CHECK_CER.name -> FenretixBizCode.MANUAL_CHECK_CER
        FenretixBizCode.AUTO_CHECK_CER.name -> FenretixBizCode.AUTO_CHECK_CER
        FenretixBizCode.CHECK_PASSWORD.name -> FenretixBizCode.CHECK_PASSWORD
        FenretixBizCode.AUTH_USER.name -> FenretixBizCode.AUTH_USER
        FenretixBizCode.AUTH_PERSON.name -> FenretixBizCode.AUTH_PERSON
        FenretixBizCode.AUTH_IDCARD_PIC.name -> FenretixBizCode.AUTH_IDCARD_PIC
        FenretixBizCode.ADD_BANK_CARD.name -> FenretixBizCode.ADD_BANK_CARD
        FenretixBizCode.FIND_PAY_PASSWORD.name -> FenretixBizCode.FIND_PAY_PASSWORD
        FenretixBizCode.CHECK_SMS.name -> FenretixBizCode.CHECK_SMS
        FenretixBizCode.ACCESS_EVOKE_RESULT.name -> FenretixBizCode.ACCESS_EVOKE_RESULT
        FenretixBizCode.USER_INFO.name -> FenretixBizCode.USER_INFO
        // Keep this list in step with the class mapping above; a code listed there but not here
        // would still be found by class but not by name.
        FenretixBizCode.SKIP.name -> FenretixBizCode.SKIP
        else -> FenretixBizCode.UNKNOWN
    }
}

/**
 * 类型转换
 */
internal fun FenretixBizCode.toAuthType(): AuthType? {
    // No else branch, so the when must cover every FenretixBizCode entry; adding an entry breaks
    // compilation until it is mapped here.
    return when (this) {
        // Most codes map to the AuthType constant of the same name; the two whose names differ are
        // marked below.
        FenretixBizCode.RECHARGE -> AuthType.RECHARGE
        FenretixBizCode.TRANSFER -> AuthType.TRANSFER
        FenretixBizCode.WITHHOLDING -> AuthType.WITHHOLDING
        FenretixBizCode.REDPACKET -> AuthType.REDPACKET
        FenretixBizCode.ONLINEPAY -> AuthType.ONLINEPAY
        FenretixBizCode.APP_PAY -> AuthType.APP_PAY
        FenretixBizCode.VERIFY_CERT -> AuthType.VERIFY_CERT
        // Names differ here: SETUP_PAY_PASSWORD maps to FIRSTSET_PASSWORD.
        FenretixBizCode.SETUP_PAY_PASSWORD -> AuthType.FIRSTSET_PASSWORD
        FenretixBizCode.ACCESS_SAFETY -> AuthType.ACCESS_SAFETY
        FenretixBizCode.ACCESS_CARDlIST -> AuthType.ACCESS_CARDlIST
        // Names differ here as well: CHECK_SAFE_SCAN_FACE maps to ACCESS_SAFETY_OPEN_FACE.
        FenretixBizCode.CHECK_SAFE_SCAN_FACE -> AuthType.ACCESS_SAFETY_OPEN_FACE
        FenretixBizCode.VALUE_ADDED -> AuthType.VALUE_ADDED
        FenretixBizCode.VALIDATE_PASSWORD -> AuthType.VALIDATE_PASSWORD
        FenretixBizCode.MANUAL_CHECK_CER -> AuthType.MANUAL_CHECK_CER
        FenretixBizCode.AUTO_CHECK_CER -> AuthType.AUTO_CHECK_CER
        FenretixBizCode.AUTH_PERSON -> AuthType.AUTH_PERSON
        // These ten codes, UNKNOWN included, have no AuthType, so callers get null and must handle
        // it; for example, ADD_BANK_CARD.toAuthType() is null.
        FenretixBizCode.CHECK_PASSWORD,
        FenretixBizCode.AUTH_USER,
        FenretixBizCode.AUTH_IDCARD_PIC,
        FenretixBizCode.ADD_BANK_CARD,
        FenretixBizCode.FIND_PAY_PASSWORD,
        FenretixBizCode.CHECK_SMS,
        FenretixBizCode.ACCESS_EVOKE_RESULT,
        FenretixBizCode.USER_INFO,
        FenretixBizCode.SKIP,
        FenretixBizCode.UNKNOWN -> null
    }
}
