package com.welmebex.service.sdk.net.bean

/**
 * The value-added businesses; ValueAddedServices.evoke takes the name() as its source, which the
 * service page reports back in ValueAddServiceCallBack.callback.
 */
enum class ServiceAuthType {
    VALUE_ADDED
}
