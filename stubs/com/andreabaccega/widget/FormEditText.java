// Stand-in for the FormEditText library: an EditText that checks its text against validators.
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import validator.RegexValidator;

public class FormEditText extends EditText {
    private final List<RegexValidator> validators = new ArrayList<>();

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a RegexValidator is accepted here. The library's addValidator takes any Validator.
     */
    public void addValidator(RegexValidator validator) {
        validators.add(validator);
    }

    /** Runs every validator; the first that fails sets its message as the error. */
    public boolean testValidity() {
        for (RegexValidator validator : validators) {
            if (!validator.isValid(this)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }
}
