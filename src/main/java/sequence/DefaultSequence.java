/*
 * A final, concrete AbstractSequence that declares no members of its own.
 */
package sequence;

public final class DefaultSequence extends AbstractSequence {
}
