/*
 * Handles MeFragment's pop config request: on success it opens the shopping mall with the config
 * and the shown user's uid; on failure it shows the error message in a toast.
 */
package com.evdeza.star.home.fragment

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.market.activity.ShoppingMallActivity
import com.evdeza.xchat_core.room.bean.PopConfig

class PopConfigCallback(private val outerFragment:MeFragment):ResultCallback<PopConfig>{
    override fun onSuccess(popConfig: PopConfig) {
        ShoppingMallActivity.startWithPopConfig(
            outerFragment.getHostContext(),
            outerFragment.getUserInfo()!!.uid.toLong(),
            popConfig
        )
    }

    override fun onFail(errorCode: Int, errorMessage: String) {
        outerFragment.toast(errorMessage)
    }

}
