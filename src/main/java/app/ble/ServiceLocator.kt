package app.ble

/**
 * Plain object created with no arguments: a lock object (`ApiClient.guard`) and the per-digest
 * entries of `crypto.digest.DigestRegistry`'s setup table.
 */
class ServiceLocator
