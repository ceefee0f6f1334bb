/*
 * Adds a chat input action with its own icon and label. A tap parses the session account as a
 * numeric user id and opens the shopping mall with that id and action code 2.
 */
package com.evdeza.star.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evladex.star.R;

public class DecorationAction extends BaseAction {
    public DecorationAction() {
        super(R.drawable.icon_decoration_action,R.string.decoration_action);
    }

    @Override
    public void onClick() {
        // Long.parseLong throws NumberFormatException if the account is not a decimal number.
        long uid = Long.parseLong(getAccount());
        ShoppingMallActivity.startWithAction(getActivity(), uid, 2);
    }
}
