package app.trade.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsPosActivity;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsQuiryNew;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.margin.ui.BaseDialog;
import app.trade.protocol.ui.BaseTableFragment;

/** Stock options: the trade tab's 个股期权, logged in as the stand-in's options account 10006. */
public class StockOptionsTest extends TradeTestBase {
    public StockOptionsTest() {
        super("10006", "666666", "个股期权");
    }

    /** 开仓: one contract bought below the last price stays open, is listed in 当日委托 and cancelled on the 撤单 tab. */
    @Test
    public void boughtContractIsListedAndCancelled() throws Exception {
        StockOptionsPosActivity pos = buyOne();

        // the menu's 当日委托
        StockOptionsQuiryNew today = tap(main, tradeMenu(), "当日委托", StockOptionsQuiryNew.class);
        BaseTableFragment orders = (BaseTableFragment) today.currentFragment;
        for (int i = 0; i < 100 && orders.tableLayout.getDataModel().isEmpty(); i++) idle();
        List<TableLayoutGroup.RowModel> rows = orders.tableLayout.getDataModel();
        String listed = Arrays.toString(rows.get(rows.size() - 1).values); // the newest order (the stand-in may hold another test's)
        assertTrue(listed, listed.contains("50ETF购12月2750") && listed.contains("买入开仓") && listed.contains("未成交"));

        // the order screen's 撤单 tab: the open order, cancelled
        pos.findViewById(R.id.tv_cancel).performClick();
        idle();
        cancelTheOpenOrder(pos, (BaseTableFragment) pos.currentFragment);
    }

