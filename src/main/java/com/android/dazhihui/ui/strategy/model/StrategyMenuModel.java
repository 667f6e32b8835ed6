/*
 * Serializable holder for one strategy entry's icon code, name and description, filled by
 * StrategyProtocolScreen from the definitions response and passed to StrategyMenu inside an
 * ArrayList in the intent extras.
 */
package com.android.dazhihui.ui.strategy.model;

import java.io.Serializable;

/**
 * 策略table data
 */

public class StrategyMenuModel implements Serializable {

    private static final long serialVersionUID = 1111L;

    private String icon;
    private String name;
    private String depict;

    public StrategyMenuModel() {
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDepict() {
        return depict;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
