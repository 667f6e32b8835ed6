/*
 * Walks one vote through Robolectric. The menu row opens the meeting list, and a meeting row leads
 * to VoteMainScreen, where all motions are agreed and submitted; a confirmation is accepted and
 * the result dialog is awaited. The same meeting-list instance is then switched to its second tab
 * and must list exactly one meeting. Server answers arrive asynchronously, so each wait polls with
 * idle() for up to 100 rounds, and texts() flattens a row's visible text for the checks.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/**
 * Shareholder-meeting voting: the trade menu's 更多 list, its 股东大会投票 item, a meeting of the stand-in
 * voted on (all motions agreed), and the meeting then listed under 我的投票.
 */
public class VoteTest extends TradeTestBase {
    /** The test goes on with MainScreen as it was when its login button opened the login screen. */
    @Override
    protected boolean backToTradeTab() {
        return false;
    }

    @Test
    public void votedMeetingIsListedAsMine() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        int position = 0;
        while (!((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.child_tv)).getText().toString().endsWith(".股东大会投票")) position++;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent open = shadowOf(more).getNextStartedActivity();
        VoteShareholderMeetingChioceScreen meetings = Robolectric.buildActivity(VoteShareholderMeetingChioceScreen.class, open).setup().get();
        // The list has no adapter until the meeting answer arrives.
        for (int i = 0; i < 100 && meetings.listView.getAdapter() == null; i++) idle();
        View row = meetings.listView.getAdapter().getView(0, null, meetings.listView);
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("浦发银行", "2026年第一次临时股东大会", "600000")));

        row.findViewById(R.id.ll_meeting_item).performClick(); // the meeting's motions, then the vote screen
        Intent next = null;
        // Because of the short-circuit on next == null, the class-name check never runs on an
        // empty poll.
        for (int i = 0; i < 100 && (next == null || !VoteMainScreen.class.getName().equals(next.getComponent().getClassName())); i++) {
            idle(); // (skips a start the login left queued)
            next = shadowOf(meetings).getNextStartedActivity();
        }
        assertEquals(VoteMainScreen.class.getName(), next.getComponent().getClassName());
        VoteMainScreen vote = Robolectric.buildActivity(VoteMainScreen.class, next).setup().get();
        for (int i = 0; i < 100 && vote.listView.getAdapter() == null; i++) idle();
        assertEquals(2, vote.listView.getAdapter().getCount());
        vote.btnAgree.performClick(); // 全部同意
        vote.submitButton.performClick();
        // A single looper pass, without the sleep in idle(), is used because the confirmation is
        // expected right after submit.
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) vote.getFragmentManager().findFragmentByTag("");
        assertEquals("投票确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : vote.getFragmentManager().getFragments()) {
                // The confirmation may still be attached, so it is excluded by identity. A dialog
                // counts only once its contentText is set, and a later match in the same pass
                // replaces an earlier one.
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertEquals("议案1.00投票成功", done.contentText);

        meetings.tabLayout.getTabAt(1).select(); // 我的投票
        // All three conditions must hold together, so neither the list left from the first tab nor
        // a load still in flight ends the wait early.
        for (int i = 0; i < 100 && !(meetings.listView.getAdapter() != null && meetings.listView.getAdapter().getCount() == 1 && meetings.tabPosition == 1); i++) idle();
        assertTrue(texts(meetings.listView.getAdapter().getView(0, null, meetings.listView)).contains("2026年第一次临时股东大会"));
    }

    /**
     * Collects, depth first and in child order, the text of every TextView whose text is not
     * empty. Skipping empty ones keeps both the list checks and the failure messages to visible
     * labels only.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
