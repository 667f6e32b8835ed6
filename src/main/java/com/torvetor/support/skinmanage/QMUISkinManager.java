package com.torvetor.support.skinmanage;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.support.skin.handler.SkinChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's skin manager: the skin index follows the look face (SKIN_WHITE or SKIN_BLACK), the
 * current theme carries the skin_* attributes of that skin, and changeSkin hands the new theme to
 * every registered popup's views that implement SkinChangeListener or carry a SkinApplier
 * (SkinUtils.applySkin), and to the skin listeners.
 */
public class QMUISkinManager {
    public static final int SKIN_WHITE = 1;
    public static final int SKIN_BLACK = 2;

    /** Told after the skin changed. */
    public interface SkinChangeListener {
        void onSkinChanged(QMUISkinManager manager, int oldSkin, int newSkin);
    }

    private static QMUISkinManager instance;
    private final Context context;
    private final List<PopupWindow> popups = new ArrayList<>();
    private final List<SkinChangeListener> listeners = new ArrayList<>();
    private int currentSkin;
    private Resources.Theme currentTheme;

    private QMUISkinManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        currentSkin = ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? SKIN_WHITE : SKIN_BLACK;
    }

    public static synchronized QMUISkinManager defaultInstance(Context context) {
        if (instance == null) instance = new QMUISkinManager(context);
        return instance;
    }

    public int getCurrentSkin() { return currentSkin; }

    public Resources.Theme getCurrentTheme() {
        if (currentTheme == null) {
            currentTheme = context.getResources().newTheme();
            currentTheme.applyStyle(currentSkin == SKIN_WHITE ? R.style.MarketSkinWhite : R.style.MarketSkinBlack, true);
        }
        return currentTheme;
    }

    public void changeSkin(int skin) {
        if (skin == currentSkin) return;
        int old = currentSkin;
        currentSkin = skin;
        currentTheme = null;
        for (PopupWindow popup : popups) dispatch(popup.getContentView());
        for (SkinChangeListener l : new ArrayList<>(listeners)) l.onSkinChanged(this, old, skin);
    }

    public void register(PopupWindow popup) {
        if (!popups.contains(popup)) popups.add(popup);
        dispatch(popup.getContentView());
    }

    public void unRegister(PopupWindow popup) { popups.remove(popup); }

    public void addSkinChangeListener(SkinChangeListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeSkinChangeListener(SkinChangeListener l) { listeners.remove(l); }

    /** Hands the current theme to view and, for a group, to each descendant that handles skins. */
    public void dispatch(View view) {
        if (view == null) return;
        if (view instanceof app.support.skin.handler.SkinChangeListener) {
            ((app.support.skin.handler.SkinChangeListener) view).handle(this, currentSkin, getCurrentTheme(), null);
        }
        Object applier = view.getTag(R.id.skin_applier);
        if (applier instanceof app.support.skin.helper.SkinApplier) {
            ((app.support.skin.helper.SkinApplier) applier).apply(view, currentSkin, getCurrentTheme());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dispatch(group.getChildAt(i));
        }
    }
}
