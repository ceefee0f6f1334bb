/*
 * Dialog shown when the user has too few keys for the chosen number of eggs. It offers to buy the
 * missing count, highlighted in red text. Buy sends the purchase for the box that matches the key
 * type, then passes the returned key info to the listener and closes. Failures become a bus event
 * or a toast.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;
import com.evladex.star.databinding.DialogKeyDeficiencyBinding;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

@ContentLayout(R.layout.dialog_key_deficiency)
public class KeyDeficiencyDialog extends BaseBindingDialog<DialogKeyDeficiencyBinding>
		implements View.OnClickListener {
	private int missingKeys;
	private int keyType;
	private BuyKeyListener onBuyListener;

	public KeyDeficiencyDialog(Context context, int missingKeys, int keyType) {
		super(context);
		this.missingKeys = missingKeys;
		this.keyType = keyType;
	}

	@Override
	void initView() {
		binding.setClick(this);
		// The fixed prefix before the number is exactly 21 characters, so the span from 21 to 21
		// plus the digit count covers just the count; for missingKeys 12 it covers 21 to 23.
		// Rewording the text means moving that offset.
		String msg = "您剩余锤子不足以砸开这些金蛋,是否补购其余" + missingKeys + "个锤子并砸开金蛋?";
		SpannableStringBuilder textSpan = new SpannableStringBuilder(msg);
		// highlight the number of keys still needed
		textSpan.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.roomTextNick)), 21, 21 + String.valueOf(missingKeys).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		binding.messageText.setText(textSpan);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stv_close:
			dismiss();
			break;
		case R.id.stv_buy:
			// Key type 1 uses StarBoxHelper's box id and 0 the container id from
			// StarBoxConfigProvider; any other type sends box id 0.
			int boxId = 0;
			if (keyType == 1) {
				boxId = StarBoxHelper.getBoxId();
			} else if (keyType == 0) {
				boxId = StarBoxConfigProvider.getContainerId();
			}
			ApiManage.getServiceInstance().buyKey(missingKeys, SessionUtils.getUid(), keyType, boxId)
					.compose(RxHelper.singleMainResult(true))
					.doOnError((Throwable throwable) -> {
						// An HTTP error body may still carry a balance-too-low code, so it is
						// parsed. A direct balance exception posts the same "noBanlance" bus
						// event, and anything else shows the generic network toast.
						if (throwable instanceof HttpException) {
							handleBuyError(throwable);
						} else if (throwable instanceof BalanceNotEnoughExeption) {
							RxBus.get().post("noBanlance");
						}else {
							ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "网络错误,请稍后再试...");
						}
					}).subscribe(keyInfo -> {
				// The dialog closes before the listener runs, so the listener can open another
				// dialog or start opening boxes.
				dismiss();
				if (onBuyListener != null) onBuyListener.onKeyBought(keyInfo);
			});
			break;
		}
	}

	/**
	 * Reads the raw error body into ResponseData. The balance-too-low code posts "noBanlance"; any
	 * other code shows the server message, or the generic text when that message is empty.
	 */
	private void handleBuyError(Throwable throwable) throws Exception {
		HttpException httpException = (HttpException) throwable;
		ResponseBody errorBody = httpException.response().errorBody();
		ResponseData responseData = new ResponseData(errorBody.bytes());
		if (responseData.getResult().getCode() == BalanceNotEnoughExeption.CODE) {
			RxBus.get().post("noBanlance");
		} else {
			String errorInfo = responseData.getResult().getMessage();
			ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), TextUtils.isEmpty(errorInfo) ? "网络错误,请稍后再试..." : errorInfo);
		}
	}

	/**
	 * Returns this so the call can be chained with show().
	 */
	public KeyDeficiencyDialog setOnBuyListener(BuyKeyListener onBuyListener) {
		this.onBuyListener = onBuyListener;
		return this;

	}
}
