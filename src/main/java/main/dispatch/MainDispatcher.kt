/*
 * A sealed base for main-thread coroutine dispatchers that also implements Delay.
 */
package main.dispatch

import kotlinx.coroutines.Delay as o0_2
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher as z1_2

@OptIn(InternalCoroutinesApi::class)
sealed class MainDispatcher : z1_2(), o0_2