    /** The options menu's 撤单: the open order listed and cancelled there. */
    @Test
    public void openOrderIsCancelledFromTheMenu() throws Exception {
        buyOne();
        tradeMenu().findViewById(R.id.ll_cancel).performClick();
        StockOptionsQuiryNew cancel = Robolectric.buildActivity(StockOptionsQuiryNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        cancelTheOpenOrder(cancel, (BaseTableFragment) cancel.currentFragment);
    }

    /** The tab's login screen names the options account, as the margin one names the credit account. */
    @Test
    public void loginScreenNamesTheOptionsAccount() {
        assertEquals("登录期权账户", login.titleText.getText().toString());
        assertEquals("请输入资金账号", login.accountEdit.getHint().toString());
    }

    /**
     * 行权: 2 contracts of 10009077 bought at once; the contract typed whole, its name and strike price shown beside their
     * labels and the count it may exercise (12570, 1026 = 7), 2, which a larger count is warned of.
     */
    @Test
    public void exerciseFormLabelsItsFields() throws Exception {
        StockOptionsPosActivity pos = openPositions();
        StockOptionsEntrustFragment buy = (StockOptionsEntrustFragment) pos.currentFragment;
        buy.stockCodeEdit.setText("10009077");
        for (int i = 0; i < 100 && buy.stockNameEdit.getText().length() == 0; i++) idle();
        buy.priceEdit.setText("0.0200"); // above the last price 0.0120: dealt at once
        buy.quantityEdit.setText("2");
        buy.operateButton.performClick();
        idle();
        assertTrue(confirmAndAwaitAnswer(pos).contentText.startsWith("  委托请求提交成功"));

        tradeMenu().findViewById(R.id.ll_search).performClick();
        StockOptionsQuiryNew exercise = Robolectric.buildActivity(StockOptionsQuiryNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        WarrantOrderFragment form = (WarrantOrderFragment) exercise.currentFragment;
        form.codeEdit.setText("10009077");
        for (int i = 0; i < 200 && form.availableCountView.getText().length() == 0; i++) idle();
        List<String> shown = texts(form.getView());
        assertEquals(shown.toString(), "50ETF购12月2950", shown.get(shown.indexOf("合约名称") + 1));
        assertEquals(shown.toString(), "2.950", shown.get(shown.indexOf("行权价格") + 1));
        assertEquals("2", form.availableCountView.getText().toString());
        form.countEdit.setText("3");
        form.confirmButton.performClick();
        idle();
        assertTrue(((BaseDialog) exercise.getFragmentManager().findFragmentByTag("")).contentText.contains("委托数量大于可行权量"));
    }

    /** The exercise form's input timer ends when the screen is closed. */
    @Test
    public void exerciseFormTimerEndsWithTheScreen() throws Exception {
        tradeMenu().findViewById(R.id.ll_search).performClick();
        ActivityController<StockOptionsQuiryNew> screen = Robolectric.buildActivity(StockOptionsQuiryNew.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        WarrantOrderFragment form = (WarrantOrderFragment) screen.get().currentFragment;
        assertTrue(form.pollThread.isAlive());
        screen.pause().stop().destroy();
        form.pollThread.join(3000);
        assertFalse(form.pollThread.isAlive());
    }

    /** 开仓 without a quantity: the screen's own check refuses it before anything is sent. */
    @Test
    public void orderWithoutQuantityIsRefused() throws Exception {
        StockOptionsEntrustFragment buy = (StockOptionsEntrustFragment) openPositions().currentFragment;
        buy.stockCodeEdit.setText("10009001");
        for (int i = 0; i < 100 && buy.stockNameEdit.getText().length() == 0; i++) idle();
        buy.priceEdit.setText("0.0600");
        buy.operateButton.performClick();
        idle();
        assertEquals("  合约代码、价格、数量必须填写。", ShadowToast.getTextOfLatestToast());
        assertNull(buy.getActivity().getFragmentManager().findFragmentByTag("")); // no confirmation, no order
    }

    /** The menu shows one capital box, the options account's, whose 银证转账 opens the bank transfer. */
    @Test
    public void capitalBoxTransferOpensBankTransfer() throws Exception {
        List<CapitalViewLarge> boxes = shownBoxes(tradeMenu(), new ArrayList<CapitalViewLarge>());
        assertEquals(1, boxes.size());
        boxes.get(0).findViewById(R.id.imgYzzz).performClick();
        assertEquals(TransferMenuNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The options menu's 开仓: one contract of 10009001 bought below the last price 0.0655, so the order stays open. */
    private StockOptionsPosActivity buyOne() throws InterruptedException {
        StockOptionsPosActivity pos = openPositions();
        StockOptionsEntrustFragment buy = (StockOptionsEntrustFragment) pos.currentFragment;
        buy.stockCodeEdit.setText("10009001");
        for (int i = 0; i < 100 && buy.stockNameEdit.getText().length() == 0; i++) idle();
        assertEquals("50ETF购12月2750", buy.stockNameEdit.getText().toString());
        // the five levels' volumes from the last deal's 1200 contracts: the best bid the whole, the best ask a half
        assertEquals("1200", buy.buy01NumText.getText().toString());
        assertEquals("600", buy.sell01NumText.getText().toString());
        buy.priceEdit.setText("0.0600");
        buy.quantityEdit.setText("1");
        buy.operateButton.performClick();
        idle();
        BaseDialog confirm = (BaseDialog) pos.getFragmentManager().findFragmentByTag("");
        assertEquals("交易确认", confirm.titleText);
        BaseDialog answer = confirmAndAwaitAnswer(pos);
        assertTrue(answer.contentText.startsWith("  委托请求提交成功，委托号为："));
        answer.confirmButton.performClick(); // closed, as the user does before going on, so that it is not taken for a later answer
        idle();
        return pos;
    }

    /** Taps the one open order of the cancel list, confirms, and waits for the list to empty. */
    private static void cancelTheOpenOrder(Activity on, BaseTableFragment open) throws InterruptedException {
        for (int i = 0; i < 100 && open.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, open.tableLayout.getDataModel().size());
        long t = SystemClock.uptimeMillis();
        float y = open.tableLayout.headerHeight + open.tableLayout.rowHeight * 0.5f; // a tap on the row
        open.tableLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, y, 0));
        open.tableLayout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, y, 0));
        idle();
        BaseDialog confirm = (BaseDialog) on.getFragmentManager().findFragmentByTag("");
        assertEquals("是否撤单？", confirm.titleText);
        confirm.confirmButton.performClick();
        assertEquals("撤单请求已受理", answer(on, confirm));
        for (int i = 0; i < 100 && !open.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertTrue(open.tableLayout.getDataModel().isEmpty());
    }

    /** The options menu's 开仓: the order screen on its 买入开仓 tab. */
    private StockOptionsPosActivity openPositions() throws InterruptedException {
        tradeMenu().findViewById(R.id.ll_buy).performClick();
        StockOptionsPosActivity pos = Robolectric.buildActivity(StockOptionsPosActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return pos;
    }

    /** The text of the dialog that follows the confirmation. */
    private static String answer(Activity on, BaseDialog confirm) throws InterruptedException {
        BaseDialog answer = confirm;
        for (int i = 0; i < 300 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) on.getFragmentManager().findFragmentByTag("");
        }
        return answer.contentText;
    }

    private static List<CapitalViewLarge> shownBoxes(View view, List<CapitalViewLarge> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof CapitalViewLarge) out.add((CapitalViewLarge) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shownBoxes(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
