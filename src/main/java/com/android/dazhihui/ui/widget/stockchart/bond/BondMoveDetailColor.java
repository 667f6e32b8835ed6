/*
 * Keeps one shared set of six color ints for the bond move-detail display, read from the
 * application's resources and chosen by a LookFace. getInstance creates the object on first use,
 * then reloads every color whenever the face passed in differs from the one last loaded, so the
 * getters return colors for the face of the latest call. The getters only return the values stored
 * by the last changeLookFace.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class BondMoveDetailColor {
    /**
     * Created lazily by the first getInstance call and reused afterwards; access is not
     * synchronized.
     */
    private static BondMoveDetailColor instance;
    private int buyBackgroundColor;
    private int buyTextColor;
    private int detailColor;
    /**
     * The face whose colors are currently loaded; getInstance compares it by identity to decide
     * whether a reload is needed.
     */
    private LookFace lookFace;
    private int moveBackgroundColor;
    private int sellBackgroundColor;
    private int sellTextColor;

    private BondMoveDetailColor(LookFace lookFace) {
        this.changeLookFace(lookFace);
    }

    public static BondMoveDetailColor getInstance(LookFace lookFace) {
        if (instance == null) {
            instance = new BondMoveDetailColor(lookFace);
        }
        // Right after construction the faces already match, so a new instance is not loaded twice.
        if (instance.lookFace != lookFace) {
            instance.changeLookFace(lookFace);
        }
        return instance;
    }

    /**
     * WHITE selects the white palette; any other value, null included, falls through to the black
     * palette. The early return stops the black assignments from overwriting the white ones.
     */
    public void changeLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        Resources resources = DzhApplication.getInstance().getResources();
        if (lookFace == LookFace.WHITE) {
            this.detailColor = ResourcesCompat.getColor(resources, R.color.bond_detail_text_white, null);
            this.buyTextColor = ResourcesCompat.getColor(resources, R.color.bond_detail_buy_white, null);
            this.sellTextColor = ResourcesCompat.getColor(resources, R.color.bond_detail_sell_white, null);
            this.buyBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_buy_background_white, null);
            this.sellBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_sell_background_white, null);
            this.moveBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_background_white, null);
            return;
        }
        this.detailColor = ResourcesCompat.getColor(resources, R.color.bond_detail_text_black, null);
        this.buyTextColor = ResourcesCompat.getColor(resources, R.color.bond_detail_buy_black, null);
        this.sellTextColor = ResourcesCompat.getColor(resources, R.color.bond_detail_sell_black, null);
        this.buyBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_buy_background_black, null);
        this.sellBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_sell_background_black, null);
        this.moveBackgroundColor = ResourcesCompat.getColor(resources, R.color.bond_move_background_black, null);
    }

    public int getBuyBackgroundColor() {
        return buyBackgroundColor;
    }

    public int getBuyTextColor() {
        return buyTextColor;
    }

    public int getDetailColor() {
        return detailColor;
    }

    public int getMoveBackgroundColor() {
        return moveBackgroundColor;
    }

    public int getSellBackgroundColor() {
        return this.sellBackgroundColor;
    }

    public int getSellTextColor() {
        return sellTextColor;
    }
}
