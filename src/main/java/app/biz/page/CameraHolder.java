/*
 * Holds a single Camera reference in a static field visible to all callers.
 */
package app.biz.page;

import android.hardware.Camera;

public class CameraHolder {
    public static Camera camera;
}
