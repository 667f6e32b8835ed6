/*
 * Contract that lets a list item report which row type it is.
 */
package app.ui.adapter.expand;

public interface MultiItemEntity {
    int getItemType();
}
