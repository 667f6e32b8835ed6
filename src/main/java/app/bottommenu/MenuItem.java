/*
 * Holds one menu row's data: the label MenuItemAdapter shows, the listener it attaches to that
 * row, and a key string kept alongside them. All three may stay null.
 */
package app.bottommenu;

/**
 * @Description: 菜单项
 */
public class MenuItem {
    public MenuItemClickListener listener;
    public String label;
    public String key;

    public MenuItemClickListener getListener(){
        return listener;
    }
    public String getLabel(){
        return label;
    }
    public String getKey(){
        return key;
    }

    public void setListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
