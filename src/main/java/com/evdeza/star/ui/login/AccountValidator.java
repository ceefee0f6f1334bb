/*
 * Validates account input for a MaterialEditText field. Empty input fails with a fixed message,
 * and other input is checked against the regex passed to the constructor. The static helpers check
 * mobile numbers without using that regex.
 */
package com.evdeza.star.ui.login;

import android.support.annotation.NonNull;

import com.evdeza.xchat_framework.util.util.StringUtils;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class AccountValidator extends RegexpValidator {
    String errorStr;
    public AccountValidator(@NonNull String p_errorMessage, @NonNull String p_regex) {
        super(p_errorMessage, p_regex);
    }

    public static boolean isAllDigits(String content) {
        if (StringUtils.isEmpty(content))
            return false;

        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }


    public static boolean isValidMobileNumber(String content)
    {
        // Needs exactly 11 characters that start with 1 and are all digits: "1" followed by ten
        // zeros passes, and a ten-digit string fails.
        if (content != null && content.length() == 11 && content.startsWith("1"))
        {
            if (!isAllDigits(content))
                return false;

            return true; //mobile number only support 11 digits
        }

        return false;
    }

    @NonNull
    @Override
    public String getErrorMessage() {
        // Holds the message chosen by the last isValid call, and is null before the first call.
        return errorStr;
    }

    @Override
    public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
        if(b){
            errorStr = "账号不能为空！";
            return false;
        }else {
            charSequence.charAt(0);
            errorStr = super.getErrorMessage();
            return super.isValid(charSequence, b);
        }

    }
}
