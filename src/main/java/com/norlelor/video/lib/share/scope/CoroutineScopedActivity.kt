/*
 * Gives an activity its own main-thread coroutine scope: coroutines launched on the activity use a
 * MainScope context. onDestroy cancels that scope, so they stop with the activity.
 */
package com.norlelor.video.lib.share.scope

import com.norlelor.video.widget.util.LogUtils
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

abstract class CoroutineScopedActivity : QMultiScreenActivity(), CoroutineScope {
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("CoroutineScopedActivity", "onDestory:", this)
        // This is the CoroutineScope extension called on this activity. It cancels the MainScope
        // job, so running coroutines are cancelled and later launches do not run.
        cancel()
    }
}
