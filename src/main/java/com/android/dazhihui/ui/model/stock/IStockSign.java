/*
 * Picks one short list label, a text and a colour, for a stock from a fixed priority of yes/no
 * checks. Every isLabel* check returns false here, so only a subclass that overrides them gets a
 * non-empty label. computeLabel2List runs the checks, stores the result in the mlabel fields and
 * sets isComputeLabel2List; callers read the getters after that, and setComputeLabel2List(false)
 * clears the flag so the label can be computed again.
 */
package com.android.dazhihui.ui.model.stock;

import android.graphics.Color;
import android.text.TextUtils;

public abstract class IStockSign {
    /**
     * Set false by the constructor and true only at the end of computeLabel2List.
     */
    public boolean isComputeLabel2List;
    public int mlabelColor2List;
    public String mlabelText2List;

    public boolean isLabelBJS() {
        return false;
    }

    public boolean isLabelCDR() {
        return false;
    }

    public boolean isLabelCYBJJ20() {
        return false;
    }

    public boolean isLabelCYBZCZ() {
        return false;
    }

    public boolean isLabelFutureZhu() {
        return false;
    }

    public boolean isLabelHK() {
        return false;
    }

    public boolean isLabelHKQZ() {
        return false;
    }

    public boolean isLabelHSGDR() {
        return false;
    }

    public boolean isLabelJT() {
        return false;
    }

    public boolean isLabelKCB() {
        return false;
    }

    public boolean isLabelLending() {
        return false;
    }

    public boolean isLabelTZero() {
        return false;
    }

    public boolean isLabelUS() {
        return false;
    }

    public IStockSign() {
        this.isComputeLabel2List = false;
    }

    /**
     * The checks run in the order written and the first true one wins: a subclass where both
     * isLabelHK and isLabelKCB return true gets "HK", not "科".
     */
    public void computeLabel2List() {
        // Each call parses the four "#RRGGBB" strings into opaque ARGB ints, and several labels
        // share the same colour.
        int keShang = Color.parseColor("#FE7400");
        int shouPan = Color.parseColor("#F23133");
        int meiGu = Color.parseColor("#7460E8");
        int gaKe = Color.parseColor("#DDA81A");
        if (isLabelJT()) {
            this.mlabelColor2List = shouPan;
            this.mlabelText2List = "警";
        } else if (isLabelBJS()) {
            this.mlabelColor2List = keShang;
            this.mlabelText2List = "京";
        } else if (isLabelUS()) {
            this.mlabelColor2List = meiGu;
            this.mlabelText2List = "US";
        } else if (isLabelHK() || isLabelHKQZ()) {
            this.mlabelColor2List = shouPan;
            this.mlabelText2List = "HK";
        } else if (isLabelKCB()) {
            this.mlabelColor2List = shouPan;
            this.mlabelText2List = "科";
        } else if (isLabelCYBZCZ()) {
            this.mlabelColor2List = gaKe;
            this.mlabelText2List = "注";
        } else if (isLabelCYBJJ20()) {
            this.mlabelColor2List = meiGu;
            this.mlabelText2List = "±20%";
        } else if (isLabelCDR()) {
            this.mlabelColor2List = shouPan;
            this.mlabelText2List = "C";
        } else if (isLabelFutureZhu()) {
            this.mlabelColor2List = gaKe;
            this.mlabelText2List = "主";
        } else if (isLabelLending()) {
            this.mlabelColor2List = keShang;
            this.mlabelText2List = "R";
        } else if (isLabelHSGDR()) {
            this.mlabelColor2List = shouPan;
            this.mlabelText2List = "G";
        } else if (isLabelTZero()) {
            this.mlabelColor2List = meiGu;
            this.mlabelText2List = "T+0";
        } else {
            this.mlabelText2List = "";
            this.mlabelColor2List = keShang;
        }
        this.isComputeLabel2List = true;
    }

    public boolean isComputeLabel2List() {
        return this.isComputeLabel2List;
    }

    public void setComputeLabel2List(boolean isComputeLabel2List) {
        this.isComputeLabel2List = isComputeLabel2List;
    }

    /**
     * Returns null before computeLabel2List has run, and the colour getter returns 0 until then.
     */
    public String getLabelText2List() {
        return this.mlabelText2List;
    }

    public int getLabelColor2List() {
        return this.mlabelColor2List;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is false before computation and
     * in the fallback case.
     */
    public boolean isHavingListLabel() {
        return !TextUtils.isEmpty(this.mlabelText2List);
    }
}
