package main.dispatch

import ch.o0_2
import ch.z1_2

/**
 * Sealed, so subclasses must live in this package and module.
 */
sealed class MainDispatcher : z1_2(), o0_2
