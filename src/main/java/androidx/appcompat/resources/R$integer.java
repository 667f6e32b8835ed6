/*
 * Exposes one integer resource ID as a constant; the private constructor blocks instantiation.
 */
package androidx.appcompat.resources;

public final class R$integer
{
    public static final int status_bar_notification_info_maxnum = 2131361837;
    
    private R$integer() {
    }
}
