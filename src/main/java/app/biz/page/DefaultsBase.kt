package app.biz.page

/**
 * Base of the SDK's parameter beans; holds nothing.
 */
abstract class DefaultsBase
