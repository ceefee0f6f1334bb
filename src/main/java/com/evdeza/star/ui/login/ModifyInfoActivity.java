/*
 * Lets the user edit either the nickname or the self-description, chosen by the "title" intent
 * extra: only the exact title 昵称 selects nickname mode. onCreate reads the title, shows only the
 * matching edit field and adds a save action to the title bar. It then fills that field from the
 * cached UserInfo of the current uid. Saving returns the trimmed text to the caller through
 * setResult under CONTENTNICK or CONTENT and finishes; no user data is written here.
 */
package com.evdeza.star.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.base.TitleBar;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

public class ModifyInfoActivity extends BaseActivity {
    private EditText contentView;
    private EditText nicknameView;
    private String mTitle;
    private boolean isModifyName;
    /**
     * Result extra keys for the caller: CONTENT carries the description, CONTENTNICK the nickname.
     */
    public final static String CONTENT = "content";
    public final static String CONTENTNICK = "contentNick";
    private FrameLayout layout_coordinator;

    private void init() {
        // Only one of the two fields is visible at a time, and saveAction reads the one that
        // matches isModifyName.
        if (isModifyName) {
            nicknameView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            nicknameView.setVisibility(View.GONE);
        }
        initTitleBar(mTitle);
    }

    private void initData() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
        // Without a title or cached user info the field stays empty; a missing title also means
        // description mode, since "昵称".equals(null) is false.
        if (StringUtil.isEmpty(mTitle)) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        if (isModifyName) {
            if (!TextUtils.isEmpty(userInfo.getNick())) {
                // Nicknames longer than 15 characters are cut to their first 15, so a 20-character
                // nick shows characters 0 to 14. The cursor then goes to the trimmed text length.
                if (userInfo.getNick().length() > 15) {
                    nicknameView.setText(userInfo.getNick().substring(0, 15));
                } else {
                    nicknameView.setText(userInfo.getNick());
                }
                nicknameView.setSelection(nicknameView.getText().toString().trim().length());
            }
        } else {
            if (!TextUtils.isEmpty(userInfo.getUserDesc())) {
                contentView.setText(userInfo.getUserDesc());
            }
        }
    }

    private void onFindViews() {
        contentView = (EditText) findViewById(R.id.et_content);
        nicknameView = (EditText) findViewById(R.id.et_content_nick);
        layout_coordinator = (FrameLayout) findViewById(R.id.layout_coordinator);
    }

    /**
     * Divides by the display density and adds 0.5 before truncating. For example, 25 px at density
     * 2.0 gives 12.5 + 0.5 = 13.0, so 13.
     */
    public static int px2dip(Context ctx, float pxValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void saveAction() {
        String content = contentView.getText().toString().trim();
        String contentNick = nicknameView.getText().toString().trim();
        // In nickname mode an empty trimmed value keeps the screen open with a toast. Description
        // mode accepts an empty value and returns it.
        if (isModifyName) {
            if (!TextUtils.isEmpty(contentNick)) {
                Intent intent = new Intent();
                intent.putExtra(CONTENTNICK, contentNick);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.show(getString(R.string.input_nickname));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra(CONTENT, content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightAction(new TitleBar.Action("保存") {
            @Override
            public void performAction(View view) {
                saveAction();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        // isModifyName must be set before init and initData, which both branch on it.
        mTitle = getIntent().getStringExtra("title");
        isModifyName = "昵称".equals(mTitle);
        onFindViews();
        init();
        initData();
    }
}
