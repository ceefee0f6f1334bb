/*
 * Keeps the dialog's number field at or below SeedBeanConfig.maxNumber as the user types,
 * replacing larger input with the maximum.
 */
package com.evdeza.star.avroom.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evdeza.star.avroom.seedbean.config.SeedBeanConfig;

import java.math.BigInteger;

class MagicBeanInputWatcher implements TextWatcher {
    final MagicBeanDialog magicbeandialog;

    MagicBeanInputWatcher(MagicBeanDialog magicbeandialog) {
        this.magicbeandialog = magicbeandialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int len, int show) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int show, int len) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // BigInteger compares digit strings of any length without overflowing. For example, with a
        // maximum of 99, typing "120" becomes "99". setText fires this method again, but the text
        // then equals the maximum, so it does not repeat.
        if (!TextUtils.isEmpty(s.toString()) && new BigInteger(s.toString()).compareTo(BigInteger.valueOf(SeedBeanConfig.maxNumber)) > 0){
            magicbeandialog.inputField.setText(""+ SeedBeanConfig.maxNumber);
            // Puts the cursor after the replaced digits.
            magicbeandialog.inputField.setSelection(magicbeandialog.inputField.getText().toString().length());
        }
    }
}
