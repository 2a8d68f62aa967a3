/*
 * Single-method contract that maps one array of stack trace elements to another array, so a lambda
 * can implement it.
 */
package app.stacktrace;

public interface StackTraceFilter {
    StackTraceElement[] filterStackTrace(StackTraceElement[] stackTraceElements);
}
