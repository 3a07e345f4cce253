/*
 * Provides one shared element-free sequence whose iterator is Kotlin's EmptyIterator.
 */
package sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

/**
 * Singleton sequence without elements.
 */
final class EmptySequence implements Sequence, DroppableSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();
    private EmptySequence() {
    }

    /**
     * Dropping from an empty sequence leaves it empty, so n is ignored.
     */
    @Override public EmptySequence drop(int n) {
        return INSTANCE;
    }

    @Override public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
