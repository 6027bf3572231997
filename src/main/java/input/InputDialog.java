/*
 * Shows a one-field text prompt at 80% of the screen width. Setters store their value and also
 * write it to the view when the view already exists. onCreate writes the stored values after
 * inflating the layout, so setting them before or after show() gives the same result. The confirm
 * listener is called with the dialog and must dismiss it itself; without a listener, confirm only
 * dismisses.
 */
package input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ScreenUtil;

import com.galnelor.R;

/**
 * A dialog asking for one line of text, with a title and two buttons. The confirm listener reads
 * the text from getContentText(); cancel closes the dialog.
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText contentText;
    private Button confirmButton;
    private Button cancelButton;

    private CharSequence title;
    /**
     * Unlike ConfirmDialog, a null cancel text here does not hide the cancel button.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    private ConfirmListener confirmListener;

    public InputDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (0.80 * ScreenUtil.getScreenWidth(getContext()));
        getWindow().setAttributes(layoutParams);

        titleView = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies the values stored by setters called before show().
        titleView.setText(title);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
    }

    /**
     * Overrides Dialog.setTitle without calling super, so the text goes only to the layout's title
     * view.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /** The text field; exists once the dialog has been shown. */
    public EditText getContentText() {
        // Null until onCreate has run.
        return contentText;
    }

    @Override
    public void onClick(View v) {
        // The cancel button always takes the dismiss branch, whatever listener is set.
        if (v.getId() == R.id.confirm_button && confirmListener != null) {
            confirmListener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onClick(InputDialog dialog);
    }
}
