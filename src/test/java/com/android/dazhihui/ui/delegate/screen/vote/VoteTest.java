package com.android.dazhihui.ui.delegate.screen.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Shareholder-meeting voting (issue 19): the trade menu's 更多 list, its 股东大会投票 item, a meeting of the stand-in
 * voted on (all motions agreed), and the meeting then listed under 我的投票.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private TradeServer trade;
    private QuoteServer quotes;
    private MainScreen main;

    @Before
    public void logIn() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        trade = new TradeServer(0);
        trade.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.getPort());
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);

        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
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
        for (int i = 0; i < 100 && meetings.listView.getAdapter() == null; i++) idle();
        View row = meetings.listView.getAdapter().getView(0, null, meetings.listView);
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("浦发银行", "2026年第一次临时股东大会", "600000")));

        row.findViewById(R.id.ll_meeting_item).performClick(); // the meeting's motions, then the vote screen
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(meetings).getNextStartedActivity();
        }
        assertEquals(VoteMainScreen.class.getName(), next.getComponent().getClassName());
        VoteMainScreen vote = Robolectric.buildActivity(VoteMainScreen.class, next).setup().get();
        for (int i = 0; i < 100 && vote.listView.getAdapter() == null; i++) idle();
        assertEquals(2, vote.listView.getAdapter().getCount());
        vote.btnAgree.performClick(); // 全部同意
        vote.submitButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) vote.getFragmentManager().findFragmentByTag("");
        assertEquals("投票确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : vote.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertEquals("议案1.00投票成功", done.contentText);

        meetings.tabLayout.getTabAt(1).select(); // 我的投票
        for (int i = 0; i < 100 && !(meetings.listView.getAdapter() != null && meetings.listView.getAdapter().getCount() == 1 && meetings.tabPosition == 1); i++) idle();
        assertTrue(texts(meetings.listView.getAdapter().getView(0, null, meetings.listView)).contains("2026年第一次临时股东大会"));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
