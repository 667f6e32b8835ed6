/*
 * Abstract subclass of MessageCallback that declares no members, so subclasses get exactly
 * MessageCallback's behavior.
 */
package app.http;

public abstract class BaseTaskSet extends MessageCallback {
}
