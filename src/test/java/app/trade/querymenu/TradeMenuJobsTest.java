/*
 * Exercises trade-menu jobs end to end. Each test reaches a screen either through a row of main's
 * list (find plus clickRow) or through 更多 (more and moreItem), takes the intent the click
 * recorded, builds that activity with build, then fills its fields and confirms its dialogs.
 * Replies arrive asynchronously, so every read follows a loop of up to 100 idle() rounds.
 * awaitMessage, waitFor, waitForRow and rows wrap that pattern and end with an assertion. Dialogs
 * are found among an activity's fragments by title or by content text. Several tests change what
 * the trade server holds (orders, signatures, opened permissions) and then read it back through a
 * second screen.
 */
package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.electronSign.ElectronSginMenu;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.tenderoffer.TenderOfferFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.tenderoffer.TenderOfferMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitment;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.screen.trade.ProtocolDetailScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeSignProtocolScreen;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.http.HttpStubServer;

import app.fund.autoinvest.FundTradeFragment;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog;
import app.trade.cdr.permission.CdrPermissionFragment;
import app.trade.protocol.TradeConfig;
import app.trade.tenderoffer.TenderOfferFragment;
import app.tip.notice.NewRobotEntrustFragment;
import app.tip.notice.RobotCancelFragment;

/**
 * Jobs of the trade tab's menus that its lists left out, run against the trade stand-in after the login of
 * account 10001: the list's 新股机器人 and 条件单 (its page on the HTTP stand-in), and 更多's 要约收购, 货币基金, 电子签名 and
 * 科创板权限开通 and REITs权限开通.
 */
public class TradeMenuJobsTest extends TradeTestBase {
    /**
     * The robot job spans three activities: the agreement, then a tab activity whose page 0 places
     * the order and page 1 lists open orders to cancel.
     */
    @Test
    public void newShareRobotOrderIsRecordedAndListed() throws Exception {
        clickRow(main, find(main.getWindow().getDecorView(), "新股机器人"));
        // build keeps idling until main records a start, which covers a screen that opens only
        // once a reply has come back.
        NewRobotRiskAgreementActivity terms = build(main, NewRobotRiskAgreementActivity.class); // 18016: not signed yet
        assertTrue(terms.contentView.getText().toString().startsWith("新股机器人将在新股申购日"));
        terms.agreeButton.performClick();
        NewRobotTabActivity robot = build(terms, NewRobotTabActivity.class);

        NewRobotEntrustFragment order = (NewRobotEntrustFragment) robot.fragments.get(0);
        // quota from the holdings' value: 600000's 2000 x 9.82 (1000 shares a 10000 yuan), 000001's 1000 x 11.03 (500 a 5000)
        waitFor(order.maxHintView, "科创板可申购额度：1000，沪深可申购额度：1000"::equals);
        order.stockCodeInput.setText("732999");
        // The method reference is the predicate, so the wait passes only when the name equals the
        // text exactly.
        waitFor(order.stockNameView, "示例新股"::equals);
        // The price is asserted without a wait, so it has to be filled by the time the name is.
        assertEquals("12.50", order.priceView.getText().toString());
        order.countInput.setText("1000");
        order.submitButton.performClick();
        // Lets the confirm dialog attach to the fragment manager. Before that, dialog() returns
        // null and the click would throw.
        ShadowLooper.idleMainLooper();
        dialog(robot, "埋单").getConfirmButton().performClick();
        awaitMessage(robot, "埋单成功!");

        robot.viewPager.setCurrentItem(1); // 撤单: the orders still open
        RobotCancelFragment open = (RobotCancelFragment) robot.fragments.get(1);
        // cancelItems starts empty and is filled by the reply. Its first entry is taken as the
        // order just placed.
        for (int i = 0; i < 100 && open.cancelItems.isEmpty(); i++) idle();
        assertEquals("示例新股", open.cancelItems.get(0).name);
        assertEquals("已埋单", open.cancelItems.get(0).status);
    }

