/*
 * A result dialog showing an icon, a status message on a styled button, an optional tips line and
 * an optional bottom bar with cancel and confirm buttons. As in the other dialogs, setters store
 * values and touch views only once onCreate has found them, and onCreate replays the stored
 * values. Closing plays a window fade and an exit animation before the real Dialog cancel or
 * dismiss. The bottom bar starts hidden and is shown only when a non-null confirm text is set.
 * Without confirm text, tapping outside also closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ScreenUtil;

import app.anim.AnimationUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;

public class PushSuccessDialog extends Dialog implements View.OnClickListener {
    private ImageView iconView;
    private SuperButton statusButton;
    private Button confirmButton;
    private Button cancelButton;
    private Drawable backgroundDrawable;
    private String tipsText;
    private String confirmText;
    private String cancelText;
    private CharSequence message;
    private PushDialogClickListener confirmListener;
    private PushDialogClickListener cancelListener;
    private boolean showStatus;
    private boolean showIcon;
    private int iconRes;
    private int gravity = Gravity.CENTER;
    private int statusColor;
    private int confirmTextColor;
    private int cancelTextColor;
    private float statusSize;
    private View rootView;
    private View bottomLayout;
    private final AnimationSet showAnimation;
    private final AnimationSet hideAnimation;
    private final Animation fadeAnimation;
    private boolean cancelled;

    public PushSuccessDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        // Outside taps are off by default; onCreate turns them on when there is no confirm text.
        setCanceledOnTouchOutside(false);
        showAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_in);
        hideAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real close is posted to run after this callback, and calling super avoids
                // re-entering the overridden cancel.
                rootView.setVisibility(View.GONE);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            PushSuccessDialog.super.cancel();
                        } else {
                            PushSuccessDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fades the window's alpha from 1 to 0 over 120 ms, e.g. 0.5 at the halfway point. The
        // animation is hosted on the confirm button.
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
        setContentView(R.layout.dialog_push_successed);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 80% of the screen width, e.g. 1080 px gives 864 px.
        layoutParams.width = (int) (0.80 * ScreenUtil.getScreenWidth(getContext()));
        getWindow().setAttributes(layoutParams);


        iconView = findViewById(com.csm.R.id.image);
        statusButton = findViewById(R.id.tv_status);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bottomLayout = findViewById(R.id.layout_bottom);
        // The bar starts hidden, so setButtons below, which shows it only for a non-null confirm
        // text, decides whether it appears.
        bottomLayout.setVisibility(View.GONE);

        setIconRes(iconRes);
        setTipsText(tipsText);
        setMessage(message);
        setStatusColor(statusColor);
        setStatusSize(statusSize);
        setGravity(gravity);
        // setCancelTextColor is not replayed here, so a cancel colour takes effect only when set
        // after onCreate.
        setButtons(cancelText,confirmText);
        setConfirmTextColor(confirmTextColor);
        // TextUtils.isEmpty is true for both null and "". An empty-string confirm text therefore
        // enables outside taps and still shows the bar with an empty confirm label, because
        // setButtons only checks for null.
        if (TextUtils.isEmpty(confirmText)){
            setCanceledOnTouchOutside(true);
        }
    }

    public PushSuccessDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        // Only positive resource ids are applied, so the default 0 keeps the layout's image.
        if (iconView != null && iconRes > 0) {
            iconView.setImageResource(iconRes);
        }
        return this;
    }

    public PushSuccessDialog setTipsText(String tipsText) {
        this.tipsText = tipsText;
        // A null or empty tips text leaves the tips view as the layout defines it. A later empty
        // value does not hide text shown earlier.
        if (findViewById(R.id.tv_tips) != null && !TextUtils.isEmpty(this.tipsText)) {
            TextView tv_tips = (TextView) findViewById(R.id.tv_tips);
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(this.tipsText);
        }
        return this;
    }

    public PushSuccessDialog setMessage(CharSequence message) {
        this.message = message;
        if (statusButton != null) {
            // A null message hides the status view; any other text, even an empty one, shows it.
            if (this.message != null) {
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setText(this.message);
            } else {
                statusButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public PushSuccessDialog setButtons(String cancelText, String confirmText) {

        this.confirmText = confirmText;
        this.cancelText = cancelText;

        // bottomLayout is assigned in onCreate together with confirmButton, so the confirmButton
        // check also guards it. The cancel text is set without a null check, and a later null
        // confirm text does not hide the bar again.
        if (confirmButton != null && confirmText != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setText(this.cancelText);
            confirmButton.setText(this.confirmText);
        }

        return this;
    }

    public PushSuccessDialog setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;

        if (confirmButton != null && confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public PushSuccessDialog setCancelListener(PushDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public PushSuccessDialog setConfirmListener(PushDialogClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Resets the alpha and visibility that an earlier exit animation left at 0 and GONE.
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
     * Must not run before onCreate, because the animated views are assigned there.
     */
    private void startDismiss(boolean cancelled) {
        this.cancelled = cancelled;
        confirmButton.startAnimation(fadeAnimation);
        rootView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        // A listener replaces the default close and must dismiss the dialog itself.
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


    public PushSuccessDialog setStatusColor(int statusColor) {
        this.statusColor = statusColor;

        if (statusButton != null && statusColor != 0) {
            statusButton.setTextColor(statusColor);
        }

        return this;
    }

    public PushSuccessDialog setStatusSize(float statusSize) {
        this.statusSize = statusSize;

        // Sizes are raw pixels; 0 or less keeps the layout size.
        if (statusButton != null && statusSize > 0) {
            statusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize);
        }

        return this;
    }


    public PushSuccessDialog setCancelTextColor(int confirmTextColor) {
        this.cancelTextColor = confirmTextColor;

        // Takes effect only when called after onCreate, because onCreate does not replay it.
        if (cancelButton != null && confirmTextColor != 0){
            cancelButton.setTextColor(confirmTextColor);
        }

        return this;
    }

    public PushSuccessDialog setGravity(int gravity) {
        this.gravity = gravity;

        // Aligns the text inside the status button; the default is CENTER.
        if (statusButton != null) {
            statusButton.setGravity(gravity);
        }
        return this;
    }


    public interface PushDialogClickListener {
        void onClick(PushSuccessDialog confirmDialog);
    }
}
