/*
 * Serializable holder for a single status string that is set once in the constructor.
 */
package com.fenretix.tracker.base.domain.entity;

import java.io.Serializable;

public class ReportEntity implements Serializable {

    private final String status;

    public ReportEntity(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
