package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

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

/** Suitability (issue 14): the trade menu's 更多 → 适当性管理; the questionnaire answered sets the risk level the info query shows. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private QuoteServer quotes;
    private TradeServer trade;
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
        int port = trade.start();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // ARouter's route tables, as the cache an installed app keeps (TradeLoginTest)
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new java.util.HashSet<>(java.util.Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + port);
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);

        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        controller.pause().stop();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        controller.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume(); // back on the trade tab
        for (int i = 0; i < 60 && main.findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    @Test
    public void answeredQuestionnaireSetsTheRiskLevelShown() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppropriatenessMenu menu = open(more, R.id.TradeMenu_ListView, "适当性管理", AppropriatenessMenu.class);
        click(menu, R.id.FundMenu_ListView, "风险信息查询");
        assertEquals("当前用户风险等级：稳健型,3。", dialogText(menu, null)); // the level of the data file, never tested here

        RiskEvaluationNew test = open(menu, R.id.FundMenu_ListView, "风险承受能力评测", RiskEvaluationNew.class);
        for (int i = 0; i < 100 && test.questions.size() < 4; i++) idle();
        assertEquals("1，您的年龄是？", test.titleView.getText().toString());
        test.radioButtons.get(0).performClick(); // 60岁以上
        test.nextButton.performClick();
        test.radioButtons.get(0).performClick(); // 没有经验
        test.nextButton.performClick();
        assertEquals("3，您投资过哪些品种？", test.titleView.getText().toString());
        test.checkBoxs.get(0).performClick(); // 银行存款
        test.checkBoxs.get(1).performClick(); // 债券基金
        test.nextButton.performClick();
        test.radioButtons.get(0).performClick(); // 不能亏损
        assertEquals("提交", test.nextButton.getText().toString());
        test.nextButton.performClick();
        assertEquals("答题成功！你当前的风险等级为：1", dialogText(test, null)); // 1 + 1 + 2 + 1 points

        BaseDialog before = lastDialog(menu);
        click(menu, R.id.FundMenu_ListView, "风险信息查询");
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 2);
        assertEquals("当前用户风险等级：保守型,1。\n风险测评到期日为：" + new SimpleDateFormat("yyyyMMdd").format(expiry.getTime())
                + ",请于此日期前再次参加测评。", dialogText(menu, before));
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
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
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The text of the dialog the screen shows next (another than before). */
    private static String dialogText(Activity screen, BaseDialog before) throws InterruptedException {
        BaseDialog shown = null;
        for (int i = 0; i < 100 && (shown == null || shown == before); i++) {
            idle();
            shown = lastDialog(screen);
        }
        return shown == null || shown == before ? null : shown.contentText;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
