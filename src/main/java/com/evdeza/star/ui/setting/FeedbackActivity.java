/*
 * Shows a feedback form with a content field and a contact field. The commit button sends both,
 * with the current user id, to the home core. The outcome returns through the
 * CoreClientEvent-annotated methods, which are bound to IHomeCoreClient events.
 */
package com.evdeza.star.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class FeedbackActivity extends BaseActivity {

    private EditText edtContent;
    private EditText edtContact;
    private Button btnCommit,btnCommit1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar("我要反馈");
        initView();
        initData();
        // Must run after initView, because it uses btnCommit, which initView looks up.
        SetListener();
    }

    private void SetListener() {
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent as typed, with no empty check or trimming.
                String content =edtContent.getText().toString();
                String contact=  edtContact.getText().toString();

                // The request returns without waiting and the screen stays open. Closing happens
                // in onCommitFeedback once the success event arrives.
                CoreManager2.getCore(IHomeCore.class).commitFeedback( CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                        content,contact);
            }
        });

    }

    private void initView() {
        edtContent = findViewById(R.id.edt_content);
        edtContact = findViewById(R.id.edt_contact);
        btnCommit=findViewById(R.id.btn_commit);
    }

    private void initData() {

    }

    //提交反馈成功
    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onCommitFeedback() {
        // On the success event a progress dialog is shown, a toast confirms, and the activity
        // finishes.
        getDialogManager().showProgressDialog(this, "正在上传请稍后...");
        toast("提交成功");
        finish();
    }


    //提交反馈失败
    @CoreClientEvent(coreClientClass = IHomeCoreClient.class)
    public void onCommitFeedbackFail(String error) {
    }

}
