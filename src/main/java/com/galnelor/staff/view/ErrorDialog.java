/*
 * Shows a modal error card with an icon, a status message drawn on a SuperButton, and an optional
 * cancel/confirm button row. Every setter stores its value in a field and touches a view only once
 * onCreate has found it; onCreate then replays the stored values, so the chained setters work
 * before or after show. Showing plays an entrance animation on the content view. cancel and
 * dismissAnimated instead play an exit animation plus a window fade, and the real Dialog close
 * runs only when the exit animation ends, with the cancelled flag choosing cancel or dismiss.
 */
package com.galnelor.staff.view;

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

import app.anim.AnimationUtil;

import app.util.ScreenUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {
    /**
     * When a listener is set for a button, it replaces the default animated close, so the listener
     * must close the dialog itself if that is wanted.
     */
    public interface ButtonClickListener {
        void onClick(ErrorDialog dialog);
    }

    private ErrorDialog.ButtonClickListener confirmListener;
    private ErrorDialog.ButtonClickListener cancelListener;

    private CharSequence message;
    private String cancelText;
    private String confirmText;
    private int backgroundRes;
    private int cancelTextColor;
    private int confirmTextColor;

    private int iconRes;
    private int statusTextColor;
    private float statusTextSize;

    /**
     * Starts centered. onCreate always applies it, unlike colors and sizes, which are skipped when
     * zero.
     */
    private int statusGravity = Gravity.CENTER;

    private ImageView imageView;
    private SuperButton statusButton;
    private Button confirmButton;
    private Button cancelButton;
    private View bottomLayout;

    private View contentView;

    private boolean autoClose;
    private boolean keepOpen;
    /**
     * Written by startDismiss and read when the exit animation ends. It decides whether
     * Dialog.cancel, which also reports cancellation, or Dialog.dismiss runs.
     */
    private boolean cancelled;

    private final Animation fadeAnimation;
    private final AnimationSet inAnimation;
    private final AnimationSet outAnimation;
    private Drawable background;

    /**
     * 错误对话框
     *
     * @param context 上下文
     */
    public ErrorDialog(Context context) {
        super(context, R.style.alert_dialog);
        // The back key cancels from the start. Outside touches only cancel once onCreate finds
        // there is no confirm text.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        inAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_in);
        outAnimation = (AnimationSet) AnimationUtil.loadAnimation(getContext(), R.anim.modal_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.GONE);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            ErrorDialog.super.cancel();
                        } else {
                            ErrorDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window rather than a view by setting its alpha to 1 − interpolatedTime.
        // For example, a quarter of the way through the 120 ms the alpha is 0.75. The view it is
        // started on only serves to drive its timing.
        fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(layoutParams);
            }
        };
        fadeAnimation.setDuration(120);
    }

    /**
     * 设置背景图片资源
     *
     * @param resid 资源ID
     * @return 对话框
     */
    public ErrorDialog setBackgroundRes(int resid) {
        backgroundRes = resid;
        // Applied only once the layout exists and only for a positive id; 0 keeps the default
        // background set in onCreate.
        if (findViewById(R.id.layout) != null && resid > 0) {
            findViewById(R.id.layout).setBackgroundResource(resid);
        }
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        // This content frame is the view both animations run on, and the one hidden at the end of
        // the exit.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        // 设置宽度为屏幕宽度*0.8
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        getWindow().setAttributes(params);

        imageView = (ImageView) findViewById(R.id.image);
        statusButton = (SuperButton) findViewById(R.id.tv_status);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(ErrorDialog.this);
        cancelButton.setOnClickListener(ErrorDialog.this);
        bottomLayout = findViewById(R.id.layout_bottom);
        // The button row starts hidden; setButtons shows it only when a confirm text is given.
        bottomLayout.setVisibility(View.GONE);
        // The default background is set before the replay below, so a stored backgroundRes above 0
        // overrides it.
        findViewById(R.id.layout).setBackgroundResource(R.drawable.dialog_error_background);
        setIcon(iconRes);
        setMessage(message);
        setStatusTextColor(statusTextColor);
        setStatusTextSize(statusTextSize);
        setStatusGravity(statusGravity);
        setButtons(cancelText, confirmText);
        setConfirmTextColor(confirmTextColor);
        setBackgroundRes(backgroundRes);
        // With no confirm text there is no button row to close the dialog, so outside touches are
        // allowed to cancel it.
        if (TextUtils.isEmpty(confirmText)) {
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 设置状态文字的大小
     *
     * @param statusTextSize 状态文字的大小
     * @return 错误对话框
     */
    public ErrorDialog setStatusTextSize(float statusTextSize) {
        this.statusTextSize = statusTextSize;
        // The size is in pixels. A value of 0 or less is ignored, leaving the size from the
        // layout.
        if (statusButton!=null&&statusTextSize > 0) {
            statusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        }
        return this;
    }

    /**
     * 设置错误图标
     *
     * @param resId 图片资源ID
     * @return 对话框
     */
    public ErrorDialog setIcon(int resId) {
        iconRes = resId;
        if (imageView != null && resId > 0) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置错误信息
     *
     * @param text 文本信息
     * @return 对话框
     */

    public ErrorDialog setMessage(CharSequence text) {
        message = text;
        if (statusButton != null) {
            // null hides the status view, while an empty string keeps it visible with no text.
            if (message != null) {
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setText(message);
            } else {
                statusButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置操作按钮
     *
     * @param cancel  取消按钮的文字
     * @param confirm 确定按钮的文字
     */
    public ErrorDialog setButtons(String cancel, String confirm) {
        confirmText = confirm;
        cancelText = cancel;
        // The cancel text is applied together with the confirm text, so a null cancel text with a
        // non-null confirm text leaves the cancel button blank.
        if (confirmButton != null && confirm != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            confirmButton.setText(confirmText);

        }
        return this;
    }

    /**
     * 设置确定按钮的文字颜色
     *
     * @param color 文字颜色
     * @return 对话框
     */

    public ErrorDialog setConfirmTextColor(int color) {
        confirmTextColor = color;
        // A color of 0 is treated as unset and ignored.
        if (confirmButton != null && color != 0) {
            confirmButton.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置取消按钮的文字颜色
     *
     * @param color 文字颜色
     * @return 对话框
     */
    public ErrorDialog setCancelTextColor(int color) {
        cancelTextColor = color;
        if (cancelButton != null && color != 0) {
            cancelButton.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置取消按钮点击事件
     *
     * @param listener 按钮点击事件
     * @return 对话框
     */

    public ErrorDialog setCancelListener(ErrorDialog.ButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * 设置确定按钮点击事件
     *
     * @param listener 按钮点击事件
     * @return 对话框
     */

    public ErrorDialog setConfirmListener(ErrorDialog.ButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Visibility and window alpha are reset because a dialog shown again after an animated
        // close would otherwise stay invisible, with its content GONE and its window faded out.
        contentView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1;
        getWindow().setAttributes(layoutParams);
        contentView.startAnimation(inAnimation);
    }

    @Override
    public void cancel() {
        startDismiss(true);
    }

    public void dismissAnimated() {
        startDismiss(false);
    }

    private void startDismiss(boolean cancelled) {
        this.cancelled = cancelled;
        // The fade and the exit animation start together. Only the exit animation's end triggers
        // the real close.
        confirmButton.startAnimation(fadeAnimation);
        contentView.startAnimation(outAnimation);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by id. With no listener, either button closes the dialog with
        // dismiss rather than cancel.
        if (view.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onClick(ErrorDialog.this);
            } else {
                dismissAnimated();
            }
        } else if (view.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onClick(ErrorDialog.this);
            } else {
                dismissAnimated();
            }
        }
    }


    /**
     * 设置状态文字的颜色
     *
     * @param color 状态文字的颜色
     * @return 错误对话框
     */
    public ErrorDialog setStatusTextColor(int color) {
        statusTextColor = color;
        if (statusButton != null && color != 0) {
            statusButton.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置状态信息的布局位置
     *
     * @param gravity 对齐方式
     * @return 对话框
     */
    public ErrorDialog setStatusGravity(int gravity) {
        statusGravity = gravity;
        if (statusButton != null) {
            statusButton.setGravity(gravity);
        }
        return this;
    }


}
