package com.fenretix.sdk.wepay.domain.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//======返回实体=====
data class PersonAuthEntity(val personRzStatus: String?,
                            @SerializedName("enableFaceAuth", alternate = ["needPersonRz"])
                            val enableFaceAuth: String?,
                            val status: String?) : Serializable
