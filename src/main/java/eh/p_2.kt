/*
 * Two coroutine helpers. One suspends a producer until a callback it registers through producer.b
 * resumes it, then runs a cleanup block. The other builds a channel, wraps it in a coroutine whose
 * context combines this scope with the given one, and starts that coroutine.
 */
@file:JvmName("p_2")

package eh

import ch.d0_2
import ch.h0_2
import ch.j0_2
import ch.n_2
import ch.o1_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

// Suspends until the producer is closed, then always runs block.
suspend fun a(
    producer: r_2<*>,
    block: () -> Unit
) {
    // Fails with IllegalStateException unless the caller's context holds this very producer under
    // the o1_2.b0 key.
    check(coroutineContext[o1_2.b0] === producer) { "awaitClose() can only be invoked from the producer context" }
    try {
        return suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
            val cont = n_2<Unit>(uCont.intercepted(), 1)
            cont.A()
            producer.b { cont.resume(Unit) }
            cont.v()
        }
    } finally {
        // Placed in finally, so block runs whether the wait resumes normally or ends by
        // cancellation or exception.
        block()
    }
}

// Starts a producer coroutine in this scope and returns it as the channel to receive from.
public fun <E> h0_2.b(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: a_2 = a_2.SUSPEND,
    start: j0_2 = j0_2.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend r_2<E>.() -> Unit
): t_2<E> {
    val channel = g_2.b<E>(capacity, onBufferOverflow, null, 4, null)
    val newContext = d0_2.d(this, context)
    val coroutine = q_2<E>(newContext, channel)
    // Registered before the coroutine is started, so it is attached before block can run.
    if (onCompletion != null) coroutine.p(onCompletion)
    coroutine.H0(start, coroutine, block)
    return coroutine
}
