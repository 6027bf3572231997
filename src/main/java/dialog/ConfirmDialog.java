/*
 * Shows a modal confirm prompt at 80% of the screen width, and its setters may be called before or
 * after show(). Each setter stores its value and calls updateViews. That method does nothing until
 * onCreate has found the views, then pushes every stored value at once. Both buttons share one
 * onClick, which picks the listener by view id, so a listener that wants the dialog closed must
 * dismiss it itself. Setters return the dialog so calls can be chained.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.ScreenUtil;

import com.galnelor.R;

/**
 * A dialog with a title, a message and two buttons. Empty texts hide their view; a null cancel
 * text hides the cancel button. A button without a listener just closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    private CharSequence title;
    private CharSequence message;
    /**
     * Default button labels; setCancelText(null) is the way to hide the cancel button, since
     * updateViews hides it only for null.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    /**
     * Zero counts as no colour set: updateViews leaves the layout's colour in place while the
     * field is 0.
     */
    private int confirmColor;
    private int contentColor;
    private ConfirmListener confirmListener;
    private ConfirmListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Taps outside do not close the dialog unless setOutsideCancelable(true) is called later.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_confirm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // For a screen width of 1080 pixels this gives 864.
        layoutParams.width = (int) (0.80 * ScreenUtil.getScreenWidth(getContext()));
        getWindow().setAttributes(layoutParams);

        titleView = findViewById(R.id.title_text);
        messageView = findViewById(R.id.message_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies whatever the setters stored before the dialog was shown.
        updateViews();
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.title = title;
        updateViews();
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        updateViews();
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        updateViews();
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        updateViews();
        return this;
    }

    /** Text colour of the confirm button. */
    public ConfirmDialog setConfirmColor(int color) {
        this.confirmColor = color;
        updateViews();
        return this;
    }

    /** Text colour of the message. */
    public ConfirmDialog setContentColor(int color) {
        this.contentColor = color;
        updateViews();
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        // No refresh is needed because onClick reads the listener fields at click time.
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setCancelListener(ConfirmListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** Setters called before show() only store their value; this applies them once the views exist. */
    private void updateViews() {
        // All four views are assigned together in onCreate, so checking one is enough to know they
        // all exist.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Setting the colour back to 0 later leaves the last applied colour on the view.
        if (contentColor != 0) {
            messageView.setTextColor(contentColor);
        }
        confirmButton.setText(confirmText);
        if (confirmColor != 0) {
            confirmButton.setTextColor(confirmColor);
        }
        cancelButton.setText(cancelText);
        // Only null hides the button; an empty string leaves an empty button visible.
        cancelButton.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button is treated as cancel.
        ConfirmListener listener = v.getId() == R.id.confirm_button ? confirmListener : cancelListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onClick(ConfirmDialog dialog);
    }
}
