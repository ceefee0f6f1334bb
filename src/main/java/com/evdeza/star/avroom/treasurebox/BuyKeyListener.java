/*
 * Callback that receives the key info returned by a successful key purchase.
 */
package com.evdeza.star.avroom.treasurebox;

import android.support.annotation.NonNull;

import com.evdeza.xchat_core.room.bean.KeyInfo;

public interface BuyKeyListener {

	void onKeyBought(@NonNull KeyInfo keyInfo);
}
