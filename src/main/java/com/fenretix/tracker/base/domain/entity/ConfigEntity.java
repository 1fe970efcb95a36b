/*
 * Upload config with a status and an upload size. A null size reads as 0, and uploading is allowed
 * only when the size is above 0. For example, a size of 20 allows uploads, while null or 0 does
 * not. newInstance sets an empty status.
 */
package com.fenretix.tracker.base.domain.entity;

import java.io.Serializable;

public class ConfigEntity implements Serializable {
    private final String uploadStatus;
    private final Integer uploadSize;

    public ConfigEntity(String uploadStatus, Integer uploadSize) {
        this.uploadStatus = uploadStatus;
        this.uploadSize = uploadSize;
    }

    public static ConfigEntity newInstance(int uploadSize) {
        return new ConfigEntity("", uploadSize);
    }

    public Integer getUploadSize() {
        return uploadSize != null ? uploadSize : 0;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public boolean isAllowUpload() {
        return getUploadSize() > 0;
    }
}
