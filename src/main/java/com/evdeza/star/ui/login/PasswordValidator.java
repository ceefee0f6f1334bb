/*
 * Checks a password field for the material edit-text library. Non-empty input passes on length
 * alone (6 to 16 characters), and errorStr keeps the message from the last failure for
 * getErrorMessage.
 */
package com.evdeza.star.ui.login;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class PasswordValidator extends RegexpValidator {
    String errorStr;
    public PasswordValidator(@NonNull String errMsg, @NonNull String regex) {
        super(errMsg, regex);
    }

    @NonNull
    @Override
    public String getErrorMessage() {
        return errorStr;
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        // For example, 5 characters fails with the length message and 16 passes. The constructor's
        // regex is applied only to empty input, through the superclass.
        if (!isEmpty) {
            if(text.length() > 16 || text.length()<6){
                this.errorStr = "密码长度6-16个字符";
                return false;
            }
            return true;
        }
        this.errorStr = "密码不能为空！";
        return super.isValid(text, isEmpty);
    }
}
