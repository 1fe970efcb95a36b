package app.biz.page

/**
 * The SDK's services, one instance per interface, registered when this object is first touched.
 */
object ServiceRegistry {

    val services: Map<Class<*>, Any> = mapOf(
        WePaySdkApi::class.java to WePaySdkApiImpl(),
        HideApiService::class.java to PaymentStreamBridge(),
        LoadingDialogConfig::class.java to LoadingDialogConfig.Settings
    )

    /**
     * Touching this property loads the registry, so every service is registered.
     */
    val instance: ServiceRegistry get() = this

    @Suppress("UNCHECKED_CAST")
    fun <T> instance(cls: Class<T>): T = services[cls] as T

    inline fun <reified T> serviceBy(): T = instance(T::class.java)
}
