// Stand-in for the pickerview library: the bottom dialog shared by the pickers, with a cancel and a
// confirm button above a row of wheel columns.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import listener.OnDismissListener;

abstract class BasePickerView {
    /** The builder's part that both pickers share: the colours the dialog uses, and the cosmetic settings. */
    abstract static class Builder<B extends Builder<B>> {
        final Context context;
        int titleBgColor = Color.WHITE;
        int bgColor = Color.WHITE;
        int cancelColor = Color.GRAY;
        int submitColor = Color.BLUE;

        Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        /** Cosmetic; the wheels keep the platform text size. */
        public B setContentTextSize(int size) {
            return self();
        }

        /** Cosmetic; the dialog shows no title. */
        public B setTitleColor(int color) {
            return self();
        }

        public B setTitleBgColor(int color) {
            titleBgColor = color;
            return self();
        }

        public B setBgColor(int color) {
            bgColor = color;
            return self();
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return self();
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return self();
        }

        /** Cosmetic; the wheels keep the platform divider. */
        public B setDividerColor(int color) {
            return self();
        }

        /** Cosmetic; the wheels keep the platform spacing. */
        public B setLineSpacingMultiplier(float multiplier) {
            return self();
        }

        /** Cosmetic; the wheels keep the platform height. */
        public B setItemsVisibleCount(int count) {
            return self();
        }
    }

    private final Dialog dialog;
    private final LinearLayout columns;
    private OnDismissListener dismissListener;

    BasePickerView(Builder<?> builder) {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = makeButton(context, "取消", builder.cancelColor);
        TextView submit = makeButton(context, "确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        columns = new LinearLayout(context);
        root.addView(columns);

        // Always a Dialog here, shown without animation; the library by default lays the picker
        // over the activity's content view and uses a Dialog only when built for it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
                dialog.dismiss();
            }
        });
    }

    private TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    /** Adds a wheel column; columns share the width equally. */
    NumberPicker addColumn(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Called when the confirm button is pressed, before the dialog closes. */
    abstract void onConfirm(View v);

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
