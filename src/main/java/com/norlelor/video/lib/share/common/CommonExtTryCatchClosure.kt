/*
 * A reusable exception handler function that forwards each caught exception to ExceptionLogger.
 */
package com.norlelor.video.lib.share.common

object CommonExtTryCatchClosure : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        ExceptionLogger.onCatch(e)
    }
}
