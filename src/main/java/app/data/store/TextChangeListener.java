/*
 * Callback receiving changed text plus start, before and count positions.
 */
package app.data.store;

public interface TextChangeListener {

    void onTextChanged(CharSequence charSequence, int start, int before, int count);
}
