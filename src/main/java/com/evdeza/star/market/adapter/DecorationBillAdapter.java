/*
 * Binds DecorationBill records into rows showing the gold amount, the prop name with a suffix
 * chosen by classify, the formatted creation time, the prop image and an optional counterpart
 * line. The received flag is fixed at construction. It decides whether that line names the sender
 * from nickName or the recipient from targetName.
 */
package com.evdeza.star.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_framework.util.util.TimeUtil;
import com.evladex.star.R;

public class DecorationBillAdapter extends BaseQuickAdapter<DecorationBill, BaseViewHolder> {

    private Context mContext;

    private boolean received;

    public DecorationBillAdapter(Context context, boolean received) {
        super(R.layout.list_decoration_bill);
        mContext = context;
        this.received = received;
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorationBill item) {
        if (item == null) {
            return;
        }
        // classify 1 gets one suffix and every other value gets the other. createTime is formatted
        // down to the second.
        helper.setText(R.id.tv_gift_income, "" + item.goldNum)
                .setText(R.id.tv_user_name, item.propName + (item.classify == 1 ? " 座驾" : " 头饰"))
                .setText(R.id.gift_date, TimeUtil.formatTime(item.createTime, "yyyy-MM-dd HH:mm:ss"));

        ImageView view = helper.getView(R.id.img_avatar);
        ImageLoadUtils.loadImage(mContext, item.propBgUrl, view);

        TextView text_name = helper.getView(R.id.tv_send_name);
        // For received records the sender shows only when targetUid is positive, differs from uid,
        // and nickName is non-empty. For example, uid 5 with targetUid 5 hides the line.
        if (received && item.targetUid > 0L && item.uid != item.targetUid && !TextUtils.isEmpty(item.nickName)) {
            text_name.setText("来自 " + item.nickName);
            text_name.setVisibility(View.VISIBLE);

        } else if (!received && item.uid != item.targetUid && !TextUtils.isEmpty(item.targetName)) {
            // Sent records need only a uid that differs from targetUid and a non-empty targetName;
            // targetUid's sign is not checked here.
            text_name.setText("送给 " + item.targetName);
            text_name.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE explicitly resets a recycled row that showed the line before.
            text_name.setVisibility(View.GONE);
        }
    }
}
