/*
 * Result states of a permission request, one constant per outcome.
 */
package com.fenretix.sdk.wepay.core.permission;

public enum GrantPermissionStatus {
    /**
     * 权限允许
     */
    GRANT,

    /**
     * 权限拒绝，第一次申请时
     */
    DENIED,

    /**
     * 权限拒绝可不再提示，第一次申请时
     */
    NEVER;

}
