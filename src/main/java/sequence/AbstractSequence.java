package sequence;

/**
 * Base of {@link DefaultSequence}: as a Kotlin file facade inherits the static functions of its
 * parts, DefaultSequence reaches this package's sequence helpers through it. No code in the tree
 * calls one yet, so it declares none.
 */
public abstract class AbstractSequence {

    AbstractSequence() {
    }
}
