/*
 * Exercises HK connect vote declaration through the UI. One test fills the VoteDeclare form,
 * confirms it and waits for the success dialog, then opens the two result queries and checks the
 * vote's row. The other test opens the motion picker twice and checks that each picked row fills
 * the form. click moves from one screen to the next by a row's text and builds the started screen
 * from the recorded intent, and find locates views by their text.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * HK connect votes: from the trade menu's 港股通 item, 投票申报 votes 300 for, 100 against and none
 * abstaining on a motion of 00700 (account 10001 holds 400 shares), and 投票申报结果 and 截止投票结果 list the vote.
 */
public class GgtVoteDeclareTest extends TradeTestBase {
    @Test
    public void voteIsListedInResults() throws Exception {
        GgtTradeMenu hk = click(main, "港股通", GgtTradeMenu.class);
        // Lets the menu screen's posted work run before its list is read.
        ShadowLooper.idleMainLooper();
        VoteDeclare vote = click(hk, "12.投票申报", VoteDeclare.class);
        ((TextView) vote.findViewById(R.id.vote_code)).setText("00700");
        // Typing the code starts a name lookup; the test waits for the name so the form holds a
        // resolved stock before it is submitted.
        for (int i = 0; i < 100 && !"腾讯控股".contentEquals(((TextView) vote.findViewById(R.id.vote_codeName)).getText()); i++) idle();
        ((TextView) vote.findViewById(R.id.vote_announceCode)).setText("HK2026001");
        ((TextView) vote.findViewById(R.id.vote_proposalCode)).setText("1");
        ((TextView) vote.findViewById(R.id.vote_prosNum)).setText("300");
        ((TextView) vote.findViewById(R.id.vote_conNum)).setText("100");
        ((TextView) vote.findViewById(R.id.vote_abstentNum)).setText("0");
        vote.findViewById(R.id.vote_ok).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) vote.getFragmentManager().findFragmentByTag("");
        // Confirming sends the declaration; the reply appears in a further dialog, which is found
        // by polling below.
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : vote.getFragmentManager().getFragments()) {
                // The confirmation stays registered, so it is skipped, and the first other dialog
                // with content text is taken.
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托成功，委托编号："));

        GgtQuiryActivity results = click(hk, "14.投票申报结果", GgtQuiryActivity.class);
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) results.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        // Exactly one row: the vote just declared.
        assertEquals(1, table.getDataModel().size());
        List<String> row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("腾讯控股", "HK2026001", "300", "100", "已申报")));

        // the menu's 截止投票结果 (12986) lists it too
        GgtQuiryActivity closed = click(hk, "21.截止投票结果", GgtQuiryActivity.class);
        table = ((app.trade.protocol.ui.BaseTableFragment) closed.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        // Only the first row's values are checked here, not the row count.
        assertTrue(Arrays.asList(table.getDataModel().get(0).values).containsAll(Arrays.asList("腾讯控股", "HK2026001", "300")));
    }

    /** 投票申报's 议案 lists the week's two motions of 00700 (12814); either row's 投票 fills the code, announcement and motion. */
    @Test
    public void pickedMotionFillsDeclare() throws Exception {
        VoteDeclare vote = click(click(main, "港股通", GgtTradeMenu.class), "12.投票申报", VoteDeclare.class);
        String[] names = {"审议及批准年度报告", "重选董事"};
        for (int row = 0; row < 2; row++) {
            // vote_search starts VoteInfo for a result; VoteInfo is built from the recorded
            // request so the same intent can be answered below.
            vote.findViewById(R.id.vote_search).performClick();
            Intent asked = shadowOf(vote).getNextStartedActivityForResult().intent;
            VoteInfo info = Robolectric.buildActivity(VoteInfo.class, asked).setup().get();
            // listView is null until the picker creates it, so both conditions are polled.
            for (int i = 0; i < 100 && (info.listView == null || info.listView.getChildCount() < 2); i++) idle();
            assertEquals(2, info.listView.getChildCount());
            assertTrue(find(info.listView.getChildAt(row), names[row]) != null);
            info.listView.getChildAt(row).findViewById(R.id.img_action).performClick();
            // The picker's result is delivered to the form by hand through the shadow, because
            // activities built separately do not pass results to each other.
            shadowOf(vote).receiveResult(asked, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
            assertEquals("00700", ((TextView) vote.findViewById(R.id.vote_code)).getText().toString());
            assertEquals("HK2026001", ((TextView) vote.findViewById(R.id.vote_announceCode)).getText().toString());
            // The motion code follows the row: row 0 gives "1" and row 1 gives "2".
            assertEquals(String.valueOf(row + 1), ((TextView) vote.findViewById(R.id.vote_proposalCode)).getText().toString());
        }
    }

    /** Clicks the menu item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends android.app.Activity> T click(android.app.Activity from, String item, Class<T> screen) {
        // Only the trade menu is searched through its adapter; any other screen is searched by its
        // visible text.
        ListView list = from instanceof GgtTradeMenu ? (ListView) from.findViewById(R.id.TradeMenu_ListView) : null;
        View row;
        int position = 0;
        if (list == null) {
            // Climbs to the ListView's direct child so the click receives the row and its own
            // position.
            row = find(from.getWindow().getDecorView(), item);
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            list = (ListView) row.getParent();
            position = list.getPositionForView(row);
        } else {
            while (find(row = list.getAdapter().getView(position, null, list), item) == null) position++;
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the click opened a screen other than the one asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one, or null
     * when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
