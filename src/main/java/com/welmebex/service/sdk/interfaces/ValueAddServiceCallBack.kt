package com.welmebex.service.sdk.interfaces

import app.biz.page.ResultCallback2

/**
 * The host's callback of a value-added service: callback(source, status, cause), status being a
 * Status name (FAIL, CANCEL). The same shape as ResultCallback2, so it is that type.
 */
typealias ValueAddServiceCallBack = ResultCallback2
