package com.fenretix.tracker.kernel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-retained marker, so only the int constants 1 and 2 exist at runtime.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface DbColumn$UploadCate {
    int USER_BEHAVIOR = 1;
    int NETWORK_BEHAVIOR = 2;
}
