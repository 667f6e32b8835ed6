package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.ZoomImageScreen;
import com.torvetor.news.NewsDetailActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.TypeFaceManager;
import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** The 资讯 tab lists a column's articles from the HTTP stand-in, and a tapped article opens with its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsListAndArticleTest {
    private HttpStubServer http;
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        http = new HttpStubServer();
        http.start(8080);
        quotes = new QuoteServer();
        quotes.start(12346);
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        http.stop();
        quotes.stop();
        TypeFaceManager.instance.onKeyboardHidden(); // the host keeps these objects between tests
        LocalDataStore.instance = null; // the next test's app opens its own store, as a new process would
    }

    @Test
    public void newsTabListsTheFirstColumnAndOpensAnArticle() throws Exception {
        MainScreen main = NewsTabTest.startMainScreen();
        View news = NewsTabTest.openNewsTab(main);
        // 要闻 (column 1001), newest first.
        HttpServicesTest.await("news list", () -> NewsTabTest.texts(news).contains("新能源板块午前活跃"));
        assertEquals("新能源板块午前活跃", firstRowTitle(news));

        View row = (View) findText(news, "新能源板块午前活跃").getParent();
        while (row.getId() != R.id.layoutContainer) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.newsTitle);
        HttpServicesTest.await("article", () -> title.getText().length() > 0);
        assertEquals("新能源板块午前活跃", title.getText().toString());
        String time = ((TextView) detail.findViewById(R.id.newsTime)).getText().toString();
        assertTrue(time, time.startsWith("来源:本地资讯"));
        // The article's text is a paragraph of the page's body.
        String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<body><p>新能源板块午前活跃，宁德时代领涨。</p></body>"));
    }

    /** An article's image, opened in the zoom screen: a long press offers 保存到手机 and the image stays open. */
    @Test
    public void longPressOnZoomedImageOffersSaving() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZoomImageScreen.class)
                .putExtra("url", "http://127.0.0.1:8080/none.jpg");
        ZoomImageScreen zoom = Robolectric.buildActivity(ZoomImageScreen.class, open).setup().get();
        View image = ((android.view.ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(zoom.dialog != null && zoom.dialog.isShowing());
        assertFalse(zoom.isFinishing());
    }

    private static String firstRowTitle(View news) {
        return ((TextView) news.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
