package com.welmebex.service.sdk.interfaces

import app.biz.page.TripleResultCallback

/**
 * The host's callback of a value-added service: callback(source, status, cause), status being a
 * Status name (FAIL, CANCEL). The same shape as TripleResultCallback, so it is that type.
 */
typealias ValueAddServiceCallBack = TripleResultCallback
