/*
 * Title bar action for SelectFriendActivity that shows a search icon and label and, when pressed,
 * opens SearchActivity with the activity's current car or headwear selection.
 */
package com.evdeza.star.decoration.view;

import android.view.View;

import com.evdeza.star.base.TitleBar;
import com.evdeza.star.ui.search.SearchActivity;
import com.evladex.star.R;

class SearchTitleAction implements TitleBar.ActionItem {
    final SelectFriendActivity activity;

    SearchTitleAction(SelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        // Reads isCar and both selections when pressed, so the latest choice is passed along.
        SearchActivity.start(activity, true, activity.isCar,activity.selectedCar,activity.selectedHeadwear);
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_send_search;
    }

    @Override
    public String getText() {
        return activity.getString(R.string.search);
    }
}
