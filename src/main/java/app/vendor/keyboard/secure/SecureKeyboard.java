package app.vendor.keyboard.secure;

import app.keypad.safe.widget.SafeKeyboard;

/** The secure PIN keyboard under the name the certificate-apply screen uses. */
public class SecureKeyboard extends SafeKeyboard {
    /** The variant layout is the compat (randomised) one, as on the other certificate screens. */
    public void setVariant(boolean variant) {
        setCompatMode(variant);
    }
}
