/*
 * Pairs a badge anchor with an offset from it; TabBaseFragment uses one per axis to place the
 * red-dot badge on a tab title.
 */
package app.trade.protocol.ui;

import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeAnchor;

public class BadgeRule {

    public BadgeAnchor anchor;
    public int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
