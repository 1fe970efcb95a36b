package com.fenretix.sdk.wepay.other.liveness.silent

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.TextView
import app.biz.page.CameraHolder
import app.biz.page.ResultImageHolder
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sensetime.Sensetime
import com.fenretix.sensetime.SensetimeProxy
import com.fenretix.sensetime.liveness.OnProxyLivenessListener
import com.fenretix.sensetime.merge.WbxFaceDistance
import com.fenretix.sensetime.merge.WbxFaceOcclusion
import com.fenretix.sensetime.merge.WbxFaceState
import com.fenretix.tracker.UserBehaviorTrackService
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Silent liveness (SenseTime through the com.fenretix.sensetime wrapper): the SDK's files are
 * copied, the SDK is initialised (its licence check decides), then the front camera feeds it
 * frames until it reports success or failure.
 *
 * This page form serves the face page (ResultFragment, request code 0): a passed check leaves the
 * face picture in ResultImageHolder and returns RESULT_OK; anything else returns RESULT_CANCELED
 * with the extras "status" ("FAIL", "INIT_FAIL" or "CANCEL") and "message".
 */
open class WbxSilentLivenessActivity : AppCompatActivity(), OnProxyLivenessListener, SurfaceHolder.Callback {

    private var sensetime: Sensetime? = null
    private var previewSize: Camera.Size? = null
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wbx_sdk_activity_silent_liveness)
        findViewById<TextView>(R.id.liveness_cancel).singleClick(600) { onBackPressed() }
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:活体检测开始")
        val instance = SensetimeProxy.newInstance(this)
        if (instance == null) {
            deliver(STATUS_INIT_FAIL, getString(R.string.wbx_sdk_liveness_unavailable), null)
            return
        }
        sensetime = instance
        // The licence and models are copied on the wrapper's IO thread; init follows on the main
        // thread whatever the copy gave, and the SDK's licence check decides.
        val copy = instance.saveSensetimeFileToExternalStorage(this)
        Thread {
            runCatching { copy.get(WAIT_SECONDS, TimeUnit.SECONDS) }
            runOnUiThread {
                if (!isFinishing) instance.init(this, this)
            }
        }.start()
    }

    override fun onInitialized() {
        runOnUiThread {
            findViewById<TextView>(R.id.liveness_tip).setText(R.string.wbx_sdk_liveness_tip_face)
            findViewById<SurfaceView>(R.id.liveness_preview).holder.addCallback(this)
            openCamera(findViewById<SurfaceView>(R.id.liveness_preview).holder)
            sensetime?.start()
        }
    }

    override fun onError(resultCode: ResultCode) {
        runOnUiThread { deliver(STATUS_INIT_FAIL, errorMessage(resultCode), null) }
    }

    override fun onOnlineCheckBegin() {
    }

    override fun onDetectOver(resultCode: ResultCode, image: ByteArray?, buffers: MutableList<Any?>?, faceRect: Rect?) {
    }

    override fun onSuccess(image: ByteArray?, buffers: MutableList<ByteArray>?, faceRects: MutableList<Rect>?,
                           faceArray: String?, score: Int, lightIntensity: Int) {
        val picture = buffers?.firstOrNull() ?: image
        val bitmap = picture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val sdk = sensetime
        if (bitmap == null || sdk == null) {
            runOnUiThread { deliver(STATUS_FAIL, getString(R.string.wbx_sdk_liveness_no_picture), null) }
            return
        }
        val save = sdk.saveUserLivenessPortrait(this, bitmap)
        Thread {
            val saved = runCatching { save.get(WAIT_SECONDS, TimeUnit.SECONDS) }.getOrDefault(0) == 1
            val file: File = sdk.userLivenessPortraitFile
            runOnUiThread {
                if (saved && file.isFile) {
                    deliver(STATUS_SUCCESS, "", file.path)
                } else {
                    deliver(STATUS_FAIL, getString(R.string.wbx_sdk_liveness_no_picture), null)
                }
            }
        }.start()
    }

    override fun onFailure(resultCode: ResultCode, image: ByteArray?, buffers: MutableList<Any?>?, faceRects: MutableList<Rect>?,
                           originDelta: String?, friendly: Int, lightIntensity: Int) {
        runOnUiThread { deliver(STATUS_FAIL, errorMessage(resultCode), null) }
    }

    override fun onStatusUpdate(faceStatus: Int, faceOcclusion: WbxFaceOcclusion?, faceDistance: Int) {
        onFaceStatusChanged(faceStatus, faceOcclusion, faceDistance, 0)
    }

    override fun onFaceStatusChanged(faceStatus: Int, faceOcclusion: WbxFaceOcclusion?, faceDistance: Int, lightIntensity: Int) {
        val tip = when {
            faceStatus != WbxFaceState.NORMAL -> R.string.wbx_sdk_liveness_tip_face
            faceDistance == WbxFaceDistance.TOO_CLOSE -> R.string.wbx_sdk_liveness_tip_far
            faceDistance == WbxFaceDistance.TOO_FAR -> R.string.wbx_sdk_liveness_tip_close
            else -> R.string.wbx_sdk_liveness_tip_hold
        }
        runOnUiThread { findViewById<TextView>(R.id.liveness_tip).setText(tip) }
    }

    override fun onBackPressed() {
        deliver(STATUS_CANCEL, getString(R.string.wbx_sdk_liveness_cancel), null)
    }

    /**
     * The SDK's error as the user reads it.
     */
    private fun errorMessage(resultCode: ResultCode): String = when (resultCode) {
        ResultCode.STID_E_LICENSE_INVALID,
        ResultCode.STID_E_LICENSE_FILE_NOT_FOUND -> getString(R.string.wbx_sdk_liveness_license_error)
    }

    /**
     * Ends the run once: the camera and the SDK are released, then the result goes out.
     */
    private fun deliver(status: String, message: String, path: String?) {
        if (finished) return
        finished = true
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:活体检测结束", mutableMapOf("status" to status, "message" to message))
        releaseCamera()
        sensetime?.stop()
        onLivenessResult(status, message, path)
    }

    /**
     * The face page's form of the result.
     */
    protected open fun onLivenessResult(status: String, message: String, path: String?) {
        if (STATUS_SUCCESS == status && path != null) {
            ResultImageHolder.imageData = File(path).readBytes()
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED, Intent().putExtra(KEY_STATUS, status).putExtra(KEY_MESSAGE, message))
        }
        finish()
    }

    // === camera: the front camera's preview frames go to the SDK ===

    private fun openCamera(holder: SurfaceHolder) {
        if (CameraHolder.camera != null) return
        val front = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.CameraInfo().also { info -> Camera.getCameraInfo(it, info) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
        val camera = runCatching { Camera.open(front) }.getOrNull()
        if (camera == null) {
            deliver(STATUS_INIT_FAIL, getString(R.string.wbx_sdk_liveness_camera_error), null)
            return
        }
        CameraHolder.camera = camera
        val size = camera.parameters.previewSize
        previewSize = size
        camera.setDisplayOrientation(90)
        runCatching { camera.setPreviewDisplay(holder) }
        camera.setPreviewCallback { data, _ ->
            val preview = previewSize ?: return@setPreviewCallback
            sensetime?.inputData(data, PixelFormat.NV21, Size(preview.width, preview.height),
                Rect(0, 0, preview.width, preview.height), true, 270)
        }
        camera.startPreview()
    }

    private fun releaseCamera() {
        CameraHolder.camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        CameraHolder.camera = null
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
        releaseCamera()
        sensetime?.release()
        sensetime = null
    }

    companion object {
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_FAIL = "FAIL"
        const val STATUS_INIT_FAIL = "INIT_FAIL"
        const val STATUS_CANCEL = "CANCEL"
        const val KEY_STATUS = "status"
        const val KEY_MESSAGE = "message"
        private const val WAIT_SECONDS = 10L
    }
}
