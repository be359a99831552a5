/*
 * Success outcome with a message, printed as Success(message=…).
 */
package app.notebook.viewmodel

/** 操作成功。 */
data class SuccessResult(val message: String) : BackupResult() {
    override fun toString(): String = "Success(message=$message)"
}
