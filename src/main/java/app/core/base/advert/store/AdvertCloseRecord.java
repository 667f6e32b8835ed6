package app.core.base.advert.store;

import com.android.dazhihui.ui.model.stock.AdvertVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adverts the user closed for this session only (keyed by version + position code); adverts
 * closed for good are kept in PrefsStore.
 */
public class AdvertCloseRecord {
    private static final AdvertCloseRecord INSTANCE = new AdvertCloseRecord();

    public final Map<String, Boolean> closedAdverts = new HashMap<>();

    public static AdvertCloseRecord getInstance() {
        return INSTANCE;
    }

    /** The advert configuration last loaded from the server; null until one is loaded. */
    public volatile AdvertVo advertVo;

    public AdvertVo getAdvertVo() {
        return advertVo;
    }
}
