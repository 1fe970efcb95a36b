/*
 * Lets the user supply a picture of an ID card front, an ID card back or a bank card, either from
 * the camera or from the gallery, in a window pinned to the bottom of the screen. The card type
 * comes from the request code in the launching intent. Camera results come back under that code
 * and are handed straight to the caller. A gallery pick returns under code 3113; the picture is
 * compressed and base64-encoded on ioHandler, while a block on workHandler waits for it, builds an
 * OcrIdentify and passes it to the main thread for upload. A recognized result finishes the
 * activity with IDCardCamera.RESULT_CODE, while other outcomes show a toast and keep it open.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.AppCompatButton
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings
import com.fenretix.sdk.wepay.core.permission.Permission
import com.fenretix.sdk.wepay.core.permission.fenretixRequestPermission
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.OcrIdentify
import com.fenretix.sdk.wepay.utlis.IDCardCamera
import com.fenretix.sdk.wepay.utlis.ImageUtil
import com.fenretix.sdk.wepay.utlis.RealPathFromUriUtils
import com.fenretix.tracker.UserBehaviorTrackService
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import app.biz.page.PageLoadingDialog
import app.biz.page.PaymentRequestRunner

class AuthImageSourceActivity : Activity() {

    /**
     * Read from the launching intent on every call, giving -1 when the extra is absent; -1 matches
     * no IDCardCamera type, so a gallery pick then stops before any upload.
     */
    fun getRequestCode(): Int {
        return intent.getIntExtra("KEY_REQUEST_CODE", -1)
    }

    companion object {
        /**
         * The same requestCode is stored as an extra and used for startActivityForResult, so the
         * caller gets the result under its own code and getRequestCode later selects the card
         * type.
         */
        fun goAuthImageSourcePage(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, AuthImageSourceActivity::class.java)
            intent.putExtra("KEY_REQUEST_CODE", requestCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Path of the last gallery picture; it is returned to the caller beside the recognized fields
     * and stays empty until a pick succeeds.
     */
    private var mImagePath: String = ""
    private val repository = PaymentRequestRunner()

    /**
     * Used only in messages: the bank request code gives the bank-card wording, and every other
     * code, -1 included, gives the ID card wording.
     */
    private val typeDescription: String
        get() = if (getRequestCode() == IDCardCamera.TYPE_IDCARD_BANK) "银行卡" else "身份证"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wbx_sdk_activity_auth_image_source)

        // Button label is the scan prefix followed by the card-type name.
        val sb = StringBuilder()
        sb.append(getString(R.string.wbx_sdk_scan1))
        sb.append(
            if (getRequestCode() == IDCardCamera.TYPE_IDCARD_BANK) {
                getString(R.string.wbx_sdk_bank_card) ?: getString(R.string.wbx_sdk_id_card_no)
            } else {
                getString(R.string.wbx_sdk_id_card_no)
            }
        )
        val btn: AppCompatButton = findViewById(R.id.use_camera)
        btn.text = sb
    }

    fun onUseCamera(view: View?) {
        // onActivityResult passes any result whose request code equals getRequestCode() to the
        // caller unchanged and finishes.
        IDCardCamera.create(this).openCamera(getRequestCode())
    }

    fun onSelectPhoto(view: View?) {
        // Without mounted external storage the gallery is never opened and no permission is
        // requested.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            showToast("存储器未挂载，无法选择照片")
            return
        }

        // The first lambda launches the picker. The second shows perm.denied. The third shows
        // perm.never and opens the grant screen through goGrant.
        fenretixRequestPermission(this, Permission.WRITE_EXTERNAL_STORAGE, {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // 设置跳转数据类型
            intent.type = "image/*"
            //设置可调整大小
            intent.putExtra("crop", true)
            intent.putExtra("return-data", true)
            // 3113 is the code matched in onActivityResult; the two checks there are separate ifs,
            // so a card type equal to 3113 would run both branches.
            startActivityForResult(intent, 3113)
        }, { perm ->
            showToast(perm.denied, Toast.LENGTH_SHORT)
        }, { perm ->
            showToast(perm.never, Toast.LENGTH_SHORT)
            FenretixPermissionSettings.goGrant(applicationContext)
        })
    }

    fun onCancel(view: View?) {
        // Cancel returns RESULT_CANCELED with no data intent.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == getRequestCode()) {
            setResult(resultCode, data)
            finish()
        }
        // 相册选择图片返回
        if (requestCode == 3113) {
            val uri = data?.data
            // A picker closed without a choice gives no uri, so nothing happens and the activity
            // stays open.
            if (uri != null) {
                val filePath = RealPathFromUriUtils.getRealPathFromUri(this, uri)
                mImagePath = filePath
                // Compression and base64 encoding run as a task on ioHandler. The workHandler
                // block waits on get() until the task is done; anything the task threw is shown
                // as a failed recognition.
                val futureTask = FutureTask {
                    val compressedFilePath = ImageUtil.compressImage(filePath)
                    return@FutureTask ImageUtil.imageToBase64(compressedFilePath)
                }
                val contextHelper = FenretixContextHelper
                // The task is posted before the waiting block, and get() holds the work thread
                // until the io thread has finished encoding.
                contextHelper.ioHandler.post(futureTask)
                contextHelper.workHandler.post {
                    // Front and back map to IDCARD and bank to BANKCARD; any other code returns
                    // without waiting, although the encoding task still runs.
                    val picture = when (getRequestCode()) {
                        IDCardCamera.TYPE_IDCARD_FRONT, IDCardCamera.TYPE_IDCARD_BACK -> {
                            "IDCARD"
                        }
                        IDCardCamera.TYPE_IDCARD_BANK -> {
                            "BANKCARD"
                        }
                        else -> {
                            return@post
                        }
                    }
                    val data = try {
                        futureTask.get()
                    } catch (e: ExecutionException) {
                        runOnUiThread { showToast("系统未成功识别该${typeDescription}的照片，请重新拍摄") }
                        return@post
                    }
                    // A new request id is generated for each upload, and the image format is
                    // always sent as "jpg".
                    val ocrIdentify = OcrIdentify(data, KeyMeta.generateRequestId(), "jpg", picture)
                    // The loading dialog and the result belong to the main thread.
                    runOnUiThread { ocrIdCard(ocrIdentify) }
                }
            }
        }
    }

    private fun ocrIdCard(identify: OcrIdentify) {
        // Both fold branches dismiss this dialog with postDismissLoading before showing a toast or
        // finishing.
        PageLoadingDialog.showLoading(this@AuthImageSourceActivity)
        UserBehaviorTrackService.point("准备发起上传银行卡或身份证请求")
        fetchAndUseSuspend({
            return@fetchAndUseSuspend repository.ocrIdentify(identify)
        }, {
            // The first lambda handles a failed request, logs its cause and shows it; the second
            // receives the parsed result.
            fold({ failure ->
                UserBehaviorTrackService.point(null, "上传银行卡或身份证请求失败", null, null, mutableMapOf("cause" to failure.cause))
                PageLoadingDialog.postDismissLoading(this@AuthImageSourceActivity)
                showToast(failure.cause)
            }, { result ->
                PageLoadingDialog.postDismissLoading(this@AuthImageSourceActivity)
                // Only a SUCCESS status is checked against the card fields; any other status
                // reaches the generic toast at the end.
                if (result.orderStatus == MerchantStatus.SUCCESS) {
                    UserBehaviorTrackService.point("上传银行卡或身份证请求成功")
                    // Each branch needs both the matching request type and a non-blank field. For
                    // example, a bank request whose result holds only idCardNumber skips every
                    // branch and gets the generic toast.
                    if (result.idCardNumber.isNotBlank() && getRequestCode() == IDCardCamera.TYPE_IDCARD_FRONT) {
                        val intent = Intent()
                        // Result keys differ by card type. Front and back also carry the whole
                        // result as a Parcelable under "data" inside a Bundle.
                        intent.putExtra("image_path_portrait_face", mImagePath)
                        intent.putExtra("image_idNo", result.idCardNumber)
                        val bundle = Bundle()
                        bundle.putParcelable("data", result)
                        intent.putExtra("idNo_front_data", bundle)
                        setResult(IDCardCamera.RESULT_CODE, intent)
                        finish()
                        return@fold
                    } else if (result.bankCardNumber.isNotBlank() && getRequestCode() == IDCardCamera.TYPE_IDCARD_BANK) {
                        val data = Intent()
                        data.putExtra("image_path", mImagePath)
                        data.putExtra("card_number", result.bankCardNumber)
                        setResult(IDCardCamera.RESULT_CODE, data)
                        finish()
                        return@fold
                    } else if (result.period.isNotBlank() && getRequestCode() == IDCardCamera.TYPE_IDCARD_BACK) {
                        val intentSuccess = Intent()
                        intentSuccess.putExtra("image_path_national_emblem", mImagePath)
                        intentSuccess.putExtra("image_id_period", result.period)
                        val bundle = Bundle()
                        bundle.putParcelable("data", result)
                        intentSuccess.putExtra("idNo_back_data", bundle)
                        setResult(IDCardCamera.RESULT_CODE, intentSuccess)
                        finish()
                        return@fold
                    } else if (result.period.isBlank() && getRequestCode() == IDCardCamera.TYPE_IDCARD_BACK) {
                        showToast("有效期限无法识别，请重新拍照")
                        return@fold
                    }
                }
                // Reached on a non-SUCCESS status or when the field expected for this request type
                // is blank.
                UserBehaviorTrackService.point("系统未成功识别该${typeDescription}的照片，请重新拍摄")
                showToast("系统未成功识别该${typeDescription}的照片，请重新拍摄")
            })
        })
    }

    override fun onStart() {
        super.onStart()
        //获取当前窗口
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onStop() {
        super.onStop()
        // Tells PageLoadingDialog that this activity has stopped; ocrIdCard shows and dismisses
        // its loading dialog through the same object, keyed by this activity.
        PageLoadingDialog.onActivityStopped(this)
    }
}
