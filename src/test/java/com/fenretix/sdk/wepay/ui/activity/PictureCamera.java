package com.fenretix.sdk.wepay.ui.activity;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device camera: Robolectric's camera takes an empty picture; this one hands the
 * JPEG callback a small grey JPEG, as a camera pointed at a card would hand a photo.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture(), null);
    }

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 48, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
