/*
 * Shows one user, named by an account string in the launch intent, with their cached avatar, nick
 * and ID, and lets the current user add or remove them from the blacklist. Each resume asks the
 * presenter for the whole blacklist; if a listed uid matches the account, the target is marked as
 * listed. The button and title text follow the isInBlackList flag through changeText(). A button
 * tap first shows an OK/Cancel confirmation before the presenter is called, and the presenter's
 * success callbacks flip the flag and the text. Tapping the profile row opens the user's page.
 */
package com.evdeza.star.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(AddBlackListPresenter.class)
public class AddBlackListActivity extends BaseMvpActivity<IAddBlackListView, AddBlackListPresenter>
        implements IAddBlackListView, View.OnClickListener {
    private String account;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPaPaId;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvAddBlackList;
    /**
     * Picks which confirmation a tap shows. A fetched list can only set it to true; it returns to
     * false only through changeText(false) after a successful removal.
     */
    private boolean isInBlackList;

    private RelativeLayout rlContent;

    private void ensureAddToBlackList() {
        // The add request is sent only from onOk.
        getDialogManager().showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true, new DialogManager.AbsOkDialogListener() {
            @Override
            public void onOk() {
                getMvpPresenter().addToBlackList(account);
            }
        });
    }

    private void ensureRemoveFromBlackList() {
        // The removal request is sent only from onOk.
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true, new DialogManager.AbsOkDialogListener() {
            @Override
            public void onOk() {
                getMvpPresenter().removeFromBlackList(account);
            }
        });
    }

    private void initTarget() {
        IUserCore userCore = CoreManager2.getCore(IUserCore.class);
        // account is at least "0" after onCreate, but a non-numeric extra makes Long.valueOf
        // throw.
        long uid = Long.valueOf(account);
        UserInfo userInfo = userCore.getCacheUserInfoByUid(uid);
        // With no cached profile, the header views keep their layout defaults; nothing is fetched
        // here.
        if (userInfo == null) {
            return;
        }
        ImageLoadUtils.loadAvatar(this, userInfo.getAvatar(), ivAvatar, true);
        tvName.setText(NickFormatUtil.format(userInfo.getNick()));
        tvPaPaId.setText("ID:" + userInfo.getPapaNo());
    }

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.setClass(context, AddBlackListActivity.class);
        // If an instance already sits in the task, the activities above it are cleared and that
        // instance gets onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void addToBlackListSuccessOrNot(boolean manyAddSuccess) {
        // Only a true result flips the flag and the text; the toast reports either outcome.
        if (manyAddSuccess) {
            changeText(true);
        }
        toast(manyAddSuccess ? "已经成功将对方加入黑名单" : "加入黑名单失败");
    }

    /**
     * true shows the remove wording and marks the user as listed; false shows the add wording and
     * clears the mark.
     */
    void changeText(boolean addBlackList) {
        tvAddBlackList.setText(!addBlackList ? "加入黑名单" : "移除黑名单");
        tvTitle.setText(!addBlackList ? "加入黑名单" : "移除黑名单");
        isInBlackList = addBlackList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_content) {
            if (!TextUtils.isEmpty(account)) {
                UserIndexActivity.start(this, Long.valueOf(account));
            }
        } else if (id == R.id.tv_add_black_list) {
            if (isInBlackList) {
                ensureRemoveFromBlackList();
            } else {
                ensureAddToBlackList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_add_black_list);
        account = getIntent().getStringExtra("account");
        // A missing or empty extra becomes "0", so the later Long parsing and equals() never see
        // null.
        if (TextUtils.isEmpty(account)) {
            account = "0";
        }
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPaPaId = (TextView) findViewById(R.id.tv_papa_id);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAddBlackList = (TextView) findViewById(R.id.tv_add_black_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivBack.setOnClickListener(this);
        rlContent.setOnClickListener(this);
        tvAddBlackList.setOnClickListener(this);
        // Runs after the views are bound, because it writes into them.
        initTarget();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance is built again for the newly asked user, as a new one would be.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the button state refreshes after returning
        // from other screens.
        getMvpPresenter().requestBlackList();
    }

    @Override
    public void removeFromBlackListSuccessOrNot(boolean manyAddSuccess) {
        if (manyAddSuccess) {
            changeText(false);
        }
        toast(manyAddSuccess ? "已经成功将对方移除黑名单" : "移除黑名单失败");
    }

    @Override
    public void requestBlackListFail(String error) {
        toast(error);
    }

    @Override
    public void requestBlackListSuccess(List<UserInfo> memberBeans) {
        // A null or empty list leaves the flag as it was before changeText reapplies it.
        if (memberBeans != null && memberBeans.size() > 0) {
            for (UserInfo memberBean : memberBeans) {
                // Compares as strings, so uid 123 matches account "123" but not "0123".
                if (account.equals(String.valueOf(memberBean.getUid()))) {
                    isInBlackList = true;
                    break;
                }
            }
        }
        changeText(isInBlackList);
    }
}
