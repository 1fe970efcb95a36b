/*
 * Shows the captured face picture, submits it once for person authentication and lets the user
 * start the liveness capture again. The start button checks camera and storage permissions and
 * either requests them or launches the liveness activity, and the permission callback launches it
 * once all are granted. Each resume reads the shared ResultImageHolder bytes and compares them
 * with submittedImage; only a new array is decoded, shown and sent through wePayAPI, and the
 * Either result then sets the result text, button and dialog, or reports success to the hosting
 * UI.
 */
package com.fenretix.sdk.wepay.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import app.biz.page.ImageEncoder
import app.biz.page.ResultImageHolder
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.AuthPerson
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessActivity
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.CircleImageView
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.DebugLogUtils

internal class ResultFragment : AbstractFragment() {
    var mButtonView: TextView? = null
    var resultImage: ImageView? = null
    // The picture submitted last, so resuming again does not submit it a second time
    private var submittedImage: ByteArray? = null
    override fun onResume() {
        super.onResume()
        // The button stays disabled while a result is pending; only an empty or already submitted
        // image, or a failed check, enables it again.
        mButtonView?.isEnabled = false;
        mButtonView?.setText(R.string.wbx_sdk_txt_detect_again);
        val imageData = ResultImageHolder.imageData
        DebugLogUtils.d("图片大小:" + imageData.size)
        // The comparison is by reference, so the same array seen on a later resume is skipped,
        // while a fresh array with identical bytes would be sent again.
        if (imageData.isNotEmpty() && imageData !== submittedImage) {
            submittedImage = imageData
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the view empty while the bytes are still submitted.
            val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            resultImage?.setImageBitmap(bitmap)
            // The hosting activity must be a SupportBarUI, otherwise this cast throws.
            val ui = this.activity as SupportBarUI
            ui.showLoadingDialog()

            // The first block encodes the image into an AuthPerson and calls authPerson; its
            // Either result, failure on the left and AuthUserBean on the right, goes to the second
            // block.
            fetchAndUseSuspend({
                val person = AuthPerson(ImageEncoder.encode(imageData))
                wePayAPI.authPerson(person)

            }, { sit: Either<Failure, AuthUserBean> ->
                sit.fold({
                    handleFailure(it)
                }, { authUser ->
                    if (MerchantStatus.SUCCESS != authUser.status
                        || MerchantStatus.SUCCESS != authUser.authStatus
                    ) {
                        view?.findViewById<TextView?>(R.id.tv_result)?.setText(R.string.wbx_sdk_txt_detect_fail)
                        mButtonView?.isEnabled = true
                        ui.hideLoadingDialog()
                        val dialog = Alert2ChooseDialog()
                        dialog.showMessage(ui, authUser.cause, "", "确定")

                    } else {
                        // The success listener is called only when the activity is a UI with a
                        // listener set; the safe calls skip it otherwise.
                        view?.findViewById<TextView?>(R.id.tv_result)?.setText(R.string.wbx_sdk_txt_detect_success)
                        (this.activity as? UI)?.handleBizResultListener?.onSuccess()
                    }
                })

            })
        }else{
            mButtonView?.isEnabled = true;
        }

    }

    /**
     * The button stays disabled until onResume runs again after the liveness screen returns and
     * decides from the holder's image whether to enable it.
     */
    fun startLivenessActivity() {
        activity?.let {
            it.startActivityForResult(Intent(it, WbxSilentLivenessActivity::class.java), 0)
        }
        mButtonView?.isEnabled = false;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.wbx_sdk_fragment_result_page, container, false)
        resultImage = view.findViewById<View>(R.id.img_result) as CircleImageView
        view.findViewById<View>(R.id.img_face) as ImageView

        view.findViewById<TextView>(R.id.tv_result).apply {
            // getButtonDecoration must return a value here; a null result throws at each of these
            // uses.
            background = getButtonDecoration()!!.background
            setTextColor(getButtonDecoration()!!.textColor)
            text = "正在检测中... "
        }


        mButtonView = view.findViewById<View>(R.id.btn_start) as TextView
        mButtonView?.apply {
            background = getButtonDecoration()!!.background
        }
        mButtonView?.apply {
            setTextColor(getButtonDecoration()!!.textColor)
        }
        mButtonView?.setOnClickListener { v ->
            val time = System.currentTimeMillis()
            // Ignore repeated taps within 600 ms
            if (time - v.lastClickTime > 600 || v is Checkable) {
                v.lastClickTime = time
                val t = (v as TextView)
                // The lock is released in finally, so an exception while checking permissions or
                // starting the activity does not leave it held.
                lock.lock()
                try {
                    // Below Android M permissions are granted at install time, so the activity
                    // starts without any check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The list stays null when both permissions are granted; with camera
                        // granted and storage denied it holds only WRITE_EXTERNAL_STORAGE, and
                        // just that one is requested.
                        var list: MutableList<String?>? = null
                        if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            list = ArrayList()
                            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                        if (activity?.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (list == null) {
                                list = ArrayList()
                            }
                            list.add(Manifest.permission.CAMERA)
                        }
                        if (list != null) {
                            // Request code 0 is the one matched in onRequestPermissionsResult.
                            requestPermissions(
                                list.toTypedArray(),
                                0
                            )
                        } else {
                            startLivenessActivity()
                        }
                    } else {
                        startLivenessActivity()
                    }
                } finally {
                    lock.unlock()
                }


            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Relaunches the liveness capture once every requested permission is granted, otherwise shows
     * a permission error toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The isNotEmpty check matters because all on an empty array is true; an empty result,
            // as when the request is interrupted, falls to the toast.
            0 -> if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                startLivenessActivity()
            } else {
                // Without an attached context no toast is shown.
                context?.let {
                    it.showToast(R.string.wbx_sdk_txt_error_permission, 0)
                }
            }
        }
    }

}
