package app.biz.page

/**
 * Base of the SDK's parameter beans; holds nothing beyond what a subclass passes.
 */
abstract class DefaultsBase(val defaults: Any?)
