package coroutines;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** The Kotlin coroutine intrinsics that Java callers use. */
public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    /** The marker a suspending function returns when it has suspended. */
    public static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
