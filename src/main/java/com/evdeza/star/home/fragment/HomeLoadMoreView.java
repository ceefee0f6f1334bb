/*
 * Supplies the home list's custom load-more footer, giving the layout and the ids of its loading,
 * failure and end views. It also toggles an extra tv_get_more view according to the footer's
 * status.
 */
package com.evdeza.star.home.fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evladex.star.R;

//加载更多
class HomeLoadMoreView extends LoadMoreView {
    /**
     * Fragment that created this footer.
     */
    final HomeMainFragment owner;


    HomeLoadMoreView(HomeMainFragment homeMainFagment) {
        this.owner = homeMainFagment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_main_home_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.fl_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.fl_load_end_view;
    }

    /**
     * Runs after the base class has updated its standard views. tv_get_more is shown only for
     * status 1 and hidden for statuses 2, 3 and 4; any other status leaves it as it was.
     */
    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        switch (getLoadMoreStatus()) {
            case 1: {
                holder.setVisible(R.id.tv_get_more, true);
                break;
            }
            case 4: {
                holder.setVisible(R.id.tv_get_more, false);
                break;
            }
            case 3: {
                holder.setVisible(R.id.tv_get_more, false);
                break;
            }
            case 2: {
                holder.setVisible(R.id.tv_get_more, false);
                break;
            }
            default:
                break;
        }
    }


}
