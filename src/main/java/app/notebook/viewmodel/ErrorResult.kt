/*
 * Failure outcome with a message, printed as Error(message=…).
 */
package app.notebook.viewmodel

/** 操作失败。 */
data class ErrorResult(val message: String) : BackupResult() {
    override fun toString(): String = "Error(message=$message)"
}
