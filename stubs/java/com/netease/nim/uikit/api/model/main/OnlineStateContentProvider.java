// Stand-in for the NetEase IM UI kit (never published): the text shown for an account's online state.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
