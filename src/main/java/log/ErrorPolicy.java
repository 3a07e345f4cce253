/*
 * Names two ways to handle an error: discard, or recover.
 */
package log;

public enum ErrorPolicy {
	OnErrorDiscard,
	OnErrorRecover
}
