package client.core.app.ui.keyboard;

import android.widget.EditText;

/** The order screen's own input keyboard: hidden, or attached to the field it types into. */
public interface TradeKeyboard {

    void hide();

    void attach(EditText target);
}
