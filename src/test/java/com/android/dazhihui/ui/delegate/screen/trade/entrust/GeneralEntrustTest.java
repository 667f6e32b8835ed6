package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.protocol.TradeConfig;
import trade.entrust.list.EntrustContainerFragment;

/** Trading after a login from the trade tab: the trade menu's items, the order screen's form and check, cancelling, against the stand-in trade server. */
public class GeneralEntrustTest extends TradeTestBase {
    /** The test goes on with MainScreen as it was when its login button opened the login screen. */
    @Override
    protected boolean backToTradeTab() {
        return false;
    }

    /** The logged-in trade menu: its 买入 item opens the order screen on the buy tab. */
    @Test
    public void tradeMenuBuyItemOpensOrderScreen() throws Exception {
        app.trade.querymenu.TradeMenuFragment menu = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            menu = menu != null ? menu : find(f);
        }
        for (int i = 0; i < 20 && menu.menuRecyclerView.getChildCount() == 0; i++) idle();
        android.view.View buy = null;
        for (int i = 0; i < menu.menuRecyclerView.getChildCount(); i++) {
            android.view.View item = menu.menuRecyclerView.getChildAt(i);
            if (containsText(item, "买入")) buy = item;
        }
        buy.performClick();
        android.content.Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("type", -1));
    }

    /** Logged in, the stock page's 买入 opens the order screen on the buy tab with the stock's code. */
    @Test
    public void stockPageBuyOpensOrderScreenWithCode() throws Exception {
        app.util.StockNavigator.openStock(main, new com.android.dazhihui.ui.model.stock.StockVo("", "SH600000", -1, false), null);
        com.android.dazhihui.ui.screen.stock.StockChartScreen stock = Robolectric.buildActivity(
                com.android.dazhihui.ui.screen.stock.StockChartScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 20; i++) idle();
        stock.getChartFragment().bottomFastWidget.getChildAt(0).performClick(); // 买入
        android.content.Intent open = shadowOf(stock).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("type", -1));
        assertEquals("600000", open.getStringExtra("scode"));
    }

    /** On the form's own keyboard, 6 0 0 0 3 6, or its 600 key and 0 3 6, pick 招商银行 (price, 可买); the price field takes 16.4; ABC gives the letters, 符号 the digits again; the quantity's keyboard takes 200 and the order goes. */
    @Test
    public void codeAndPriceAreTypedOnTheFormsKeyboard() throws Exception {
        TradeConfig.openFunctionById(main, "80001");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        android.inputmethodservice.KeyboardView keys = entrust.codeHelper.keyboardView;
        for (String[] typed : new String[][]{{"6", "0", "0", "0", "3", "6"}, {"DEL", "DEL", "DEL", "DEL", "DEL", "DEL", "600", "0", "3", "6"}}) {
            tap(entrust.stockQueryView.getmEtCode(), entrust.stockQueryView.getmEtCode().getWidth() - 2, 10);
            press(keys, typed);
            for (int i = 0; i < 100 && !"招商银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
            for (int i = 0; i < 100 && !entrust.availableBalanceText.getText().toString().matches("可买[1-9]\\d*股"); i++) idle();
            assertEquals("32.10", entrust.priceEdit.getText().toString());
        }
        int[] at = new int[2];
        keys.getLocationInWindow(at); // the keyboard lies within the screen
        assertTrue(at[1] + keys.getHeight() <= screen.getWindow().getDecorView().getHeight());
        tap(entrust.priceEdit, entrust.priceEdit.getWidth() - 2, 10);
        press(keys, "DEL", "DEL", "DEL", "DEL", "DEL", "1", "6", ".", "4");
        assertEquals("16.4", entrust.priceEdit.getText().toString());
        press(keys, "ABC");
        assertEquals(entrust.codeHelper.qwertyKeyboard, keys.getKeyboard());
        press(keys, "符号");
        assertEquals(entrust.codeHelper.symbolKeyboard, keys.getKeyboard());
        tap(entrust.quantityEdit, entrust.quantityEdit.getWidth() - 2, 10); // the quantity's own keyboard
        press(entrust.quantityKeyboard.keyboardView, "2", "0", "0", "完成");
        assertEquals("200", entrust.quantityEdit.getText().toString());
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        String answer = confirmAndAwaitAnswer(screen).contentText;
        assertTrue(answer, answer.matches("委托请求提交成功。合同号为：\\d+"));
    }

    /** 买入 with the phone turned and back: the old form's holdings query answers no more (it threw), the new form fills a code. */
    @Test
    public void buyFormWorksAfterThePhoneIsTurned() throws Exception {
        TradeConfig.openFunctionById(main, "80001");
        ActivityController<TradeCommonStock> screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup();
        for (String turned : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turned);
            screen.configurationChange().visible();
            for (int i = 0; i < 20; i++) idle();
        }
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.get().currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("000001");
        for (int i = 0; i < 100 && !"平安银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("11.03", entrust.priceEdit.getText().toString());
    }

    private static app.trade.querymenu.TradeMenuFragment find(androidx.fragment.app.Fragment f) {
        if (f instanceof app.trade.querymenu.TradeMenuFragment) return (app.trade.querymenu.TradeMenuFragment) f;
        if (!f.isAdded()) return null;
        for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
            app.trade.querymenu.TradeMenuFragment m = find(c);
            if (m != null) return m;
        }
        return null;
    }

    private static boolean containsText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (containsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The trade menu's 卖出: code, price and quantity typed, the confirmation, the server's contract number. */
    @Test
    public void sellOrderReachesServerAndShowsContractNumber() throws Exception {
        TradeConfig.openFunctionById(main, "80002");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("A100000001", entrust.pendingName); // the Shanghai shareholder account the lookup (11102) picked
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("您确认卖出吗？", confirm.titleText);
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("委托请求提交成功。合同号为：1", answer.contentText);
    }

    /** A picked stock's lookup (11102) fills the price and the limits, its quote (2940) the five levels. */
    @Test
    public void pickedStockShowsItsPriceLimitsAndLevels() throws Exception {
        TradeConfig.openFunctionById(main, "80001");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("000001");
        for (int i = 0; i < 100 && "--".equals(entrust.buySellWidget.getBuyPriceOne()); i++) idle();
        assertEquals("11.03", entrust.priceEdit.getText().toString()); // its last price (trade-data.txt)
        assertEquals("12.13", entrust.upperLimitText.getText().toString());
        assertEquals("9.93", entrust.lowerLimitText.getText().toString());
        assertTrue(entrust.buySellWidget.getBuyPriceOne(), entrust.buySellWidget.getBuyPriceOne().matches("\\d+\\.\\d\\d"));
        entrust.stockQueryView.getmEtCode().setText(""); // cleared, then a second stock: its price follows
        entrust.stockQueryView.getmEtCode().setText("600036");
        for (int i = 0; i < 100 && !"32.10".equals(entrust.priceEdit.getText().toString()); i++) idle();
        assertEquals("32.10", entrust.priceEdit.getText().toString());
    }

    /** The price a pick fills brings what can be bought or sold (11110), with no price typed by hand. */
    @Test
    public void pickedStockShowsWhatCanBeBoughtOrSold() throws Exception {
        // the numbers follow the orders of the class's other tests: the app's trade connection outlives a test
        String[][] forms = {{"80001", "000001", "可买[1-9]\\d*股"}, {"80002", "600000", "可卖[1-9]\\d*股"}};
        for (String[] form : forms) {
            TradeConfig.openFunctionById(main, form[0]);
            TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle();
            GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
            entrust.stockQueryView.getmEtCode().setText(form[1]);
            for (int i = 0; i < 100 && !entrust.availableBalanceText.getText().toString().matches(form[2]); i++) idle();
            assertTrue(entrust.availableBalanceText.getText().toString(), entrust.availableBalanceText.getText().toString().matches(form[2]));
        }
    }

    /** A sell of more than the account holds: the server refuses it and the screen shows the server's reason. */
    @Test
    public void refusedSellShowsServersMessage() throws Exception {
        TradeConfig.openFunctionById(main, "80002");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("900000"); // 10001 holds 2000 600000 (trade-data.txt)
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog answer = confirmAndAwaitAnswer(screen);
        assertEquals("可卖股份不足", answer.contentText);
    }

    /** The trade menu's 买入: the suitability check (12282) passes for 600000 and the order reaches the server. */
    @Test
    public void buyOrderPassesSuitabilityCheckAndShowsContractNumber() throws Exception {
        TradeConfig.openFunctionById(main, "80001");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("您确认买入吗？", confirm.titleText);
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        // the number counts the server's orders; the app's trade connection outlives a test, so it is not always 1
        assertTrue(answer.contentText, answer.contentText.matches("委托请求提交成功。合同号为：\\d+"));
    }

    /** The screen's own check: an order without a price is refused before anything is sent. */
    @Test
    public void orderWithoutPriceIsRefused() throws Exception {
        TradeConfig.openFunctionById(main, "80001");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText(""); // the user deletes the price the lookup filled in
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        assertEquals("　　股票代码、价格、数量都必须填写。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.getFragmentManager().findFragmentByTag(""));
    }

    /** The trade menu's 撤单 lists the open order the server holds; the user cancels it from its row. */
    @Test
    public void cancelTabCancelsOpenOrder() throws Exception {
        // an open order: a sell above the last price (9.82) does not fill (trade-data.txt)
        final TradePacket[] placed = new TradePacket[1];
        TradeRequest order = new TradeRequest(new Packet(TradeConfig.newPacket("11116")
                .put("1026", "1").put("1021", "3").put("1019", "A100000001").put("1036", "600000").put("1040", "100").put("1041", "11.00").toBytes()));
        order.setCallback(new RequestCallback() {
            public void handleTimeout(Request r) { }
            public void netException(Request r, Exception e) { }
            public void handleResponse(Request r, Response resp) {
                placed[0] = TradePacket.parse(((TradeResponse) resp).getPack().getBody());
            }
        });
        NetworkManager.getInstance().send(order);
        for (int i = 0; i < 60 && placed[0] == null; i++) idle();
        assertTrue(placed[0].isSuccess());

        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CancelOrderFragment list = (CancelOrderFragment) screen.currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals("浦发银行", list.tableLayout.getDataModel().get(0).values[0]);
        long t = SystemClock.uptimeMillis();
        float y = list.tableLayout.headerHeight + list.tableLayout.rowHeight * 0.5f;
        list.tableLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, y, 0));
        list.tableLayout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, y, 0));
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("是否撤单？", confirm.titleText);
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("撤单已报！", answer.contentText); // the server's refusal would show its message instead
    }

    /** The 限/市 button: market-price mode swaps the price box for the price-type list, and a market sell reaches the server. */
    @Test
    public void marketPriceSellReachesServer() throws Exception {
        TradeConfig.openFunctionById(main, "80002");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        android.widget.Button type = entrust.rootView.findViewById(R.id.btnTradeType);
        type.performClick();
        idle();
        assertEquals("市", type.getText().toString());
        assertEquals(android.view.View.GONE, entrust.rootView.findViewById(R.id.rl_limit_price).getVisibility());
        assertEquals(android.view.View.VISIBLE, entrust.rootView.findViewById(R.id.sp_wtsf).getVisibility());
        // the user opens the price-type popup (it hides the keyboard through /app/PushManagerApi) and picks the
        // first market type after 限价委托
        entrust.priceDropDown.findViewById(R.id.btn_select).performClick();
        assertTrue(entrust.priceDropDown.popupWindow.isShowing());
        entrust.priceDropDown.dropDownListView.performItemClick(null, 1, 1);
        assertFalse(entrust.priceDropDown.popupWindow.isShowing());
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("您确认卖出吗？", confirm.titleText);
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertTrue(answer.contentText, answer.contentText.matches("委托请求提交成功。合同号为：\\d+"));
    }

    protected static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
