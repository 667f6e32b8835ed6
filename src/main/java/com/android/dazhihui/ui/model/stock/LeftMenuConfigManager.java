/*
 * Keeps one lazily created LeftMenuConfigManager that parses the left_menu.json asset into a
 * LeftMenuConfigVo when constructed, then looks up entries of its newPersonal list by id.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

import app.util.GsonUtils;
import app.util.IoUtil;

import java.io.IOException;
import java.util.List;

public class LeftMenuConfigManager {
    public static LeftMenuConfigManager s_Instance = null;
    private LeftMenuConfigVo mLeftMenuConfigVo;
    private String jsonContent = "";

    public LeftMenuConfigManager() {
        loadLeftMenuConfig();
    }

    public static LeftMenuConfigManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new LeftMenuConfigManager();
        }
        return s_Instance;
    }

    public void loadLeftMenuConfig() {
        // The asset is read only while no text is cached, so a later call reparses the cached
        // text; a failed read is ignored and leaves jsonContent empty.
        if (TextUtils.isEmpty(this.jsonContent)) {
            try {
                this.jsonContent = IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "left_menu.json");
            } catch (Exception e) {
            }
        }
        this.mLeftMenuConfigVo = GsonUtils.fromJson(this.jsonContent, LeftMenuConfigVo.class);
    }

    public LeftMenuConfigVo.PageItem getNewPersonalById(String name) {
        if (this.mLeftMenuConfigVo != null && this.mLeftMenuConfigVo.data != null && this.mLeftMenuConfigVo.data.newPersonal != null) {
            // Linear scan returning the first item whose id equals name; name must be non-null,
            // and null comes back when nothing matches or the config, its data or the list is
            // missing.
            for (LeftMenuConfigVo.PageItem pageItem : this.mLeftMenuConfigVo.data.newPersonal) {
                if (name.equals(pageItem.id)) {
                    return pageItem;
                }
            }
            return null;
        }
        return null;
    }
}
