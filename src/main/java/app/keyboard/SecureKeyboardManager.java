/*
 * Subclass of KDS_KeyboardManager that adds nothing; its constructor hands the activity, bound
 * view and keyboard view to the base class.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;

import com.fennovik.keyboard.KDS_KeyboardManager;
import com.fennovik.keyboard.Kds_KeyBoardView;

public class SecureKeyboardManager extends KDS_KeyboardManager {

    public SecureKeyboardManager(Activity ctx, View bindView, Kds_KeyBoardView mKeyboardView) {
        super(ctx, bindView, mKeyboardView);
    }
}