    @Test
    public void conditionalOrderPageOpensForTheSession() throws Exception {
        // The 条件单 row only starts a browser with a URL. No reply is awaited, so the intent is read
        // at once.
        clickRow(main, find(main.getWindow().getDecorView(), "条件单"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // the page the login reply (6227) named, for this account and session
        assertEquals("http://127.0.0.1:8080/trade/condition?account=10001&serial=" + TradeConfig.getSessionId(), page.getStringExtra("nexturl"));
        // Binds the HTTP stub on 8080, retrying while the port is taken. The server is stopped in
        // finally so a failed check still frees the port.
        HttpStubServer http = startHttp();
        try {
            // Fetches the page body directly over HTTP; the browser activity itself is never
            // built.
            String shown = get(page.getStringExtra("nexturl")); // the page the browser opens, from the HTTP stand-in
            assertTrue(shown, shown.contains("<title>条件单</title>") && shown.contains("资金账号：10001"));
        } finally {
            http.stop();
        }
    }

    @Test
    public void starMarketOpeningChecksTheConditions() throws Exception {
        // Building this screen, never used after, runs only for its effect on the tips the next
        // screen reads.
        Robolectric.buildActivity(PrivateAgreementActivity.class).setup(); // the first start's consent screen keeps the bundled tips
        TechnologyAuthorityActivity star = moreItem("科创板权限开通", TechnologyAuthorityActivity.class);
        // Tip rows are added as replies arrive. At least two are needed because rows 0 and 1 are
        // read by index.
        for (int i = 0; i < 100 && star.tipContentLayout.getChildCount() < 2; i++) idle();
        View assets = star.tipContentLayout.getChildAt(0), risk = star.tipContentLayout.getChildAt(1); // 12876: 1 not met, 2 met
        assertEquals("申请开通前20个交易日证券账户及资金账户内的资产日均不低于人民币50万元", ((TextView) assets.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.VISIBLE, assets.findViewById(R.id.img_detail).getVisibility());
        assertEquals("风险承受能力等级为稳健型及以上", ((TextView) risk.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.GONE, risk.findViewById(R.id.img_detail).getVisibility());
        // accountItems fills from a separate reply from the tips, so it is awaited on its own.
        for (int i = 0; i < 100 && star.accountItems.isEmpty(); i++) idle(); // 12376: the Shanghai account, not open yet
        assertEquals("A100000001", star.accountItems.get(0).account);
        // With the assets condition unmet, confirming must end in the refusal message below.
        star.confirmButton.performClick();
        awaitMessage(star, "您的资产不达标，无法开通!");
    }

    @Test
    public void tenderOfferIsDeclaredAndListedInTodaysOrders() throws Exception {
        TenderOfferMenu menu = moreItem("要约收购", TenderOfferMenu.class);
        menu.findViewById(R.id.iv_offer_declare).performClick();
        TenderOfferFragmentActivity declare = build(menu, TenderOfferFragmentActivity.class);
        TenderOfferFragment form = (TenderOfferFragment) declare.currentFragment;
        form.codeEdit.setText("000001");
        // The other fields filled by the code lookup are asserted right after without a wait, so
        // this wait stands for them too.
        waitFor(form.availableCountView, "1000"::equals); // the shares held, free to tender
        assertEquals("平安银行", form.nameView.getText().toString());
        assertEquals("990001", form.userCodeEdit.getText().toString()); // the acquirer of the offer (12338)
        form.numberEdit.setText("600");
        form.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        dialog(declare, "确认申报").getConfirmButton().performClick();
        // awaitMessage matches a prefix, because the contract number that follows it changes from
        // run to run.
        awaitMessage(declare, "委托请求提交成功。合同号为：");

        TradeConfig.openFunctionById(main, "80003"); // the grid's 撤, then the query tab's 当日委托
        TradeCommonStock trade = build(main, TradeCommonStock.class);
        // Tab index 4 is the query tab. One idle lets its fragment become currentFragment before
        // the cast.
        trade.tabViews[4].performClick();
        idle();
        TradeQueryMenuFragment queries = (TradeQueryMenuFragment) trade.currentFragment;
        // clickItem returns the recorded intent, which build uses as given instead of polling for
        // one.
        TradeQueryActivity today = build(trade, TradeQueryActivity.class, clickItem(queries.listView, "当日委托"));
        CancelOrderFragment table = (CancelOrderFragment) today.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        String shown = table.tableLayout.getDataModel().stream().map(r -> java.util.Arrays.toString(r.values)) // an earlier test's orders may show too
                .filter(r -> r.contains("要约预受")).findFirst().orElse("");
        assertTrue(shown, shown.contains("平安银行") && shown.contains("600"));
    }

    @Test
    public void moneyFundPurchaseIsPlacedAndCancellable() throws Exception {
        TianfuFundMenu fund = moreItem("自有资金理财", TianfuFundMenu.class);
        fund.viewPager.setCurrentItem(2); // 货币基金申购
        idle();
        // The pager's page index and the fragments list index are the same, so entry 2 is the
        // purchase page just shown.
        FundTradeFragment buy = (FundTradeFragment) fund.fragments.get(2);
        assertEquals("申购", buy.confirmButton.getText().toString());
        buy.fundCodeInput.setText("511990");
        waitFor(buy.fundNameView, "示例货币"::equals);
        buy.amountEditText.setText("1000");
        buy.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        dialog(fund, "货币基金申购确认").getConfirmButton().performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup links = buy.queryDialog.protocolLayout; // the product documents, each opened and confirmed
        // Each link opens a document dialog titled with the link's own text. That dialog is
        // confirmed before the next link is clicked, so the query dialog sees every document
        // opened.
        for (int i = 0; i < links.getChildCount(); i++) {
            links.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            dialog(fund, ((TextView) links.getChildAt(i)).getText().toString()).getConfirmButton().performClick();
        }
        // The agreement box is ticked only after all documents are confirmed. Then the query
        // dialog's own confirm submits the order.
        buy.queryDialog.checkImage.performClick();
        buy.queryDialog.dialog.getConfirmButton().performClick();
        // The whole text must match, so the contract number after the prefix must be digits only.
        assertTrue(awaitMessage(fund, "委托请求提交成功。合同号为：").contentText.matches("委托请求提交成功。合同号为：\\d+"));

        fund.viewPager.setCurrentItem(0); // 撤单: the money-fund orders still open
        CancelOrderFragment open = (CancelOrderFragment) fund.fragments.get(0);
        // reload makes the cancel page ask again, because it may have loaded before the purchase
        // existed.
        open.reload();
        for (int i = 0; i < 100 && open.tableLayout.getDataModel().isEmpty(); i++) idle();
        String shown = java.util.Arrays.toString(open.tableLayout.getDataModel().get(0).values);
        assertTrue(shown, shown.contains("示例货币") && shown.contains("场内申购") && shown.contains("1000.00") && shown.contains("已报"));
    }

    @Test
    public void reitsPermissionIsOpenedOnTheAccountTicked() throws Exception {
        // The activity's currentFragment must be a CdrPermissionFragment, or the cast throws.
        CdrPermissionFragment page = (CdrPermissionFragment) moreItem("REITs权限开通", CDRFragmentActivity.class).currentFragment;
        for (int i = 0; i < 100 && page.accounts == null; i++) idle(); // 12376 type 18: 10001's three accounts, none open
        page.checkBoxes[2].setChecked(false); // the Shanghai and Shenzhen accounts stay ticked
        page.confirmButton.performClick();
        ConfirmDialog terms = null;
        // dialog() returns null until the terms reply shows its dialog. Casting null is allowed,
        // so the loop just idles again.
        for (int i = 0; i < 100 && terms == null; i++) {
            idle();
            terms = (ConfirmDialog) dialog(page.getActivity(), "业务协议"); // its text from 12378
        }
        assertTrue(terms.contentText, terms.contentText.contains("基础设施基金"));
        assertEquals("我已阅读并同意", terms.hintView.getText().toString());
        // isShown also requires every ancestor to be visible, so the tick box must actually be on
        // screen.
        assertTrue(terms.checkImage.isShown());
        terms.checkImage.performClick();
        terms.confirmButton.performClick();
        awaitMessage(page.getActivity(), "协议签署成功");

        // A second visit builds a fresh screen from a new request, so what it shows reflects the
        // signing.
        page = (CdrPermissionFragment) moreItem("REITs权限开通", CDRFragmentActivity.class).currentFragment;
        for (int i = 0; i < 100 && page.accounts == null; i++) idle();
        assertEquals("H100000001", page.accountViews[2].getText().toString()); // the two accounts now open, the third not
        // Opened accounts can no longer be ticked. [false, false, true] therefore says exactly
        // accounts 0 and 1 were opened.
        assertEquals(java.util.Arrays.asList(false, false, true), java.util.Arrays.asList(page.checkBoxes[0].isEnabled(),
                page.checkBoxes[1].isEnabled(), page.checkBoxes[2].isEnabled()));
    }

    @Test
    public void documentIsSignedElectronically() throws Exception {
        TradeChecklistMenu more = more();
        Intent open = clickItem(more.findViewById(R.id.TradeMenu_ListView), "电子签名");
        // The controller is kept so the list's lifecycle can be cycled after signing, as returning
        // to it would.
        ActivityController<ElectronSginMenu> controller = Robolectric.buildActivity(ElectronSginMenu.class, open).setup();
        ElectronSginMenu list = controller.get();
        for (int i = 0; i < 100 && list.tradeResults == null; i++) idle();
        assertEquals(2, list.tradeResults.length); // the two documents of the stand-in, neither signed
        // The document row is clicked by its text; the intent it records opens the signing page.
        Intent sign = clickItem(list.listView, "示例成长混合基金合同");
        GalviLiaElectronSign page = Robolectric.buildActivity(GalviLiaElectronSign.class, sign).setup().get();
        page.agreeBox.setChecked(true);
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) idle();
        assertEquals(2, shadowOf(page).getResultCode()); // 12380 answered: signed

        controller.pause().stop().restart().resume(); // back on the list, which asks again
        // Cleared first so the wait below sees the fresh reply rather than the array from before
        // signing.
        list.tradeResults = null;
        for (int i = 0; i < 100 && list.tradeResults == null; i++) idle();
        clickItem(list.listView, "示例成长混合基金合同");
        // With a null title, dialog() takes the first BaseDialog that has content text, here the
        // signed notice.
        BaseDialog signed = dialog(list, null);
        assertEquals("\t\t已签署", signed.contentText);
    }

    /** 更多's 退出交易, confirmed, ends the trade login: back on the trade tab, its login form shows again. */
    @Test
    public void exitTradeLogsOut() throws Exception {
        TradeChecklistMenu more = more();
        // main is paused and stopped before the logout, then restarted and resumed, so the trade
        // tab rebuilds from the logged-out state.
        controller.pause().stop();
        clickItem(more.findViewById(R.id.TradeMenu_ListView), "退出交易");
        // Clicks the dialog's confirmButton field directly, not the getter the other tests use.
        dialog(more, "提示").confirmButton.performClick();
        controller.restart().resume();
        assertEquals(false, TradeConfig.isLoggedIn());
        assertEquals(View.VISIBLE, tradeMenu().findViewById(R.id.layLogin).getVisibility());
    }

    @Test
    public void riskInformationShowsTheAccountsLevel() throws Exception {
        // The level comes back as a message dialog on main itself, not on a new screen.
        clickRow(main, find(main.getWindow().getDecorView(), "风险信息查询"));
        assertEquals("当前用户风险等级：稳健型,3。", awaitMessage(main, "当前用户风险等级").contentText); // 12282: the account's level
    }

    @Test
    public void permissionIsOpenedOnAShareholderAccount() throws Exception {
        TradeSignProtocolScreen rights = moreItem("权限设置", TradeSignProtocolScreen.class);
        // protocols stays null until the list reply arrives, and clickItem needs the adapter's
        // rows.
        for (int i = 0; i < 100 && rights.protocols == null; i++) idle();
        ProtocolDetailScreen detail = build(rights, ProtocolDetailScreen.class, clickItem(rights.listView, "创业板交易权限"));
        // waitForRow inflates row 0 straight from the adapter, so no layout pass is needed to read
        // its fields.
        View row = waitForRow(detail.listView);
        assertEquals("0100000001", ((TextView) row.findViewById(R.id.account_code)).getText().toString()); // the Shenzhen account
        assertEquals("未开通", ((TextView) row.findViewById(R.id.state)).getText().toString());
        row.findViewById(R.id.sign_btn).performClick();
        ShadowLooper.idleMainLooper();
        dialog(detail, "创业板交易权限提示内容").getConfirmButton().performClick();
        // The prefix "创业板" is enough to find the message. The full text is then asserted.
        assertEquals("创业板交易权限已开通", awaitMessage(detail, "创业板").contentText);

        // Clicking the item again starts a new detail screen, which asks for the account's state
        // afresh.
        ProtocolDetailScreen again = build(rights, ProtocolDetailScreen.class, clickItem(rights.listView, "创业板交易权限"));
        assertEquals("已开通", ((TextView) waitForRow(again.listView).findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void reductionQuotaIsLessTheSharesSold() throws Exception {
        TradeQueryActivity quota = moreItem("受限股东减持额度", TradeQueryActivity.class);
        CancelOrderFragment table = (CancelOrderFragment) quota.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        java.util.List<String> shown = java.util.Arrays.asList(table.tableLayout.getDataModel().get(0).values);
        // containsAll ignores column order and extra columns, so only these four values must
        // appear in the first row.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("浦发银行", "1000", "500", "20261231")));
    }

    @Test
    public void financialAgreementIsSigned() throws Exception {
        GalviLiaQuirys agreements = moreItem("理财协议", GalviLiaQuirys.class);
        for (int i = 0; i < 100 && agreements.tableLayout.getDataModel().isEmpty(); i++) idle();
        // Calls the table's row listener with row 0 directly, not through a touch on the row.
        agreements.tableLayout.clickListener.onTableRowClick(agreements.tableLayout.getDataModel().get(0), 0);
        ShadowLooper.idleMainLooper();
        dialog(agreements, "理财协议").getConfirmButton().performClick();
        GalviLiaElectronSign page = build(agreements, GalviLiaElectronSign.class);
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().startsWith("请仔细阅读理财协议"));
        page.agreeBox.setChecked(true);
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) idle();
        assertEquals(2, shadowOf(page).getResultCode());

        // A second visit reads the agreement list again. The same row now brings the signed notice
        // instead of the agreement dialog.
        GalviLiaQuirys again = moreItem("理财协议", GalviLiaQuirys.class);
        for (int i = 0; i < 100 && again.tableLayout.getDataModel().isEmpty(); i++) idle();
        again.tableLayout.clickListener.onTableRowClick(again.tableLayout.getDataModel().get(0), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("\t\t已签署", dialog(again, null).contentText);
    }

    /** 基金 → 更多's 基金信息 (its code search narrows it), 历史成交 (a redeem) and 定期理财产品份额; 国债逆回购's 未到期回购查询 (a lend). */
    @Test
    public void fundAndRepoQueriesListTheirRows() throws Exception {
        clickRow(main, find(main.getWindow().getDecorView(), "国债逆回购"));
        Activity repo = build(main, com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexMain.class);
        repo.findViewById(R.id.btn_transactions).performClick();
        Activity lend = build(repo, com.android.dazhihui.ui.delegate.screen.bravebex.TransactionLending.class);
        ((TextView) lend.findViewById(R.id.et_code)).setText("204001");
        // Only the prefix is checked, because the amount depends on the cash left by earlier
        // steps.
        waitFor(lend.findViewById(R.id.tv_can), s -> s.startsWith("可借"));
        ((TextView) lend.findViewById(R.id.et_rate)).setText("1.850"); // GC001's last rate: dealt at once
        ((TextView) lend.findViewById(R.id.et_num)).setText("10");
        lend.findViewById(R.id.operate_btn).performClick();
        ShadowLooper.idleMainLooper();
        dialog(lend, "确认借出资金").getConfirmButton().performClick();
        awaitMessage(lend, "委托请求提交成功");
        repo.findViewById(R.id.btn_query).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(repo, find(repo.getWindow().getDecorView(), "未到期回购查询"));
        // rows(…, 1) fails if a message dialog is showing or the table holds anything other than
        // exactly one row.
        assertTrue(rows(build(repo, TradeQueryActivity.class), 1).get(0).containsAll(java.util.Arrays.asList("GC001", "10", "1.850", "10000.00")));

        clickRow(main, find(main.getWindow().getDecorView(), "基金"));
        Activity fund = build(main, com.android.dazhihui.ui.delegate.screen.FundActivity.class);
        fund.findViewById(R.id.fund_menu_maichu).performClick(); // 卖出: 1000 of the 5000 shares held redeemed
        app.fund.company.FundRedeemPage sell = (app.fund.company.FundRedeemPage) build(fund, FundFragmentActivity.class).currentFragment;
        for (int i = 0; i < 100 && sell.adapter.getCount() == 0; i++) idle();
        // getView with a null convertView inflates a new row. Clicking its action image runs that
        // row's listener even though the view is detached.
        sell.adapter.getView(0, null, sell.listView).findViewById(R.id.img_action).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog ask = dialog(sell.getActivity(), "基金赎回确认");
        ((android.widget.EditText) ((ViewGroup) ask.getCustomContentView()).getChildAt(3)).setText("1000");
        ask.getConfirmButton().performClick();
        awaitMessage(sell.getActivity(), "委托请求提交成功");
        fund.findViewById(R.id.fund_menu_more).performClick();
        ListView menu = build(fund, com.android.dazhihui.ui.delegate.screen.fund.FundMenu.class).findViewById(R.id.FundMenu_ListView);
        // The menu's context is the FundMenu activity, so the started intent is read from it and
        // not from the fund screen.
        FundFragmentActivity info = build((Activity) menu.getContext(), FundFragmentActivity.class, clickItem(menu, "基金信息"));
        // Two rows are required, and the checked fund is the second one.
        assertTrue(rows(info, 2).get(1).containsAll(java.util.Arrays.asList("示例稳健债券", "519888", "样例基金", "可申购")));
        app.trade.protocol.ui.HistoryQueryFragment search = (app.trade.protocol.ui.HistoryQueryFragment) info.currentFragment;
        search.codeEdit.setText("519888");
        search.codeSearchButton.performClick();
        // Waits for the search to narrow the table to exactly one row, then checks that row's
        // first value.
        for (int i = 0; i < 100 && search.tableLayout.getDataModel().size() != 1; i++) idle();
        assertEquals("示例稳健债券", search.tableLayout.getDataModel().get(0).values[0]);
        assertTrue(rows(build((Activity) menu.getContext(), FundFragmentActivity.class, clickItem(menu, "历史成交")), 1).get(0)
                .containsAll(java.util.Arrays.asList("示例成长混合", "赎回", "1000.00", "1250.00")));
        assertTrue(rows(build((Activity) menu.getContext(), FundFragmentActivity.class, clickItem(menu, "定期理财产品份额")), 2).get(0)
                .containsAll(java.util.Arrays.asList("示例收益凭证", "SX0001", "10000.00")));
    }

    /** The rows (their values) the query screen's table shows once it has that many, none "不支持的功能号". */
    private static java.util.List<java.util.List<String>> rows(com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity screen, int count)
            throws InterruptedException {
        // The screen's current fragment must be a BaseTableFragment, or the cast throws.
        app.trade.protocol.ui.BaseTableFragment table = (app.trade.protocol.ui.BaseTableFragment) screen.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().size() < count; i++) idle();
        // A message dialog means the query was answered with a message instead of rows. Its text
        // becomes the failure message.
        BaseDialog shown = dialog(screen, null);
        assertTrue(shown == null ? "" : shown.contentText, shown == null);
        java.util.List<java.util.List<String>> rows = new java.util.ArrayList<>();
        for (com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel r : table.tableLayout.getDataModel()) rows.add(java.util.Arrays.asList(r.values));
        // Exactly count rows: fewer after 100 rounds, or more, both fail.
        assertEquals(count, rows.size());
        return rows;
    }

    @Test
    public void electronicAgreementsAreListed() throws Exception {
        TradeQueryActivity list = moreItem("电子协议", TradeQueryActivity.class);
        CancelOrderFragment table = (CancelOrderFragment) list.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        // Exactly two agreements, and the first of them must be the trading agreement.
        assertEquals(2, table.tableLayout.getDataModel().size());
        assertTrue(java.util.Arrays.asList(table.tableLayout.getDataModel().get(0).values).contains("证券交易委托代理协议"));
    }

    @Test
    public void bookOfFundsListsItsAgreements() throws Exception {
        FundsCommitment book = moreItem("资金台账", FundsCommitment.class);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // The refresh list wraps a plain ListView, which getRefreshableView returns for
        // waitForRow.
        ListView list = ((DzhRefreshListView) book.findViewById(R.id.listView)).getRefreshableView();
        View row = waitForRow(list);
        collect(row, shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("示例成长混合", "(110022)", "示例基金", "立即签署")));

        row.findViewById(R.id.btn_read).performClick(); // the one agreement: its text (12384), signed by 12386
        FundsSingleCommitmentDetail detail = build(book, FundsSingleCommitmentDetail.class);
        waitFor(detail.contentView, s -> s.startsWith("《示例成长混合资金台账协议》"));
        detail.checkBox.setChecked(true);
        detail.confirmButton.performClick();
        awaitMessage(detail, "《示例成长混合资金台账协议》签署成功");

        book.findViewById(R.id.lay_sign).performClick(); // 已签协议 lists it now, 未签协议 no longer
        shown.clear();
        collect(waitForRow(list), shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("示例成长混合", "查看协议")));
        book.findViewById(R.id.lay_unsign).performClick();
        // The norecord view turning visible marks the empty reply, and the adapter must then hold
        // no rows.
        for (int i = 0; i < 100 && book.findViewById(R.id.norecord).getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The HTTP stand-in on the port the resources name; other tests on this host may hold it a while. */
    private static HttpStubServer startHttp() throws Exception {
        // Holds the stub server between attempts so the same instance is started once the port
        // frees up.
        HttpStubServer http = new HttpStubServer();
        // At most 61 attempts (i from 0 to 60) with a second's sleep between them. Only
        // BindException is retried, and on the last attempt it is rethrown.
        for (int i = 0; ; i++) {
            try {
                http.start(8080);
                return http;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
    }

    private static String get(String url) throws Exception {
        // The "\A" delimiter matches only at the input's start, so next() returns the whole body
        // as one token. An empty body throws NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static View waitForRow(ListView list) throws InterruptedException {
        // If no adapter appears within 100 rounds, getView on the null adapter throws.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) idle();
        return list.getAdapter().getView(0, null, list);
    }

    /** The trade tab's 更多 (TradeChecklistMenu type 0). */
    private TradeChecklistMenu more() throws InterruptedException {
        // 更多 is a row of main's list and starts its screen from main, which build reads below.
        clickRow(main, find(main.getWindow().getDecorView(), "更多"));
        return build(main, TradeChecklistMenu.class);
    }

    /** The screen 更多's item of that name opens. */
    private <T extends Activity> T moreItem(String item, Class<T> screen) throws InterruptedException {
        TradeChecklistMenu more = more();
        // The item's intent is taken from the list click and passed to build, so build does not
        // poll 更多 for it.
        return build(more, screen, clickItem(more.findViewById(R.id.TradeMenu_ListView), item));
    }

    /** Clicks the row of a list whose text (after its "n." number) is item, as a scrolled-to row; the screen it started. */
    private static Intent clickItem(ListView list, String item) {
        // Each row is inflated with getView(p, null, list), so rows outside the laid-out area are
        // found too.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            java.util.List<String> texts = new java.util.ArrayList<>();
            collect(row, texts);
            // For example, item "卖出" matches a row text "2.卖出" through "\d+\.\Q卖出\E". matches
            // needs the whole text, so "12.卖出说明" does not match. Pattern.quote keeps characters
            // such as "(" in item from acting as regex syntax.
            if (texts.contains(item) || texts.stream().anyMatch(s -> s.matches("\\d+\\." + java.util.regex.Pattern.quote(item)))) {
                // p is passed as both the position and the id, since the row was found by adapter
                // index.
                list.performItemClick(row, p, p);
                ShadowLooper.idleMainLooper();
                // The started intent is read from the list's context activity, which owns the
                // click.
                return shadowOf((Activity) list.getContext()).getNextStartedActivity();
            }
        }
        // No row holds the text, so the test fails naming the item instead of returning null.
        throw new AssertionError("no item " + item);
    }

    private static void collect(View view, java.util.List<String> out) {
        // Unlike the other files' texts helper, this keeps empty and invisible TextViews too.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The message the screen shows (a dialog whose text starts so), once the stand-in has answered. */
    private static BaseDialog awaitMessage(Activity screen, String start) throws InterruptedException {
        // Idles before each scan, 100 rounds at most, and returns the first dialog whose text
        // starts so.
        for (int i = 0; i < 100; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                // String.valueOf turns a null content text into "null", so dialogs without text
                // are passed over without a NullPointerException.
                if (f instanceof BaseDialog && String.valueOf(((BaseDialog) f).contentText).startsWith(start)) return (BaseDialog) f;
            }
        }
        throw new AssertionError("no message " + start);
    }

    private static BaseDialog dialog(Activity screen, String title) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            // With a null title, the first BaseDialog that has content text is taken. Otherwise
            // the title must be equal exactly.
            if (f instanceof BaseDialog && (title == null ? ((BaseDialog) f).contentText != null : title.equals(((BaseDialog) f).titleText))) {
                return (BaseDialog) f;
            }
        }
        // Nothing matched. rows() relies on this null to assert that no message is showing.
        return null;
    }

    /** The screen the last click of that screen started (waiting for a reply that starts it), built as Android would. */
    private static <T extends Activity> T build(Activity from, Class<T> screen) throws InterruptedException {
        return build(from, screen, null);
    }

    private static <T extends Activity> T build(Activity from, Class<T> screen, Intent started) throws InterruptedException {
        // An intent passed in is used as given. Otherwise the source activity's recorded starts
        // are polled for up to 100 idle rounds.
        Intent intent = started != null ? started : shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T built = Robolectric.buildActivity(screen, intent).setup().get();
        // Five extra idle rounds give the new screen's posted work time to run before the test
        // reads it.
        for (int i = 0; i < 5; i++) idle();
        return built;
    }

    private static void clickRow(Activity from, View row) {
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // Same item click as in TradeMenuItemsTest's click, but nothing started is read here; the
        // caller fetches the intent through build.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void waitFor(TextView view, java.util.function.Predicate<String> ok) throws InterruptedException {
        // Fails with the text actually shown, if the predicate still does not hold after 100
        // rounds.
        for (int i = 0; i < 100 && !ok.test(view.getText().toString()); i++) idle();
        assertTrue(view.getText().toString(), ok.test(view.getText().toString()));
    }

    /**
     * First view in depth-first child order whose text equals the string exactly, or null.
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
