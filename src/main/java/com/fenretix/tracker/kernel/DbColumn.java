package com.fenretix.tracker.kernel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Values of the POINT_TRACK columns UPLOAD_CATE and UPLOAD_TYPE.
 */
public final class DbColumn {

    /**
     * Source-retained marker, so only the int constants 1 and 2 exist at runtime.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadCate {
        int USER_BEHAVIOR = 1;
        int NETWORK_BEHAVIOR = 2;
    }

    /**
     * Upload states are kept as strings: "0" means not uploaded yet and "1" means the upload is
     * finished.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadType {
        String NONE_UPLOAD = "0";
        String UPLOAD_FINISH = "1";
    }
}
