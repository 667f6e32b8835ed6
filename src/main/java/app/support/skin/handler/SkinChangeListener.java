package app.support.skin.handler;

import android.content.res.Resources;

import androidx.collection.SimpleArrayMap;

import com.torvetor.support.skinmanage.QMUISkinManager;

/** A view that recolours itself from the skin theme when the skin manager dispatches a skin change. */
public interface SkinChangeListener {
    void handle(QMUISkinManager manager, int skinIndex, Resources.Theme theme, SimpleArrayMap<String, Integer> attrs);
}
