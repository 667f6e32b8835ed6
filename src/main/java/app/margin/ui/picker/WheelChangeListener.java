package app.margin.ui.picker;

/** Told the index of the item a wheel settled on. */
public interface WheelChangeListener {
    void onChanged(int index);
}
