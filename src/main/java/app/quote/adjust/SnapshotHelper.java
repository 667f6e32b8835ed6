/*
 * Declares an empty public class with no fields or methods.
 */
package app.quote.adjust;

public class SnapshotHelper {
}
