package app.support.skin.helper;

import java.util.ArrayList;
import java.util.List;

/** Skin attributes to give a view through SkinUtils.applyAttrs: create(), add them, apply, release(). */
public final class SkinAttrs {
    final List<Integer> colorAttrs = new ArrayList<>();

    private SkinAttrs() {
    }

    public static SkinAttrs create() {
        return new SkinAttrs();
    }

    /** A colour attribute: the text colour of a TextView, the background colour of any other view. */
    public SkinAttrs addColorAttr(int attr) {
        colorAttrs.add(attr);
        return this;
    }

    public void release() {
        colorAttrs.clear();
    }
}
