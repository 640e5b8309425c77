package app.util;

/**
 * The player service's name for {@link Logger}; all its calls are Logger's.
 */
public class LogUtil extends Logger {
}
