package com.evdeza.star.market.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Search box watcher: clearing the text drops the keyword and reloads the unfiltered list from
 * page 1. Typing only waits for the search button.
 */
class ChargeDialogTextWatcher implements TextWatcher {

    final SearchFriendFragment fragment;

    ChargeDialogTextWatcher(SearchFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(fragment.keyword)) {
            fragment.keyword = "";
            fragment.loadList(1);
        }
    }
}
