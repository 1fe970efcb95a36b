/*
 * Autofocus callback that ignores both the success flag and the camera passed to it.
 */
package app.biz.page;

import android.hardware.Camera;

public class AutoFocusListener implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
