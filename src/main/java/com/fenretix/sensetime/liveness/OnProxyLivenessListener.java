package com.fenretix.sensetime.liveness;

import android.graphics.Rect;

import com.fenretix.sensetime.merge.WbxFaceDistance;
import com.fenretix.sensetime.merge.WbxFaceOcclusion;
import com.fenretix.sensetime.merge.WbxFaceState;
import com.fenretix.sensetime.merge.WbxLightIntensity;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.util.List;

/**
 * Callback for user to get detection results and face related info
 */

public interface OnProxyLivenessListener {
    /**
     * called when initialization succeeded
     */
    void onInitialized();

    /**
     * called when an error occurred
     * @param resultCode error code{@link ResultCode}
     */
    void onError(ResultCode resultCode);

    /**
     * called when the online check begins
     */
    void onOnlineCheckBegin();
    /**
     * called when the detection is over
     * @param resultCode result code
     * @param image the last picture use for liveness detection
     * @param buffers  byte buffer array of the face picture
     * @param faceRect face rectangle range on the bitmap
     */
    void onDetectOver(ResultCode resultCode, byte[] image, List buffers, Rect faceRect);

    /**
     * called on detection success
     * @param image  the last picture use for liveness detection
     * @param buffers byte buffer array of the face pictures
     * @param faceRects face rectangle range on the bitmap
     * @param faceArray face array of detected faces
     * @param score security score
     * @param lightIntensity light intensity {@link WbxLightIntensity}
     */
    void onSuccess(byte[] image, List<byte[]> buffers, List<Rect> faceRects, String faceArray, int score, @WbxLightIntensity int lightIntensity);

    /**
     * called on detection failure
     * @param resultCode result code
     * @param image detected picture
     * @param buffers byte buffer array of the face picture
     * @param faceRects face rectangle range on the bitmap
     * @param originDelta original delta string
     * @param lightIntensity light intensity {@link WbxLightIntensity}
     */
    void onFailure(ResultCode resultCode, byte[] image, List buffers, List<Rect> faceRects, String originDelta, int friendly, @WbxLightIntensity int lightIntensity);

    /**
     * <p>called at detection process</p>
     * @param faceStatus indicate face status @{@link WbxFaceState}
     * @param faceOcclusion if there is any face occlusion @{@link WbxFaceOcclusion}
     * @param faceDistance the distance beteewn face and device @{@link WbxFaceDistance}
     */
    void onStatusUpdate(@WbxFaceState int faceStatus, WbxFaceOcclusion faceOcclusion, @WbxFaceDistance int faceDistance);

    /**
     * called on face status changed
     *
     * @param faceStatus Face status {@link WbxFaceState}
     * @param faceOcclusion face occlusion
     * @param faceDistance face distance
     * @param lightIntensity light-intensity
     *
     */
    void onFaceStatusChanged(@WbxFaceState int faceStatus, WbxFaceOcclusion faceOcclusion, @WbxFaceDistance int faceDistance, @WbxLightIntensity int lightIntensity);

}
