package app.quote.adjust.store;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;

/** Keeps the latest merged quote of each symbol (by its id) in a StoreBackend. */
public class QuoteStore {
    private final StoreBackend backend;

    public QuoteStore(StoreBackend backend) {
        this.backend = backend;
    }

    /** A quote without an id is not kept. */
    public void save(QuoteItem item) {
        if (item != null && !TextUtils.isEmpty(item.id)) {
            backend.put(item.id, item);
        }
    }
}
