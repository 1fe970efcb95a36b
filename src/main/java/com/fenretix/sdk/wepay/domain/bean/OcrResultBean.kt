/*
 * Holds recognized card fields as a Parcelable, carrying a merchant status and cause alongside
 * them.
 */
package com.fenretix.sdk.wepay.domain.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property to the Parcel, so adding a field changes the parcel
 * layout.
 */
@Parcelize
data class OcrResultBean(
  val address: String,
  val bankCardNumber: String,
  val bankIdentificationNumber: String,
  val bankName: String,
  val birthday: String,
  val cardName: String,
  val cardType: CardType,
  val idCardNumber: String,
  val issue: String,
  val nation: String,
  val orderStatus: MerchantStatus,
  val cause: String,
  val period: String,
  val sex: String
) : Parcelable
