// Stand-in for the NetEase IM UI kit (never published): how UI.setToolBar sets up the toolbar.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public int logoId = 0;
    /** Icon of the back button (0: the toolbar's default). */
    public int navigateId = 0;
    public boolean isNeedNavigate = true;
}
