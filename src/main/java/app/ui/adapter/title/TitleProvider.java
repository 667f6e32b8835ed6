/*
 * Contract for items that supply a title string to display.
 */
package app.ui.adapter.title;

public interface TitleProvider {

    String getTitle();
}
