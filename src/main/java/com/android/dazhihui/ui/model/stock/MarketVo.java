package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A market menu entry: its name, whether it opens a sub menu, whether it is a plain stock list,
 * its id (a market or ranking id; -100 for the built-in lists, -1 for a single stock), its type,
 * and which child tab is shown.
 */
public class MarketVo implements Parcelable {
    private final String name;
    private final boolean menu;
    private final boolean stockList;
    private final int id;
    private int type;
    private int currentChild;

    public MarketVo(String name, boolean isMenu, boolean hasStockList, int id) {
        this(name, isMenu, hasStockList, id, 0);
    }

    public MarketVo(String name, boolean isMenu, boolean hasStockList, int id, int type) {
        this.name = name;
        this.menu = isMenu;
        this.stockList = hasStockList;
        this.id = id;
        this.type = type;
    }

    public String getName() { return name; }

    public boolean isMenu() { return menu; }

    public boolean hasStockList() { return stockList; }

    public int getId() { return id; }

    public int getType() { return type; }

    public int getCurrentChild() { return currentChild; }

    public void setCurrentChild(int index) { currentChild = index; }

    /** Selects the child of the given name; an unknown name keeps the current child. */
    public void setCurrentChild(ArrayList<MarketVo> children, String childName) {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getName().equals(childName)) {
                currentChild = i;
                return;
            }
        }
    }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(menu ? 1 : 0);
        out.writeInt(stockList ? 1 : 0);
        out.writeInt(id);
        out.writeInt(type);
        out.writeInt(currentChild);
    }

    public static final Parcelable.Creator<MarketVo> CREATOR = new Parcelable.Creator<MarketVo>() {
        public MarketVo createFromParcel(Parcel in) {
            MarketVo vo = new MarketVo(in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt(), in.readInt());
            vo.currentChild = in.readInt();
            return vo;
        }

        public MarketVo[] newArray(int size) { return new MarketVo[size]; }
    };
}
