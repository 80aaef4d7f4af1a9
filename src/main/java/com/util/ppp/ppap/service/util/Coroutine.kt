/*
 * Blocks the calling thread until the scope's job is cancelled and joined; a scope without a Job
 * returns at once.
 */
package com.util.ppp.ppap.service.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking

/**
 * Cancels the scope's job and waits until its coroutines have ended.
 */
fun CoroutineScope.cancelAndJoinBlocking() {
    val job = coroutineContext[Job] ?: return
    runBlocking { job.cancelAndJoin() }
}
