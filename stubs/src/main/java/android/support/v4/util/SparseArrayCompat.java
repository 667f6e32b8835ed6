/*
 * Stand-in for the Android Support Library class that material-calendarview 1.4.3 was built against (the
 * support library is not served by Maven Central): the name mapped onto its AndroidX successor.
 */
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
