/*
 * Sends the user to OriginMainActivity with CLEAR_TOP and SINGLE_TOP, so screens above an existing
 * instance are cleared and that instance is reused, then finishes itself.
 */
package com.evdeza.star;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * <p> 登录后的中转页：回到原生主界面（清掉其上的登录等页面）后立即关闭 </p>
 */
public class MiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, OriginMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
