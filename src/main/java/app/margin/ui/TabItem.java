/*
 * Lets a tab supply its title plus two int icon values, selected and unselected.
 */
package app.margin.ui;

public interface TabItem {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
