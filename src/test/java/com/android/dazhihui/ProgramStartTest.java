/*
 * Runs the program's start under Robolectric. Before each test, a QuoteServer starts on port 12346
 * and DzhService's binder is registered with the shadow application, so the app's bind finds it.
 * The test builds InitScreen, accepts the consent dialog, then follows each started intent from
 * screen to screen until MainScreen is reached. It prints MainScreen's visible tabs and texts, and
 * it requires at least four tabs. The server is stopped after each test.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/**
 * The program's start as Android runs it: the manifest's DzhApplication, the launcher InitScreen, the consent
 * screen accepted as a user would, then MainScreen. Also the README's start command, which prints what the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        quotes.start(12346);
        // Android creates DzhService and hands its binder to the app's connection; the host needs it given.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        // Each test's @Before starts a new server on the same port, so this one must be stopped
        // here.
        quotes.stop();
    }

    @Test
    public void launcherGoesThroughConsentToMainScreen() {
        Activity init = Robolectric.buildActivity(InitScreen.class).setup().get();
        // Robolectric only records a started intent and does not launch it. Each later screen is
        // therefore built by hand from the intent read here.
        Intent consent = shadowOf(init).getNextStartedActivity();
        assertEquals(PrivateAgreementActivity.class.getName(), consent.getComponent().getClassName());

        PrivateAgreementActivity agreement = Robolectric.buildActivity(PrivateAgreementActivity.class, consent).setup().get();
        // Runs pending fragment transactions, so that the dialog added during setup is attached
        // before the lookup below.
        agreement.getFragmentManager().executePendingTransactions();
        BaseDialog dialog = (BaseDialog) agreement.getFragmentManager().findFragmentByTag("");
        assertNotNull("the consent dialog shows", dialog);
        dialog.getConfirmButton().performClick();
        // Idling runs the work posted by the confirm click. Only then can the test check that a
        // consent version was stored and that the application reports itself initialized.
        ShadowLooper.idleMainLooper();
        assertFalse(LocalDataStore.getInstance().getString("YSXY_VERSION").isEmpty());
        assertTrue(DzhApplication.getInstance().isInitialized());

        Intent next = shadowOf(agreement).getNextStartedActivity();
        // Every screen between consent and MainScreen is built in turn, and its next started
        // intent is followed. The loop stops at MainScreen, or at null when a screen starts
        // nothing, and the assertNotNull below then fails.
        while (next != null && !MainScreen.class.getName().equals(next.getComponent().getClassName())) {
            Activity hop = Robolectric.buildActivity(activityClass(next), next).setup().get();
            next = shadowOf(hop).getNextStartedActivity();
        }
        assertNotNull("the main screen is started", next);
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> tabs = new ArrayList<>();
        // tabTexts may hold nulls or hidden tabs. Only the visible ones are counted.
        for (TextView t : main.bottomLayout.tabTexts) {
            if (t != null && t.getVisibility() == View.VISIBLE) tabs.add(t.getText().toString());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("MainScreen tabs: " + tabs);
        System.out.println("MainScreen shows: " + texts);
        assertTrue(tabs.size() >= 4);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns an unknown activity class name into a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the views depth first. It skips an invisible view together with its whole subtree, and
     * it leaves out empty texts.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
