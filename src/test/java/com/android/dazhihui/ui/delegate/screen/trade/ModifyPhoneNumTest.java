/*
 * Changes the bound phone number from the trade menu's 更多 → 修改手机号 screen. The test reads the
 * current number and requests a code for a new one. It takes that code from the text message
 * recorded by `trade`, confirms the change and accepts the success dialog. It then reopens the
 * screen to see the new number. `open` clicks a list row by its name and builds the screen that
 * row starts, and `dialog` polls for a newly shown dialog.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/** Security: the trade menu's 更多 → 修改手机号 (the code texted to the new number binds it); 安全设置 in SecurityTest. */
public class ModifyPhoneNumTest extends TradeTestBase {
    @Test
    public void checkedNewNumberIsBound() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ModifyPhoneNum screen = open(more, R.id.TradeMenu_ListView, "修改手机号", ModifyPhoneNum.class);
        // The field stays empty until the current-number query is answered.
        for (int i = 0; i < 100 && screen.curPhoneText.getText().length() == 0; i++) idle();
        assertEquals("13800000000", screen.curPhoneText.getText().toString());

        screen.newPhoneEdit.setText("13900000000");
        screen.sendButton.performClick();
        // `smsSentTo` gives null until a message to that number is recorded.
        for (int i = 0; i < 100 && trade.smsSentTo("13900000000") == null; i++) idle();
        String sms = trade.smsSentTo("13900000000");
        // Only the last six characters are typed, so the code must end the message.
        screen.verifyCodeEdit.setText(sms.substring(sms.length() - 6)); // the code the user reads
        screen.confirmButton.performClick();
        // Passing null as `before` accepts any dialog.
        BaseDialog done = dialog(screen, null);
        assertEquals("手机号修改成功：13900000000", done.contentText);
        done.confirmButton.performClick();
        // Confirming the success dialog closes the screen.
        assertTrue(screen.isFinishing());

        // A fresh screen queries the number again, so showing the new one proves the change was
        // kept.
        ModifyPhoneNum again = open(more, R.id.TradeMenu_ListView, "修改手机号", ModifyPhoneNum.class);
        for (int i = 0; i < 100 && again.curPhoneText.getText().length() == 0; i++) idle();
        assertEquals("13900000000", again.curPhoneText.getText().toString());
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated afresh from the adapter, which does not depend on what the
            // ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            // Rows read "N.name", so matching the suffix "." + name ignores the number: "3.修改手机号"
            // matches "修改手机号".
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        // Reached only when no row ends with that name.
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity screen, int listId, String name, Class<T> next) {
        click(screen, listId, name);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static BaseDialog lastDialog(Activity screen) {
        BaseDialog last = null;
        // Keeps the last dialog in the manager's order, or null when none is shown.
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The dialog the screen shows next (another than before). */
    private static BaseDialog dialog(Activity screen, BaseDialog before) throws InterruptedException {
        BaseDialog shown = null;
        // Waits up to 100 idle rounds for a dialog that differs from `before`.
        for (int i = 0; i < 100 && (shown == null || shown == before); i++) {
            idle();
            shown = lastDialog(screen);
        }
        // Gives null both when no dialog appeared and when only `before` is still shown.
        return shown == before ? null : shown;
    }
}
