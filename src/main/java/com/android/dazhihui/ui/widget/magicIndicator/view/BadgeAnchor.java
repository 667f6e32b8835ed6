package com.android.dazhihui.ui.widget.magicIndicator.view;

/** Where a badge is placed on a {@link BadgePagerTitleView}: an edge of the title's text. */
public enum BadgeAnchor {
    /** x: the right edge of the text */
    CONTENT_RIGHT,
    /** y: the top edge of the text */
    CONTENT_TOP
}
