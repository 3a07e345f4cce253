/*
 * Base for consumers that receive sequence items through a suspending emit. Subclasses supply how
 * an iterator is walked.
 */
package sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.sequences.Sequence;

import kotlin.coroutines.Continuation;

import coroutines.CoroutineIntrinsics;

public abstract class SequenceConsumer<T> {

    public abstract Object emit(T item, Continuation<? super Unit> continuation);

public final Object collect(Sequence<? extends T> sequence,
        Continuation<? super Unit> continuation) {
    Object result = this.collectIterator(sequence.iterator(), continuation);
    // The coroutine-suspended marker is passed through unchanged so the caller can suspend. Any
    // other result from collectIterator is reported as Unit.
    return result == CoroutineIntrinsics.getCoroutineSuspended()
            ? result
            : Unit.INSTANCE;
}


    public abstract Object collectIterator(Iterator<? extends T> iterator,
            Continuation<? super Unit> continuation);

}
