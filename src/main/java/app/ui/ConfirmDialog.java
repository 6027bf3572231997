/*
 * An animated confirmation dialog with a title, an editable content field and confirm and cancel
 * buttons, configured through chainable setters. Each setter stores its value and touches a view
 * only once that view exists. onCreate replays every stored value through the same setters, so the
 * dialog can be fully configured before it is shown. onStart plays the entry animation. cancel and
 * dismissAnimated both go through startDismiss, which fades the window and plays the exit
 * animation. The real Dialog cancel or dismiss runs only when that animation ends. A button click
 * goes to its listener, or closes the dialog when no listener is set.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText contentText;
    private Button confirmButton;
    private Button cancelButton;
    private Drawable iconDrawable;
    private String title;
    private String confirmText;
    private String cancelText;
    private CharSequence content;
    private ConfirmDialogClickListener confirmListener;
    private ConfirmDialogClickListener cancelListener;
    private boolean showCancel;
    private boolean showContent;
    private int titleColor;
    private int gravity = Gravity.LEFT;
    private int contentColor;
    private int confirmTextColor;
    private int cancelTextColor;
    private float titleSize;
    private float contentSize;

    private View rootView;
    private final AnimationSet showAnimation;
    private final AnimationSet hideAnimation;
    private final Animation fadeAnimation;
    /**
     * Set by startDismiss and read when the exit animation ends, to choose between super.cancel
     * and super.dismiss.
     */
    private boolean cancelled;

    public ConfirmDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        // The back key still cancels, through the overridden cancel below, but taps outside the
        // window do not.
        setCanceledOnTouchOutside(false);
        showAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_in);
        hideAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden and the real close is posted to the view's queue, so
                // Dialog.cancel or dismiss runs after this animation callback has returned.
                // Calling super skips the overridden cancel, which would otherwise start the exit
                // animation again.
                rootView.setVisibility(View.GONE);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            ConfirmDialog.super.cancel();
                        } else {
                            ConfirmDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // This animation changes the whole window's alpha rather than a view's: over 120 ms alpha
        // goes from 1, through 0.5 at interpolatedTime 0.5, to 0 at the end. It still needs a view
        // to run on, so startDismiss starts it on the confirm button.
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
        setContentView(R.layout.dialog_add_sub_task);
        // The show and hide animations move this content frame. onStart, startDismiss and the hide
        // listener all use it, so none of them may run before onCreate.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 80% of the screen width, e.g. 1080 px gives 864 px.
        layoutParams.width = (int) (0.80 * ScreenUtil.getScreenWidth(getContext()));
        getWindow().setAttributes(layoutParams);
        titleView = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Replays the stored settings now that the views exist. setShowCancel runs before
        // setCancelText, so a non-null cancel text turns the cancel button back on even when
        // showCancel is false.
        setTitle(title);
        setTitleColor(titleColor);
        setTitleSize(titleSize);
        setContent(content);
        setContentColor(contentColor);
        setContentSize(contentSize);
        setGravity(gravity);
        setShowCancel(showCancel);
        setCancelText(cancelText);
        setCancelTextColor(cancelTextColor);
        setConfirmText(confirmText);
        setConfirmTextColor(confirmTextColor);
    }

    public String getTitle() {
        return title;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            // A null title hides the view. A later non-null title sets the text but leaves
            // visibility unchanged, so a title hidden this way stays hidden.
            if (this.title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(this.title);
            }
        }

        return this;
    }

    public ConfirmDialog setContent(CharSequence content) {
        this.content = content;

        if (contentText != null) {
            // Once the view exists, this shows the content field even for null content; null
            // simply leaves the field's current text in place.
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

    public ConfirmDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;

        if (cancelButton != null) {
            cancelButton.setVisibility(this.showCancel ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public ConfirmDialog setShowContent(boolean showContent) {
        this.showContent = showContent;
        if (contentText != null) {
            contentText.setVisibility(this.showContent ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;

        // A non-null text forces the cancel button visible; a null text leaves its visibility as
        // it is.
        if (cancelButton != null && this.cancelText != null) {
            setShowCancel(true);
            cancelButton.setText(this.cancelText);
        }

        return this;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;

        // A null confirm text hides the confirm button; any other value shows the button with that
        // text.
        if (confirmButton != null && this.confirmText != null) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(this.confirmText);
        } else if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
        }

        return this;
    }

    public ConfirmDialog setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;

        // 0 is the field's default and means keep the layout's colour, so a colour value of 0
        // cannot be applied through this setter.
        if (confirmButton != null && confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public ConfirmDialog setCancelListener(ConfirmDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmDialogClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        rootView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Restores the alpha and visibility that an earlier exit animation left at 0 and GONE, so
        // a dialog shown again reappears.
        lp.alpha = 1f;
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
     * Requires onCreate to have run, because confirmButton and rootView are null before it. The
     * hide listener reads the flag later.
     */
    private void startDismiss(boolean cancelled) {
        this.cancelled = cancelled;
        confirmButton.startAnimation(fadeAnimation);
        rootView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        // A set listener replaces the default close, so a listener that wants the dialog gone must
        // call dismissAnimated or cancel itself.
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

    public ConfirmDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;

        if (titleView != null && titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        return this;
    }

    public ConfirmDialog setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        // Sizes are raw pixels; values of 0 or less keep the layout's size.
        if (titleView != null && titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        return this;
    }

    public ConfirmDialog setContentColor(int contentColor) {
        this.contentColor = contentColor;

        if (contentText != null && contentColor != 0) {
            contentText.setTextColor(contentColor);
        }

        return this;
    }

    public ConfirmDialog setContentSize(float contentSize) {
        this.contentSize = contentSize;

        if (contentText != null && contentSize > 0) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }

        return this;
    }

    public ConfirmDialog setCancelTextColor(int confirmTextColor) {
        this.cancelTextColor = confirmTextColor;

        if (cancelButton != null && confirmTextColor != 0) {
            cancelButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public ConfirmDialog setGravity(int gravity) {
        this.gravity = gravity;

        if (contentText != null) {
            contentText.setGravity(gravity);
        }
        return this;
    }

    /**
     * Null until onCreate has run.
     */
    public EditText getContentText() {
        return contentText;
    }

    public interface ConfirmDialogClickListener {
        void onClick(ConfirmDialog confirmDialog);
    }
}
