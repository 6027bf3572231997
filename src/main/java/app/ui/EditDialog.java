/*
 * A text-entry dialog: an animated window with a title, an EditText and confirm and cancel
 * buttons, configured through chainable setters. Setters store values and touch views only after
 * onCreate has found them. onCreate replays the stored values and then attaches a watcher, so the
 * content field keeps following what the user types. Closing, whether by cancel, dismissAnimated
 * or a button without a listener, plays a window fade and an exit animation. The real Dialog
 * cancel or dismiss runs only after that animation. A confirm listener receives the dialog and can
 * read the typed text through getInput.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ScreenUtil;

import app.anim.AnimationUtil;

import com.galnelor.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText contentText;
    private Button confirmButton;
    private Button cancelButton;
    private Drawable iconDrawable;
    private String title;
    private String confirmText;
    private String cancelText;
    private CharSequence content;
    private EditDialogClickListener confirmListener;
    private EditDialogClickListener cancelListener;
    private boolean showCancel;
    private boolean showContent;
    private int titleColor;
    /**
     * Default gravity for the input field; onCreate applies it through setGravity.
     */
    private int gravity = Gravity.CENTER_VERTICAL;
    private int contentColor;
    private int confirmTextColor;
    private int cancelTextColor;
    private float titleSize;
    private float contentSize;

    private View rootView;
    private final AnimationSet showAnimation;
    private final AnimationSet hideAnimation;
    private final Animation fadeAnimation;
    private boolean cancelled;

    public EditDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        // Back presses cancel through the overridden cancel, with animation; outside taps do
        // nothing.
        setCanceledOnTouchOutside(false);
        showAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_in);
        hideAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content, then posts the real close, so it runs after this callback
                // returns. super bypasses the overridden cancel, which would otherwise restart the
                // exit animation.
                rootView.setVisibility(View.GONE);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            EditDialog.super.cancel();
                        } else {
                            EditDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fades the whole window over 120 ms by setting alpha to 1 - interpolatedTime, e.g. 0.25
        // gives 0.75. It needs a host view to tick, which startDismiss provides with the confirm
        // button.
        fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
        fadeAnimation.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        // The frame that the show and hide animations act on. onStart, startDismiss and the hide
        // listener depend on it being set here.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 80% of the screen width, e.g. 720 px gives 576 px.
        layoutParams.width = (int) (0.80 * ScreenUtil.getScreenWidth(getContext()));
        getWindow().setAttributes(layoutParams);
        titleView = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Replays the stored settings into the new views. setShowCancel and setCancelTextColor are
        // not replayed here. The cancel button therefore keeps its layout visibility unless a
        // non-null cancel text is set, and a cancel colour set before showing is not applied.
        setTitle(title);
        setTitleColor(titleColor);
        setTitleSize(titleSize);
        setContent(content);
        setContentColor(contentColor);
        setContentSize(contentSize);
        setGravity(gravity);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        setConfirmTextColor(confirmTextColor);
        // The watcher is added after setContent, so the initial text is not echoed back. From then
        // on, every edit and every later setContent is copied into content, keeping the field and
        // the stored value equal.
        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                content = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the live text from the field, so it needs onCreate to have run; it returns an empty
     * string when nothing has been typed.
     */
    public String getInput() {
        return contentText.getText().toString();
    }

    public EditDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            // A null title hides the view; a later non-null title sets the text without making the
            // view visible again.
            if (this.title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(this.title);
            }
        }

        return this;
    }

    public EditDialog setContent(CharSequence content) {
        this.content = content;

        if (contentText != null) {
            // Shows the field whenever it exists; null content keeps whatever text the field
            // already has.
            setShowContent(true);
            if (this.content != null) {
                contentText.setText(this.content);
            }
        }

        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public EditDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;

        if (cancelButton != null) {
            cancelButton.setVisibility(this.showCancel ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public EditDialog setShowContent(boolean showContent) {
        this.showContent = showContent;
        if (contentText != null) {
            contentText.setVisibility(this.showContent ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public EditDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;

        // Only a non-null text forces the cancel button visible; null leaves its visibility
        // untouched.
        if (cancelButton != null && this.cancelText != null) {
            setShowCancel(true);
            cancelButton.setText(this.cancelText);
        }

        return this;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public EditDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;

        // A null text leaves the confirm button as the layout defines it; a non-null text shows
        // the button with that text. No branch here hides it.
        if (confirmButton != null && this.confirmText != null) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(this.confirmText);
        }

        return this;
    }

    public EditDialog setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;

        // A colour of 0 is the unset default and keeps the layout colour.
        if (confirmButton != null && confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public EditDialog setCancelListener(EditDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public EditDialog setConfirmListener(EditDialogClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Undoes the alpha 0 and GONE state that an earlier exit animation left behind, so the
        // dialog can be shown again.
        rootView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1;
        getWindow().setAttributes(lp);
        rootView.startAnimation(showAnimation);
    }

    @Override
    public void cancel() {
        startDismiss(true);
    }

    public void dismissAnimated() {
        startDismiss(false);
    }

    /**
     * Must not run before onCreate, because confirmButton and rootView are still null then; the
     * stored flag decides cancel versus dismiss once the animation ends.
     */
    private void startDismiss(boolean cancelled) {
        this.cancelled = cancelled;
        confirmButton.startAnimation(fadeAnimation);
        rootView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        // A set listener takes over the click entirely and must close the dialog itself; without
        // one, both buttons close it without the cancel flag.
        if (v.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                dismissAnimated();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismissAnimated();
            }
        }
    }

    public EditDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;

        if (titleView != null && titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        return this;
    }

    public EditDialog setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        // Text sizes are in raw pixels; 0 or less keeps the layout size.
        if (titleView != null && titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        return this;
    }

    public EditDialog setContentColor(int contentColor) {
        this.contentColor = contentColor;

        if (contentText != null && contentColor != 0) {
            contentText.setTextColor(contentColor);
        }

        return this;
    }

    public EditDialog setContentSize(float contentSize) {
        this.contentSize = contentSize;

        if (contentText != null && contentSize > 0) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }

        return this;
    }

    public EditDialog setCancelTextColor(int confirmTextColor) {
        this.cancelTextColor = confirmTextColor;

        if (cancelButton != null && confirmTextColor != 0) {
            cancelButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public EditDialog setGravity(int gravity) {
        this.gravity = gravity;

        if (contentText != null) {
            contentText.setGravity(gravity);
        }
        return this;
    }

    public EditText getContentText() {
        return contentText;
    }

    public interface EditDialogClickListener {
        /**
         * Receives the dialog itself, so the handler can call getInput and close it.
         */
        void onClick(EditDialog confirmDialog);
    }
}
