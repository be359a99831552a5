package app.ble

/**
 * Plain locator object built with no arguments, held by `ApiClient` as its `guard`.
 */
class ServiceLocator
