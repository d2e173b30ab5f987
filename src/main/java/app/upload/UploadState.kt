/*
 * Defines the stages of a report upload. An extension maps each stage to an option number from 2
 * to 5, and it calls ProgressDialogCoroutine with that option at once, with no scope or
 * continuation.
 */
package app.upload

import android.app.ProgressDialog

/**
 * Steps of a report upload, as the progress dialog shows them.
 */
enum class UploadState { UPLOADING, AUTHENTICATED, SUCCESS, ERROR }

/**
 * Shows state on the dialog through ProgressDialogCoroutine; ERROR closes it if still showing.
 * It touches a view, so it must run on the main thread.
 */
fun ProgressDialog.updateProgressDialog(state: UploadState) {
    val option = when (state) {
        UploadState.UPLOADING -> 2
        UploadState.AUTHENTICATED -> 3
        UploadState.SUCCESS -> 4
        UploadState.ERROR -> 5
    }
    ProgressDialogCoroutine(this, null, option).invoke(null, null)
}
