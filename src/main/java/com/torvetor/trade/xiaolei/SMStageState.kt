/*
 * Enumerates the four SM stage modes, each keyed by a string status code. fromStatus scans the
 * constants and maps any unknown code to mode one. isValidStatus reports whether a code matches
 * one of the four constants.
 */
package com.torvetor.trade.xiaolei

import android.text.TextUtils

/**
 * 国密阶段状态，共四个模式
 */
enum class SMStageState(var status: String, var desc: String) {
    /** 模式一：默认不开启。 */
    SM_STAGE_STATE_1("1", "模式一：默认不开启。"),

    /** 模式二：侧边栏有开关入口。  */
    SM_STAGE_STATE_2("2", "模式二：侧边栏有开关入口。"),

    /** 模式三：侧边栏有开关入口，且弹框引导用户打开国密开关。  */
    SM_STAGE_STATE_3("3", "模式三：侧边栏有开关入口，且弹框引导用户打开国密开关。"),

    /** 模式四：强制开启（无开关入口）。  */
    SM_STAGE_STATE_4("4", "模式四：强制开启（无开关入口）。");

    companion object {
        // 获取国密状态
        fun fromStatus(status: String): SMStageState {
            // 遍历
            for (smState in values()) {
                if (status == smState.status) {
                    return smState
                }
            }
            // 默认返回模式一
            return SM_STAGE_STATE_1
        }

        // 判断状态是否有效
        fun isValidStatus(status: String): Boolean {
            for (smState in values()) {
                // Matches exact strings only, so " 1" or "01" is invalid here and fromStatus maps
                // it to mode one.
                if (TextUtils.equals(smState.status, status)) {
                    return true
                }
            }
            return false
        }
    }
}
