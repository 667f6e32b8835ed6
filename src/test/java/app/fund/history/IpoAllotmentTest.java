package app.fund.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.tip.notice.PrioritySettingFragment;
import app.trade.protocol.ui.BaseTableFragment;

/**
 * IPO allotment from the trade menu's 新股新债 item after a trade login: the issues subscribed on the
 * one-key tab show on the 中签及缴款查询 tab with the allotment numbers the stand-in gave, the draw still to come.
 * The 其他 tab's 配售权益查询 (12556) lists the subscription quota of each market, its 认购信息 (12926) the day's issues,
 * its 优先级设置 sets the subscriptions' priorities (18406). The tab's 配号查询 and 中签查询 list the numbers (those of today's
 * lot too) and the lot won;
 * its banner the payment due for the lot won today.
 */
public class IpoAllotmentTest extends TradeTestBase {
    @Test
    public void subscriptionsShowWithTheirAllotmentNumbers() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        NewStockFragment oneKey = (NewStockFragment) screen.fragments.get(0);
        for (int i = 0; i < 100 && oneKey.entrustList.size() < 3; i++) idle();
        oneKey.confirmButton.performClick(); // all ticked, each at its most
        ShadowLooper.idleMainLooper();
        ((BaseDialog) screen.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        BaseDialog result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && "申购结果".equals(((BaseDialog) f).titleText)) result = (BaseDialog) f;
            }
        }
        assertTrue(result.spannableContent.toString(), result.spannableContent.toString().contains("样例科技(001999) 申购成功"));

        find(screen.getWindow().getDecorView(), "中签及缴款查询").performClick();
        ZqQueryFragment query = (ZqQueryFragment) screen.fragments.get(screen.viewPager.getCurrentItem());
        for (int i = 0; i < 100 && query.adapter.getCount() < 3; i++) idle();
        List<String> shown = new ArrayList<>(); // the rows, as the list shows them scrolled through
        for (int i = 0; i < query.adapter.getCount(); i++) shown.addAll(texts(query.adapter.getView(i, null, query.zqList)));
        // 10000 shares of 示例新股 in 500-share lots take numbers 100000001-20, 5000 of 样例科技 the next 10
        assertTrue(shown.toString(), shown.contains("示例新股 732999"));
        assertTrue(shown.toString(), shown.contains("样例科技 001999"));
        String day = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
        assertTrue(shown.toString(), shown.contains("配号 (" + day + ") : 起始配号 : 100000001，配号数量 : 20"));
        assertTrue(shown.toString(), shown.contains("配号 (" + day + ") : 起始配号 : 100000021，配号数量 : 10"));
        // the lot won in today's draw (trade-data.txt: 1000 样例材料 at 7.36): the banner asks for its payment
        assertEquals("今天有新股中签了！请在16:00前准备可用资金7360.00元。", query.tipText.getText().toString());

        // its 配号查询 lists the numbers given, also those of the lot drawn today, its 中签查询 the lot won two days ago
        List<String> numbers = listed(screen, query.getView().findViewById(R.id.btn_ph), "100000021");
        assertTrue(numbers.toString(), numbers.containsAll(Arrays.asList("样例科技", "100000001", "样例材料", "001888")));
        List<String> won = listed(screen, query.getView().findViewById(R.id.btn_zq), "示例医药");
        assertTrue(won.toString(), won.containsAll(Arrays.asList("732888", "500")));

        // 其他 → 优先级设置: the three subscriptions given priorities in reverse, submitted (18406); the list reloads in that order
        find(screen.getWindow().getDecorView(), "其他").performClick();
        idle();
        NewStockFragmentActivity list = tap(screen, screen.fragments.get(screen.viewPager.getCurrentItem()).getView(), "优先级设置",
                NewStockFragmentActivity.class);
        PrioritySettingFragment priorities = (PrioritySettingFragment) list.currentFragment3;
        for (int i = 0; i < 100 && priorities.priorityAdapter == null; i++) idle();
        assertEquals(3, priorities.priorityAdapter.getCount());
        idle(); // the list laid out with its rows
        for (int i = 0; i < 3; i++) {
            Spinner spinner = priorities.priorityAdapter.getView(i, null, priorities.listView).findViewById(R.id.prioritySpinner);
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 3 - i, 3 - i); // the user's pick
        }
        priorities.submitButton.performClick();
        ShadowLooper.idleMainLooper();
        for (android.app.Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && "设置优先级确认".equals(((BaseDialog) f).titleText)) ((BaseDialog) f).getConfirmButton().performClick();
        }
        for (int i = 0; i < 100 && !"754999".equals(priorities.priorityAdapter.getItems().get(0).stockCode); i++) idle();
        List<String> order = new ArrayList<>();
        for (PrioritySettingFragment.PriorityItem item : priorities.priorityAdapter.getItems()) order.add(item.stockCode + ":" + item.priority);
        assertEquals("[754999:1, 001999:2, 732999:3]", order.toString());
    }

    @Test
    public void subscriptionQuotaListedFromOtherMenu() throws Exception {
        TableLayoutGroup table = otherMenuList("配售权益查询");
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        // 2000 浦发银行 at 9.82 in Shanghai: 1000 shares a 10000 yuan; 1000 平安银行 at 11.03 in Shenzhen: 500 a 5000 yuan
        assertEquals("[上海A股, 1000]", Arrays.toString(table.getDataModel().get(0).values));
        assertEquals("[深圳A股, 1000]", Arrays.toString(table.getDataModel().get(1).values));
    }

    @Test
    public void subscriptionInfoListsTheDaysIssues() throws Exception {
        TableLayoutGroup table = otherMenuList("认购信息");
        for (int i = 0; i < 100 && table.getDataModel().size() < 3; i++) idle();
        // the stand-in's issues open today, each with the account's shareholder account of its market
        assertEquals(3, table.getDataModel().size());
        TableLayoutGroup.RowModel first = table.getDataModel().get(0);
        assertEquals("732999", first.code);
        List<String> values = Arrays.asList(first.values);
        assertTrue(values.toString(), values.containsAll(Arrays.asList("A100000001", "12.50", "10000")));
    }

    /** Taps the button, builds the screen it opens and returns the texts it shows once one of them is that text. */
    private static List<String> listed(android.app.Activity from, View button, String text) throws Exception {
        button.performClick();
        NewStockFragmentActivity2 list = Robolectric.buildActivity(NewStockFragmentActivity2.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View shown = list.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            idle();
            shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 1080, 1920);
            texts = texts(shown);
        }
        return texts;
    }

    /** The table of the 新股新债 screen's 其他 tab entry of that name. */
    private TableLayoutGroup otherMenuList(String item) throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find(screen.getWindow().getDecorView(), "其他").performClick();
        idle();
        NewStockFragmentActivity list = tap(screen, screen.fragments.get(screen.viewPager.getCurrentItem()).getView(), item,
                NewStockFragmentActivity.class);
        return ((BaseTableFragment) list.currentFragment3).tableLayout;
    }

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

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
