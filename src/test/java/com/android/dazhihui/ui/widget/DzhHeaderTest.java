/*
 * Checks, under Robolectric, how DzhHeader turns a screen's TitleConfig into visible title-bar
 * views and where their taps go. One test uses MyDailyEarning as it is. ToggleScreen is a minimal
 * DelegateBaseActivity that fills the config itself with a combined style and records the tag of
 * every tapped header view, so tests can read which place fired and in what order. Because its
 * OnChildClick returns false, the back test sees the header's own fallback. The last test opens
 * the base activity's confirm dialog, presses one button and checks that only that button's
 * listener ran.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.MyDailyEarning;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/** The title bar every trade screen builds from its TitleConfig, and the confirm dialogs of their base. */
@RunWith(RobolectricTestRunner.class)
public class DzhHeaderTest {

    @Test
    public void aScreenShowsItsTitleAndBackButtonAndTheBackTapReachesItsListener() {
        // setup() runs create, start and resume, so the header has already been built from the
        // screen's TitleConfig when its views are read.
        MyDailyEarning screen = Robolectric.buildActivity(MyDailyEarning.class).setup().get();
        DzhHeader header = screen.findViewById(R.id.title);
        assertEquals("余额增值", header.titleView.getText().toString());
        assertEquals(View.VISIBLE, header.backView.getVisibility());
        assertEquals("style 40 asks for no right button", View.GONE, header.rightImageView.getVisibility());
        // refreshView is the header's more place (tag 2); this screen sets no more image, so it
        // stays hidden.
        assertEquals(View.GONE, header.refreshView.getVisibility());

        // The click goes through the header's own listener, so the finish comes from the screen's
        // handling, not from the test.
        header.backView.performClick();
        assertTrue("the screen's OnChildClick closed it", screen.isFinishing());
    }

    /** Screens with a style toggle (ConsultDealTabActivity, MarginContractExtensionMain) put it in the more place, tag 2. */
    public static class ToggleScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
        /**
         * A distinct drawable instance, so assertSame can prove the header shows this exact object
         * and not a copy or a resource of its own.
         */
        final Drawable card = new ColorDrawable(0xFF123456);
        /**
         * Tags in tap order; the tests read them by index.
         */
        final List<Object> taps = new ArrayList<>();
        DzhHeader header;

        @Override
        public void init(Bundle savedInstanceState) {
            super.init(savedInstanceState);
            setContentView(R.layout.daily_earning_mine);
            // The header is looked up only after the layout is set, and setup gets this screen
            // both as the config source and as the callback.
            header = findViewById(R.id.title);
            header.setup(this, this);
        }

        @Override
        public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
            // The three values share no bits, so the OR keeps each flag: 16384 + 2048 + 40 =
            // 18472.
            config.style = 16384 | 2048 | 40;
            config.title = "合约展期";
            config.rightText = "展期规则";
            config.moreImage = card;
            config.clickListener = this;
        }

        @Override
        public boolean OnChildClick(View v) {
            // Returning false leaves every tap unhandled, which the back-tap test needs in order
            // to see the header close the screen by itself.
            taps.add(v.getTag());
            return false;
        }
    }

    @Test
    public void theMoreImageShowsInTheTag2PlaceAndStyle16384ShowsTheRightText() {
        ToggleScreen screen = Robolectric.buildActivity(ToggleScreen.class).setup().get();
        DzhHeader header = screen.header;
        assertSame(screen.card, header.refreshView.getDrawable());
        assertEquals(View.VISIBLE, header.refreshView.getVisibility());
        assertEquals("展期规则", header.rightTextView.getText().toString());
        assertEquals(View.VISIBLE, header.rightTextView.getVisibility());
        assertEquals("no stray right image", View.GONE, header.rightImageView.getVisibility());

        // The two taps land in order, so taps[0] is the more place's tag 2 and taps[1] is the
        // right text's tag 3.
        header.refreshView.performClick();
        header.rightTextView.performClick();
        assertEquals(2, screen.taps.get(0));
        assertEquals(3, screen.taps.get(1));

        // With no image the place is hidden rather than left as an empty button.
        header.setMoreImage(null);
        assertEquals(View.GONE, header.refreshView.getVisibility());
    }

    @Test
    public void aBackTapTheScreenLeavesUnhandledClosesTheScreen() {
        ToggleScreen screen = Robolectric.buildActivity(ToggleScreen.class).setup().get();
        // The back tap first reaches OnChildClick with tag 0; only after that returns false is the
        // screen finished.
        screen.header.backView.performClick();
        assertEquals(0, screen.taps.get(0));
        assertTrue("OnChildClick returned false, so the header closes the screen", screen.isFinishing());
    }

    @Test
    public void theConfirmDialogCallsBackOnlyTheChosenButtonAndCloses() {
        MyDailyEarning screen = Robolectric.buildActivity(MyDailyEarning.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // Separate ok and cancel listeners write different strings, so the recorded list shows
        // exactly which ones ran.
        screen.showConfirmDialog("撤单?", new BaseDialog.ConfirmListener() {
            @Override public void onListener() { calls.add("ok"); }
        }, new BaseDialog.ConfirmListener() {
            @Override public void onListener() { calls.add("cancel"); }
        }, false);
        // The dialog is added through a fragment transaction, and it can be found only after
        // pending transactions are executed.
        screen.getFragmentManager().executePendingTransactions();
        BaseDialog dialog = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        assertEquals("撤单?", dialog.contentView.getText().toString());

        dialog.cancelButton.performClick();
        // Work posted by the click runs first, then the pending transactions, so the dismissal has
        // finished before isAdded is checked.
        ShadowLooper.idleMainLooper();
        screen.getFragmentManager().executePendingTransactions();
        assertEquals("[cancel]", calls.toString());
        assertFalse("the dialog closed", dialog.isAdded());
    }
}
