/*
 * Callback that reports, through one boolean, whether a load finished.
 */
package app.core;

public interface LoadStateListener {
   void onLoadState(boolean loaded);
}
