/*
 * Log levels from debug up to error, with LevelNone as the last constant.
 */
package log;

public enum LogLevel {
	LevelDebug,
	LevelInfo,
	LevelWarning,
	LevelError,
	LevelNone
}
