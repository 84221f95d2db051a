package com.melrelia.lnz.helpers;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;

/**
 * Checks the form's fields; a field that fails shows the message as its layout's error.
 */
public class InputValidation {

    public InputValidation(Context context) {
    }

    /**
     * This method is to check that the input edit text is not empty
     */
    public boolean isInputEditTextFilled(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        return check(!textInputEditText.getText().toString().trim().isEmpty(), textInputLayout, message);
    }

    /**
     * This method is to check that the input edit text is a whole number made of digits
     */
    public boolean isInputEditTextPhone(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        return check(textInputEditText.getText().toString().trim().matches("[0-9]+"), textInputLayout, message);
    }

    private boolean check(boolean valid, TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(valid ? null : message);
        return valid;
    }
}
