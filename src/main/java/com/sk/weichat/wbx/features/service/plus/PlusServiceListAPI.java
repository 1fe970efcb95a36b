/*
 * View contract for the value-added service list; it adds nothing to BaseViewAPI.
 */
package com.sk.weichat.wbx.features.service.plus;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface PlusServiceListAPI extends BaseViewAPI {
}
