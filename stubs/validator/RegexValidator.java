// Stand-in for the FormEditText library: a validator that accepts the text when it matches a pattern.
package validator;

import android.widget.EditText;

import java.util.regex.Pattern;

public class RegexValidator {
    private final String errorMessage;
    private final Pattern pattern;

    public RegexValidator(String errorMessage, Pattern pattern) {
        this.errorMessage = errorMessage;
        this.pattern = pattern;
    }

    public boolean isValid(EditText editText) {
        return pattern.matcher(editText.getText().toString()).matches();
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
