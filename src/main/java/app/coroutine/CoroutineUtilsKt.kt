/*
 * Starts suspend blocks without dispatching, directly in the calling thread, and delivers their
 * outcome either to a completion continuation or to a channel. The file-level suppression lets
 * this code call internal coroutine functions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import ch.Closed
import ch.OFFER_SUCCESS
import ch.unwrapValue
import hh.SendChannel
import hh.restoreThreadContext
import hh.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// Runs the block directly in the caller's thread, within the completion's thread context
internal fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // The continuation returned here, not completion itself, is what the block runs with and what
    // gets resumed.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A block that finished without suspending is resumed here with its value; a suspended one
    // resumes the continuation later by itself, and a synchronous throw has already been reported
    // as a failure above.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> invokeAndOffer(
    channel: SendChannel<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // The channel serves as the block's continuation; a synchronous throw becomes a Closed holding
    // the exception and is offered like a value.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, channel)
    } catch (e: Throwable)  {
        Closed(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val offerResult = channel.trySend(result as T)
    // A suspended block and a successful send both return COROUTINE_SUSPENDED; a Closed offer
    // result rethrows its cause, and any other result is returned through unwrapValue.
    if (offerResult === OFFER_SUCCESS) {
        return COROUTINE_SUSPENDED
    }
    if (offerResult is Closed) throw offerResult.cause // throws closed cause
    return unwrapValue(offerResult)
}
