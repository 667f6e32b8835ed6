/*
 * Plain mutable model for one list row; all fields are public and some also have getters and
 * setters, with no validation or behavior.
 */
package app.recycler.item;

import java.lang.reflect.Method;

public class ListItem {
    public int type;
    /**
     * Has a getter but no setter, so it is written through the public field.
     */
    public String content;
    /**
     * Stores a reflective Method; nothing in this class invokes it.
     */
    public Method method;
    public String title;
    public boolean selected;
    public int count;
    /**
     * Defaults to false and has no accessor, so callers read and write the field directly.
     */
    public boolean hidden = false;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Method getMethod() {
        return method;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
