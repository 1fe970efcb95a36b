package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import android.widget.TextView
import app.biz.page.AutoFocusListener
import app.biz.page.CameraHolder
import app.biz.page.ImageEncoder
import app.biz.page.PageLoadingDialog
import app.biz.page.PaymentRequestRunner
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.OcrIdentify
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean
import com.fenretix.sdk.wepay.utlis.IDCardCamera
import com.fenretix.tracker.UserBehaviorTrackService
import java.io.File

/**
 * Takes a picture of the ID card's front (take_type 1), back (2) or of a bank card (3) with the
 * back camera, has it read by OCR and returns as AuthImageSourceActivity does: result code 17 with
 * the picture's path and the reading, RESULT_CANCELED when the user leaves.
 */
class CameraActivity : Activity(), SurfaceHolder.Callback {

    private val repository = PaymentRequestRunner()

    private val takeType: Int
        get() = intent.getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wbx_sdk_activity_camera)
        findViewById<TextView>(R.id.camera_hint).setText(
            when (takeType) {
                IDCardCamera.TYPE_IDCARD_BACK -> R.string.wbx_sdk_camera_hint_back
                IDCardCamera.TYPE_IDCARD_BANK -> R.string.wbx_sdk_camera_hint_bank
                else -> R.string.wbx_sdk_camera_hint_front
            }
        )
        findViewById<SurfaceView>(R.id.camera_preview).holder.addCallback(this)
        findViewById<Button>(R.id.camera_take).singleClick(600) { takePicture() }
        findViewById<Button>(R.id.camera_cancel).singleClick(600) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        openCamera(findViewById<SurfaceView>(R.id.camera_preview).holder)
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    private fun openCamera(holder: SurfaceHolder) {
        if (CameraHolder.camera != null) return
        val camera = runCatching { Camera.open() }.getOrNull()
        if (camera == null) {
            showToast(getString(R.string.wbx_sdk_liveness_camera_error))
            return
        }
        CameraHolder.camera = camera
        camera.setDisplayOrientation(90)
        runCatching { camera.setPreviewDisplay(holder) }
        camera.startPreview()
        runCatching { camera.autoFocus(AutoFocusListener()) }
    }

    private fun releaseCamera() {
        CameraHolder.camera?.let {
            it.stopPreview()
            it.release()
        }
        CameraHolder.camera = null
    }

    private fun takePicture() {
        val camera = CameraHolder.camera ?: return
        camera.takePicture(null, null) { data, _ ->
            if (data == null || data.isEmpty()) {
                showToast(getString(R.string.wbx_sdk_camera_no_picture))
                return@takePicture
            }
            val file = File(cacheDir, "idcard_$takeType.jpg")
            file.writeBytes(data)
            identify(file.path, ImageEncoder.encode(data))
        }
    }

    /**
     * OCR of the picture, with the result extras AuthImageSourceActivity gives for a picked one.
     */
    private fun identify(path: String, base64: String) {
        val type = if (takeType == IDCardCamera.TYPE_IDCARD_BANK) "BANKCARD" else "IDCARD"
        PageLoadingDialog.showLoading(this)
        UserBehaviorTrackService.point("准备发起上传银行卡或身份证请求")
        fetchAndUseSuspend({
            repository.ocrIdentify(OcrIdentify(base64, KeyMeta.generateRequestId(), "jpg", type))
        }, {
            PageLoadingDialog.postDismissLoading(this@CameraActivity)
            fold({ failure ->
                showToast(failure.cause)
                restartPreview()
            }, { result ->
                val data = if (MerchantStatus.SUCCESS == result.orderStatus) resultOf(path, result) else null
                if (data != null) {
                    setResult(IDCardCamera.RESULT_CODE, data)
                    finish()
                } else {
                    val what = if (takeType == IDCardCamera.TYPE_IDCARD_BANK) "银行卡" else "身份证"
                    showToast("系统未成功识别该${what}的照片，请重新拍摄")
                    restartPreview()
                }
            })
        })
    }

    private fun resultOf(path: String, result: OcrResultBean): Intent? = when (takeType) {
        IDCardCamera.TYPE_IDCARD_FRONT -> result.idCardNumber.takeIf { it.isNotBlank() }?.let {
            Intent().putExtra(IDCardCamera.IMAGE_PATH_PORTRAIT_FACE, path)
                .putExtra(IDCardCamera.ID_NO, it)
                .putExtra(IDCardCamera.ID_FRONT_DATA, Bundle().apply { putParcelable("data", result) })
        }
        IDCardCamera.TYPE_IDCARD_BACK -> result.period.takeIf { it.isNotBlank() }?.let {
            Intent().putExtra(IDCardCamera.IMAGE_PATH_NATIONAL_EMBLEM, path)
                .putExtra(IDCardCamera.ID_PERIOD, it)
                .putExtra(IDCardCamera.ID_BACK_DATA, Bundle().apply { putParcelable("data", result) })
        }
        else -> result.bankCardNumber.takeIf { it.isNotBlank() }?.let {
            Intent().putExtra(IDCardCamera.IMAGE_PATH, path).putExtra(IDCardCamera.CARD_NUMBER, it)
        }
    }

    private fun restartPreview() {
        CameraHolder.camera?.startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        CameraHolder.camera?.let { runCatching { it.setPreviewDisplay(holder) } }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun onDestroy() {
        super.onDestroy()
        repository.cancelAll()
        PageLoadingDialog.onActivityStopped(this)
    }
}
