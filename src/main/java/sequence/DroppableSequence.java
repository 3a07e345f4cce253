package sequence;

import kotlin.sequences.Sequence;

/** A sequence that can skip its first n elements without iterating them. */
interface DroppableSequence<T> extends Sequence<T> {
    Sequence<T> drop(int n);
}
