/*
 * Holds the title and position of a tab; a plain holder with no logic, filled and read only
 * through its setters and getters.
 */
package com.game.sdk.bean;

public class TabClickBean {

    /**
     * tab对应标题
     */
    private String tabText;

    /**
     * tab对应下标
     */
    private int tabIndex;

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
