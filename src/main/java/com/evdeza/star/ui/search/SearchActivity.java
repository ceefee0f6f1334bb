/*
 * Lets the user search by keyword and lists the results. In sending mode it also carries a car or
 * head-wear item that can be given to a chosen user. A search starts from the keyboard's search
 * action, the Enter key or the search text; each path rejects an empty keyword, hides the keyboard
 * and calls searchRooms on SearchPresenter. The presenter reports back through update, showNoData
 * and showToast, which swap the adapter data and the status view. Gifting goes through
 * showSureDialog, whose confirm button calls sendHim with the saved item.
 */
package com.evdeza.star.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.shop.CarRepository;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.search.presenter.SearchPresenter;
import com.evdeza.xchat_core.search.view.ISearchView;
import com.evdeza.xchat_framework.util.util.KeyboardHelper;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(SearchPresenter.class)
public class SearchActivity extends BaseMvpActivity<ISearchView, SearchPresenter>
        implements ISearchView, View.OnClickListener {

    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    private EditText searchEdit;
    private CarInfo carInfo;
    private HeadWearInfo wearInfo;
    private boolean isCar;
    private ImageView ivBack;
    private TextView tvSearch;
    /**
     * Intent extra keys shared by the five-argument start method and initView; "isSend" is written
     * as a literal in both places.
     */
    private static final String CAR_INFO = "carInfo";
    private static final String WEAR_INFO = "wearInfo";
    private static final String MARK = "isCar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        // The gift extras are read only when isSend is true. Otherwise isCar stays false and both
        // items stay null, so showSureDialog returns without showing a dialog.
        boolean isSend = getIntent().getBooleanExtra("isSend", false);
        if (isSend) {
            isCar = getIntent().getBooleanExtra(MARK, false);
            carInfo = (CarInfo) getIntent().getSerializableExtra(CAR_INFO);
            wearInfo = (HeadWearInfo) getIntent().getSerializableExtra(WEAR_INFO);
        }

        recyclerView = findViewById(R.id.recyclerview);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the IME search action or a hardware Enter key. The event is null for IME
            // actions, so it is checked before its key code is read.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String keyword = v.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    toast("请输入搜索内容!");
                } else {
                    KeyboardHelper.hideSoftInput(this, tvSearch);
                    getMvpPresenter().searchRooms(keyword);
                }
                // Returning true consumes the action so the editor does no further handling. Other
                // actions return false and keep the default behaviour.
                return true;
            }
            return false;
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; results arrive through update.
        searchAdapter = new SearchAdapter(this, null);
        recyclerView.setAdapter(searchAdapter);

        ivBack = (ImageView) findViewById(R.id.iv_search_back);
        ivBack.setOnClickListener(this);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void update(List<HomeRoom> searchs) {
        // Null and empty results are treated the same: the list is cleared and the no-data status
        // is shown.
        if (searchs == null || searchs.size() <= 0) {
            searchAdapter.setNewData(null);
            showNoData();
        } else {
            hideStatus();
            searchAdapter.setNewData(searchs);
            searchAdapter.notifyDataSetChanged();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in sending mode. The car and head-wear items travel as Serializable extras,
     * matching the getSerializableExtra reads in initView.
     */
    public static void start(Context context, boolean isSend, boolean isCar, CarInfo carInfo, HeadWearInfo wearInfo) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("isSend", isSend);
        intent.putExtra(MARK, isCar);
        intent.putExtra(CAR_INFO, carInfo);
        intent.putExtra(WEAR_INFO, wearInfo);
        context.startActivity(intent);
    }

    @Override
    public void showNoData() {
        showNoData(getString(R.string.search_no_data));
        searchAdapter.setNewData(null);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Compares against the ids of the stored views, so initView must have set ivBack and
        // tvSearch before any click arrives.
        if (vId == ivBack.getId()) {
            finish();
        } else if (vId == tvSearch.getId()) {
            String keyword = searchEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                toast("请输入搜索内容!");
            } else {
                KeyboardHelper.hideSoftInput(this, tvSearch);
                getMvpPresenter().searchRooms(keyword);
            }
        }
    }

    private void sendHim(String targetId) {
        // The request is tied to this activity's lifecycle through bindToLifecycle. On success a
        // confirmation dialog is shown.
        CarRepository.get().sendGift(isCar, wearInfo, carInfo, targetId)
                .compose(bindToLifecycle())
                .doOnSuccess(result -> {
                    getDialogManager().showBuyCarSucDialog("赠送成功");
                })
                .subscribe();
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * 弹出赠送确认框
     **/
    public void showSureDialog(String targetId, String nick) {
        String message = "";
        // The car is used only when isCar is set and carInfo exists; otherwise the head-wear item
        // is used. With neither, the method returns without a dialog.
        if (isCar && carInfo != null) {
            message = "您将赠送给" + nick + "“" + carInfo.getName() + "”\n有效期" + carInfo.getDays() + "天";
        } else if (wearInfo != null) {
            message = "您将赠送给" + nick + "“" + wearInfo.getName() + "”\n有效期" + wearInfo.getDays() + "天";
        } else {
            return;
        }
        SpannableString spanString = new SpannableString(message);
        RelativeSizeSpan sizeSpanSmall = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The prefix before the nickname, 您将赠送给, is five characters long, so both spans cover
        // characters 5 to 5 + nick length. For the nick "Amy", characters 5 through 7 are enlarged
        // by 1.2 and darkened.
        spanString.setSpan(sizeSpanSmall, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(foregroundColorSpan, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        getDialogManager().showOkCancelWithTitleDialog("购买提示", spanString, "确定", "取消", new DialogManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();

            }

            @Override
            public void onOk() {
                // Confirming is the only path that sends the gift; cancel just dismisses the
                // dialog.
                sendHim(targetId);
            }
        });
    }

}
