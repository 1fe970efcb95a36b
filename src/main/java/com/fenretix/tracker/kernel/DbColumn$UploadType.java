package com.fenretix.tracker.kernel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Upload states are kept as strings: "0" means not uploaded yet and "1" means the upload is
 * finished.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface DbColumn$UploadType {
    String NONE_UPLOAD = "0";
    String UPLOAD_FINISH = "1";
}
