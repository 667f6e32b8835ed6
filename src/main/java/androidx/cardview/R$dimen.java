/*
 * Holds three dimension resource ID constants for card views; instances cannot be created.
 */
package androidx.cardview;

public final class R$dimen
{
    public static final int cardview_compat_inset_shadow;
    public static final int cardview_default_elevation = 2131165285;
    public static final int cardview_default_radius = 2131165286;
    
    private R$dimen() {
    }
    
    static {
        // Being set here, not inline, it is no compile-time constant, so callers read it at run
        // time.
        cardview_compat_inset_shadow = 2131165284;
    }
}
