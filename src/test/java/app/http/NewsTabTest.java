package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.TypeFaceManager;
import app.margin.ui.BaseDialog;
import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** A screen of the running program that reads the HTTP service shows the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private HttpStubServer http;
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        http = new HttpStubServer();
        http.start(8080);
        quotes = new QuoteServer();
        quotes.start(12346);
        // Android hands DzhService's binder to the app's connection when it binds; the host needs it given.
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

    /** The 资讯 tab of the running program, opened after a while on the home tab, shows the stand-in's news columns as tabs. */
    @Test
    public void newsTabShowsTheStandInsColumns() throws Exception {
        MainScreen main = startMainScreen();
        View news = openNewsTab(main);
        HttpServicesTest.await("news tabs", () -> texts(news).contains("公司"));
        assertTrue(texts(news).toString(), texts(news).containsAll(Arrays.asList("要闻", "公司")));
    }

    /** In 长辈版 a tap on a column's tab (公司) switches to it and draws its title larger than the others'. */
    @Test
    public void elderNewsTabSwitchesWhenTapped() throws Exception {
        TypeFaceManager.instance.onConfirm(); // the user chose 长辈版 earlier
        MainScreen main = startMainScreen();
        main.bottomLayout.menuButtons[2].performClick();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.tabLayoutElder);
        HttpServicesTest.await("elder news tabs", () -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getSelectedTabPosition());
        TextView chosen = tabs.getTabAt(1).getCustomView().findViewById(R.id.tvTab);
        TextView other = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTab);
        assertTrue(chosen.getTextSize() + " " + other.getTextSize(), chosen.getTextSize() > other.getTextSize());
    }

    /** The user reads the home tab until its news (from the HTTP stand-in) shows, then taps 资讯. */
    static View openNewsTab(MainScreen main) throws Exception {
        View home = main.mainScreenHost.getCurrentFragment().getView();
        HttpServicesTest.await("home news", () -> texts(home).contains("新能源板块午前活跃"));
        main.bottomLayout.menuButtons[2].performClick();
        ShadowLooper.idleMainLooper();
        return main.mainScreenHost.getCurrentFragment().getView();
    }

    /** The launcher, its consent accepted as a user does, through to MainScreen (as ProgramStartTest). */
    static MainScreen startMainScreen() {
        Activity init = Robolectric.buildActivity(InitScreen.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        PrivateAgreementActivity agreement = Robolectric.buildActivity(PrivateAgreementActivity.class, next).setup().get();
        agreement.getFragmentManager().executePendingTransactions();
        ((BaseDialog) agreement.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        ShadowLooper.idleMainLooper();
        next = shadowOf(agreement).getNextStartedActivity();
        while (!MainScreen.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(Robolectric.buildActivity(activityClass(next), next).setup().get()).getNextStartedActivity();
        }
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
