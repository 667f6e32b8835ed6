/*
 * Declares an empty, deprecated final class that holds no state or behavior.
 */
package app.push.model;

@Deprecated
public final class PushMessageState {
}
