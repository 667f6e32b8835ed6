/*
 * Robolectric tests of the elder-mode self-stock page's group features, run against a local
 * QuoteServer. Setup starts the server, binds DzhService into the app, sets elder mode and stored
 * phone credentials, and empties the local self-stock, browse and group state. Each test opens
 * InitScreen, follows its started intent to MainScreen and taps the second bottom menu button. It
 * then works the group dialogs through inDialog and checks both the texts on screen and the
 * server's groups map. Between steps, waitFor lets real time pass while idling the main looper, so
 * work running off the looper can post its results back.
 */
package com.torvetor.market.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.torvetor.widget.NumLimitEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.belsavan.sync.BelsaVanManager;
import app.config.TypeFaceManager;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.settings.RalraTorStore;
import stubs.quote.QuoteServer;

/**
 * Self-stock groups on the elder self page (自选), synced with the QuoteServer stand-in's 3003 group calls,
 * for a user who logged in by phone earlier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class SelfGroupTest {
    /**
     * Created fresh for every test; its groups map, keyed by account and then by group id, is
     * seeded and read by the tests.
     */
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        // A new server per test reads quote-data.txt from the test classpath, so no server state
        // carries over from an earlier test.
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        // Listens on 12346; stopStandIns stops it so the next test can take the same port.
        quotes.start(12346);
        ServiceController<DzhService> service = Robolectric.buildService(DzhService.class);
        // Makes any bindService call for DzhService get this service's binder, so the app connects
        // without Android starting the service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.get().onBind(null));
        service.create();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        TypeFaceManager.instance.onConfirm();  // elder mode
        AccountTable.accountCredentials = new String[]{"13900000001", "123456"};  // phone login of an earlier session
        // Runs only after elder mode and the credentials are set, so both are already in place
        // when it runs.
        DzhApplication.getInstance().initAfterAgreement();
        // The managers and stores are singletons that keep their contents between tests in the
        // same JVM, so each one is emptied here before the screens start.
        SelfSelectedStockManager.getInstance().clearLocalRalraTorVector();
        SelfSelectedStockManager.getInstance().setBrowseStockVector(new Vector<RalraTor>());
        RalraTorStore.getInstance().clearGroups();  // no groups synced yet (the store outlives a test)
        BelsaVanManager.getInstance().refreshGroups();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        AccountTable.accountCredentials = null;
        TypeFaceManager.instance.onKeyboardHidden();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    @Test
    public void aChosenGroupShowsOnlyTheStocksPutInIt() throws Exception {
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(init).getNextStartedActivity()).setup().get();
        // The second bottom button opens the self page, where the group buttons live.
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(300);

        main.findViewById(R.id.btn_edit_group).performClick();  // 编辑分组: the group dialog
        waitFor(300);
        inDialog(main, R.id.btn_add_group).performClick();
        waitFor(300);
        // Adding a group first asks whether to sync; confirming shows the name dialog whose field
        // is filled next.
        inDialog(main, R.id.confirm).performClick();  // sync first? yes
        waitFor(1500);
        ((NumLimitEditText) inDialog(main, R.id.edt_content)).getEditText().setText("银行");
        inDialog(main, R.id.btnConfirm).performClick();
        waitFor(1500);

        putInGroup(main, "SH600000", "浦发银行", "银行");
        putInGroup(main, "SH600519", "贵州茅台", "自选股");

        main.findViewById(R.id.btn_edit_group).performClick();
        waitFor(300);
        RecyclerView groups = inDialog(main, R.id.recyclerView);
        View bank = null;
        // Keeps the last row whose texts include 银行; if no row matches, bank stays null and the
        // click below fails the test.
        for (int i = 0; i < groups.getChildCount(); i++)
            if (texts(groups.getChildAt(i), new ArrayList<String>()).contains("银行")) bank = groups.getChildAt(i);
        bank.performClick();
        waitFor(3000);

        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertEquals("银行", ((TextView) main.findViewById(R.id.btn_select_group)).getText().toString());
        assertTrue(shown.toString(), shown.contains("浦发银行") && shown.contains("600000"));
        assertTrue(shown.toString(), !shown.contains("贵州茅台"));  // the chosen group's stocks only
        // The array holds the group name at index 0 and its code list at index 2, as the
        // assertions below read them.
        Object[] synced = quotes.groups.get("13900000001").get(2L);  // the stand-in's copy of the new group
        assertEquals("银行", synced[0]);
        assertEquals(java.util.Collections.singletonList("SH600000"), synced[2]);
    }

    @Test
    public void editGroupsRenamesRemovesAndMovesToTheTop() throws Exception {
        // A LinkedHashMap keeps insertion order, which is the order read back when the test checks
        // the final server list.
        Map<Long, Object[]> mine = new LinkedHashMap<>();
        mine.put(1L, new Object[]{"自选股", 1L, new ArrayList<String>()});
        mine.put(2L, new Object[]{"银行", 1L, new ArrayList<String>()});
        mine.put(3L, new Object[]{"白酒", 1L, new ArrayList<String>()});
        mine.put(4L, new Object[]{"医药", 1L, new ArrayList<String>()});
        // Put before the screens start so the sync that follows picks these groups up.
        quotes.groups.put("13900000001", mine);
        InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(init).getNextStartedActivity()).setup().get();
        main.bottomLayout.menuButtons[1].performClick();
        waitFor(300);
        main.findViewById(R.id.btn_edit_group).performClick();
        waitFor(300);
        inDialog(main, R.id.btn_add_group).performClick();  // syncs the groups first
        waitFor(300);
        inDialog(main, R.id.confirm).performClick();
        waitFor(1500);
        // The sync is followed by the name dialog; cancelling it leaves only the group dialog with
        // its manage button.
        inDialog(main, R.id.btnCancel).performClick();
        inDialog(main, R.id.btn_manage).performClick();  // 编辑分组
        OptionGroupManageActivity edit = Robolectric.buildActivity(OptionGroupManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(300);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // Only three rows show: 自选股 does not appear among the manage screen's rows.
        assertEquals("[银行, 白酒, 医药]", names(rows).toString());

        row(rows, "白酒").findViewById(R.id.iv_group_rename).performClick();  // 改名
        waitFor(300);
        ((NumLimitEditText) inDialog(edit, R.id.edt_content)).getEditText().setText("消费");
        inDialog(edit, R.id.btnConfirm).performClick();
        waitFor(1500);
        assertEquals("[银行, 消费, 医药]", names(rows).toString());
        assertEquals("修改分组名称成功！", ShadowToast.getTextOfLatestToast());

        // A rename to 银行, a name already in use, is refused with a toast and leaves the rows
        // unchanged.
        row(rows, "消费").findViewById(R.id.iv_group_rename).performClick();  // a taken name
        waitFor(300);
        ((NumLimitEditText) inDialog(edit, R.id.edt_content)).getEditText().setText("银行");
        inDialog(edit, R.id.btnConfirm).performClick();
        waitFor(1500);
        assertEquals("分组名称已存在！", ShadowToast.getTextOfLatestToast());
        assertEquals("[银行, 消费, 医药]", names(rows).toString());

        row(rows, "医药").findViewById(R.id.iv_group_top).performClick();  // 置顶
        waitFor(1500);
        assertEquals("分组排序成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("[医药, 银行, 消费]", names(rows).toString());

        row(rows, "银行").findViewById(R.id.iv_delete).performClick();  // 删除
        waitFor(300);
        inDialog(edit, R.id.confirm).performClick();
        waitFor(1500);
        assertEquals("删除分组成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("[医药, 消费]", names(rows).toString());
        List<String> listed = new ArrayList<>();  // what the next 分组 list (201) gives
        for (Object[] g : quotes.groups.get("13900000001").values()) listed.add((String) g[0]);
        // 自选股 stays first, 医药 comes before 消费 after the pin, and 银行 is gone after the delete.
        assertEquals("[自选股, 医药, 消费]", listed.toString());
    }

    /**
     * Reads each attached row's group name in child order. The class's h6000dp screen height keeps
     * every row laid out as a child, so none are missed.
     */
    private static List<String> names(RecyclerView rows) throws InterruptedException {
        // Lets pending layout and adapter updates land before the rows are read.
        waitFor(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
        return out;
    }

    private static View row(RecyclerView rows, String name) throws InterruptedException {
        // When no row shows the name, indexOf gives -1 and getChildAt returns null, so the
        // caller's findViewById fails.
        return rows.getChildAt(names(rows).indexOf(name));
    }

    /** Puts the stock in the named group, as the stock detail screen opens the group choice. */
    private static void putInGroup(MainScreen main, String code, String name, String group) throws InterruptedException {
        BelsaVanStockManage.start(main, code, name);
        // start() only fires an intent; building the activity from that intent is what actually
        // opens the screen.
        BelsaVanStockManage manage = Robolectric.buildActivity(BelsaVanStockManage.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = manage.findViewById(R.id.lv);
        // Makes the ListView create its child rows, so getChildAt can reach them without a real
        // layout pass.
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++)
            if (group.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvName)).getText().toString()))
                ((CheckBox) rows.getChildAt(i).findViewById(R.id.cb)).setChecked(true);
        manage.findViewById(R.id.btnConfirm).performClick();
        waitFor(1500);
    }

    /** The view with this id in the dialogs shown over the activity or inside its fragments (the newest). */
    private static <T extends View> T inDialog(FragmentActivity activity, int id) {
        // Gathers the showing dialogs from the platform fragment manager first, then from the
        // support manager and all its children.
        List<android.app.Dialog> found = new ArrayList<>();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments())  // the platform's dialogs
            if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null
                    && ((android.app.DialogFragment) f).getDialog().isShowing()) found.add(((android.app.DialogFragment) f).getDialog());
        dialogs(activity.getSupportFragmentManager(), found);
        T view = null;
        // A later match overrides an earlier one, so a support-library dialog wins over a platform
        // one. The result is null when no showing dialog has the id.
        for (android.app.Dialog d : found) {
            T v = d.getWindow().getDecorView().findViewById(id);
            if (v != null) view = v;
        }
        return view;
    }

    /**
     * Walks depth first, adding a fragment's own dialog before those of its child fragments.
     */
    private static void dialogs(FragmentManager fm, List<android.app.Dialog> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) out.add(((DialogFragment) f).getDialog());
            // Only added fragments have their child managers searched.
            if (f.isAdded()) dialogs(f.getChildFragmentManager(), out);
        }
    }

    /**
     * Collects the non-empty texts in depth-first child order. A view that is not VISIBLE hides
     * its whole subtree, so tests see only what is on screen.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void waitFor(long millis) throws InterruptedException {
        // Idles the looper and sleeps 50 ms per round until the time has passed, so waitFor(300)
        // runs about six rounds. waitFor(0) still idles once at the end.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
