/*
 * Serves the my-decorations screen by delegating renew, use and cancel-use to a private
 * ShoppingMallPresent. Its results come back through an inner ShoppingMallView that relays them.
 * Attach and detach are chained, so the inner presenter holds a view exactly while this one does.
 * No request is made here directly.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.market.view.MyDecorationsView;
import com.evdeza.xchat_core.market.view.ShoppingMallView;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * 我的装扮：续费（再次购买）、使用、取消使用，交给一个 ShoppingMallPresent，
 * 它的 View 回调转给本 View（只在本 Presenter 绑定 View 期间绑定，故其 getMvpView() 判空照旧）
 */
public class MyDecorationsPresent extends BaseMvpPresenter<MyDecorationsView> {

    /**
     * Created with this presenter and never replaced, so every request goes through the same
     * instance.
     */
    private final ShoppingMallPresent mall = new ShoppingMallPresent();
    private final ShoppingMallView mallView = new MallView();

    @Override
    public void attachMvpView(MyDecorationsView view) {
        super.attachMvpView(view);
        // Attached after this presenter's own view, so a forwarded callback can already reach it.
        mall.attachMvpView(mallView);
    }

    @Override
    public void detachMvpView() {
        super.detachMvpView();
        // Both must be detached together. If mall stayed attached, it would keep MallView
        // reachable, and through it this presenter.
        mall.detachMvpView();
    }

    public void buyDecoration(Decoration decoration) {
        mall.buyDecoration(decoration);
    }

    public void useDecoration(long id) {
        mall.useDecoration(id);
    }

    public void cancelUseDecoration(long id) {
        mall.cancelUseDecoration(id);
    }

    /** 续费、使用、取消使用的回调转给本 View；赠送与豆荚的回调不会发生 */
    private class MallView implements ShoppingMallView {
        @Override
        public void buyDecorationSuccess(Decoration decoration) {
            // Forwards without a null check of its own. It is reachable only while mall has
            // mallView attached, which is the same span in which this presenter has a view.
            getMvpView().buyDecorationSuccess(decoration);
        }

        @Override
        public void buyDecorationFailed(int code, String error) {
            getMvpView().buyDecorationFailed(code, error);
        }

        @Override
        public void changeDecorationStateSuccess(UserInfo userInfo, int where) {
            getMvpView().changeDecorationStateSuccess(userInfo, where);
        }

        @Override
        public void changeDecorationStateFailed(String error) {
            getMvpView().changeDecorationStateFailed(error);
        }

        @Override
        public void sendDecorationSuccess(UserInfo userInfo) {
        }

        @Override
        public void sendDecorationFailed(int code, String error) {
        }

        @Override
        public void requestPodsInfoSuccess(PodInfo podInfo) {
        }

        @Override
        public void requestPodsInfoFail(String errorStr) {
        }

        @Override
        public void exchangePodsSuccess(String error) {
        }

        @Override
        public void exchangePodsFail(String errorStr) {
        }
    }
}
