/*
 * Binds the user's own headwear grid: it loads each picture, wires the buy button and shows the
 * two marker views only on the first row.
 */
package com.evdeza.star.decoration.adapter;

import com.evdeza.star.bindadapter.BaseAdapter;
import com.evdeza.star.bindadapter.BindingViewHolder;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;
import com.evladex.star.databinding.CarItemBaseBinding;

public class MyHeadWearAdapter extends BaseAdapter<HeadWearInfo> {

    public MyHeadWearAdapter(int layoutResId, int spanCount) {
        super(layoutResId, spanCount);
    }


    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        // Casts to CarItemBaseBinding, so the layout passed in must generate that binding type.
        CarItemBaseBinding binding = (CarItemBaseBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
        // Position 0 is special; MyHeadWearFragment likewise ignores child clicks there.
        helper.addOnClickListener(R.id.tv_buy)
                .setVisible(R.id.tv_no_user, helper.getAdapterPosition() == 0)
                .setVisible(R.id.iv_select, helper.getAdapterPosition() == 0);

    }

}
