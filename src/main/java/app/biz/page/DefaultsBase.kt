package app.biz.page

/**
 * Sealed, so only code in this module can subclass it directly.
 */
sealed class DefaultsBase
