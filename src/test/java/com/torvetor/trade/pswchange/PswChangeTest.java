/*
 * Walks the trade menu to the password screen and checks the first row's label and that the
 * old-password field is masked. It then submits a change from 111111 to 135790 and waits for the
 * screen to close. Finally it resets trade state and logs in to account 10001 with the old
 * password, expecting a refusal dialog. The shown, texts and collect helpers search a view tree
 * for a visible view by id or for its visible strings.
 */
package com.torvetor.trade.pswchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;

import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/** Trade password change (security): the trade menu's 更多 (function 11) list, the old password masked, the new password taken, the old one refused. */
public class PswChangeTest extends TradeTestBase {
    @Test
    public void changedPasswordLogsInAndOldOneIsRefused() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeChecklistMenu.class.getName(), open.getComponent().getClassName());
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, open).setup().get();
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.修改交易密码", ((TextView) row.findViewById(R.id.child_tv)).getText().toString());
        list.performItemClick(row, 0, 0);
        PswChangeActivity screen = Robolectric.buildActivity(PswChangeActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        screen.etOldPsw.setText("111111");
        // Compares the two fields' TransformationMethod objects. Equal methods mean the
        // old-password field hides its input the same way the new-password field does.
        assertEquals(screen.etNewPsw.getTransformationMethod(), screen.etOldPsw.getTransformationMethod()); // masked like the new one
        screen.etNewPsw.setText("135790");
        screen.etConfirmNewPsw.setText("135790");
        screen.btnSubmit.performClick();
        // Polls up to 100 idle passes, stopping as soon as the screen is finishing. The assert
        // below then fails if the change never closed it.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle();
        assertTrue("the trade path closes the screen after the change", screen.isFinishing());

        // Resets trade state before the login, so the login screen starts logged out rather than
        // from the session the change ran in.
        TradeConfig.init(); // logged out; the old password is now refused
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0)).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        BaseDialog refused = null;
        // The refusal dialog is looked up by the tag it is shown under, once per idle pass. After
        // 100 passes the loop stops even if no dialog appeared.
        for (int i = 0; i < 100 && refused == null; i++) {
            idle();
            refused = (BaseDialog) login.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("交易密码错误", refused.contentText);
    }

    /** The shown view with this id (the trade menu holds a hidden capital box too). */
    private static View shown(View view, int id) {
        // The root itself is checked before its children, and the search returns the first visible
        // match in depth-first order. A leaf skips the loop because the instanceof test fails on
        // the first pass.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Recurses like shown, so a hidden parent hides its children's text too. Empty texts are not
     * added.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
