// Stand-in for the SuperTextView library: a row with a left icon, left texts (top, middle, bottom), a
// centre text, and on the right a text, an icon, a check box and a switch.
// Layout attributes (app namespace): stvLeftTopText, stvLeftText, stvLeftBottomText, stvCenterText,
// stvRightText, stvLeftIcon, stvRightIcon, stvShowCheckBox, stvShowSwitch.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }

    private final ImageView leftIcon;
    private final TextView leftTopText;
    private final TextView leftText;
    private final TextView leftBottomText;
    private final TextView centerText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final CheckBox checkBox;
    private final Switch switchView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes, colours and margins are fixed in this stub. The library reads each of them
        // from its own layout attributes.
        int margin = dp(15);

        leftIcon = new ImageView(context);
        leftIcon.setId(View.generateViewId());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = margin;
        addView(leftIcon, params);

        LinearLayout leftGroup = new LinearLayout(context);
        leftGroup.setOrientation(LinearLayout.VERTICAL);
        leftTopText = makeText(context, 15, Color.DKGRAY);
        leftText = makeText(context, 15, Color.DKGRAY);
        leftBottomText = makeText(context, 12, Color.GRAY);
        leftGroup.addView(leftTopText);
        leftGroup.addView(leftText);
        leftGroup.addView(leftBottomText);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, leftIcon.getId());
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = dp(10);
        addView(leftGroup, params);

        centerText = makeText(context, 15, Color.DKGRAY);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(centerText, params);

        LinearLayout rightGroup = new LinearLayout(context);
        rightGroup.setOrientation(LinearLayout.HORIZONTAL);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        rightText = makeText(context, 14, Color.GRAY);
        rightIcon = new ImageView(context);
        rightIcon.setPadding(dp(5), 0, 0, 0);
        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        rightGroup.addView(rightText);
        rightGroup.addView(rightIcon);
        rightGroup.addView(checkBox);
        rightGroup.addView(switchView);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = margin;
        addView(rightGroup, params);

        if (attrs != null) {
            setLeftTopString(attrString(attrs, "stvLeftTopText"));
            setLeftString(attrString(attrs, "stvLeftText"));
            setLeftBottomString(attrString(attrs, "stvLeftBottomText"));
            setCenterString(attrString(attrs, "stvCenterText"));
            setRightString(attrString(attrs, "stvRightText"));
            leftIcon.setImageDrawable(attrDrawable(attrs, "stvLeftIcon"));
            rightIcon.setImageDrawable(attrDrawable(attrs, "stvRightIcon"));
            checkBox.setVisibility(attrBoolean(attrs, "stvShowCheckBox") ? VISIBLE : GONE);
            switchView.setVisibility(attrBoolean(attrs, "stvShowSwitch") ? VISIBLE : GONE);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private TextView makeText(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /** Reads one of this row's attributes, found by name (the library has no R class of its own). */
    private TypedArray attr(AttributeSet attrs, String name) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return context.obtainStyledAttributes(attrs, new int[]{id});
    }

    private String attrString(AttributeSet attrs, String name) {
        TypedArray array = attr(attrs, name);
        String value = array.getString(0);
        array.recycle();
        return value;
    }

    private Drawable attrDrawable(AttributeSet attrs, String name) {
        TypedArray array = attr(attrs, name);
        Drawable value = array.getDrawable(0);
        array.recycle();
        return value;
    }

    private boolean attrBoolean(AttributeSet attrs, String name) {
        TypedArray array = attr(attrs, name);
        boolean value = array.getBoolean(0, false);
        array.recycle();
        return value;
    }

    /** Sets the text of one of the left texts, hiding the small ones while empty. */
    private void setText(TextView view, String text, boolean hideWhenEmpty) {
        view.setText(text);
        if (hideWhenEmpty) {
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public SuperTextView setLeftTopString(String text) {
        setText(leftTopText, text, true);
        return this;
    }

    public SuperTextView setLeftString(String text) {
        setText(leftText, text, false);
        return this;
    }

    public SuperTextView setLeftBottomString(String text) {
        setText(leftBottomText, text, true);
        return this;
    }

    public SuperTextView setCenterString(String text) {
        centerText.setText(text);
        return this;
    }

    public SuperTextView setRightString(String text) {
        rightText.setText(text);
        return this;
    }

    public SuperTextView setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        return this;
    }

    public SuperTextView setCbChecked(boolean checked) {
        checkBox.setChecked(checked);
        return this;
    }

    public SuperTextView setSwitchIsChecked(boolean checked) {
        switchView.setChecked(checked);
        return this;
    }

    public SuperTextView setOnSuperTextViewClickListener(final OnSuperTextViewClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(SuperTextView.this);
            }
        });
        return this;
    }

    public String getLeftString() {
        return leftText.getText().toString();
    }

    public String getCenterString() {
        return centerText.getText().toString();
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public boolean getSwitchIsChecked() {
        return switchView.isChecked();
    }
}
