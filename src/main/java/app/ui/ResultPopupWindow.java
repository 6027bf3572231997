/*
 * Builds a full-screen, focusable popup from an inflated layout and keeps the title and message
 * views for the chained setters. The overridden showAsDropDown shows it centred and starts the
 * timed close. Either a tap on the content or the delayed task ends in dismiss, so each close
 * reaches the OnDismissListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnelor.R;

/**
 * Covers the screen with a short result ("提交成功！"). It closes itself after a moment or on a
 * tap; callers continue in their OnDismissListener.
 */
public class ResultPopupWindow extends PopupWindow {
    private static final long SHOW_MILLIS = 2000;

    private final TextView titleView;
    private final TextView messageView;

    public ResultPopupWindow(Context context) {
        // The layout is inflated with no parent, so its root layout params are ignored. The popup
        // is sized MATCH_PARENT both ways, and true makes it focusable.
        super(LayoutInflater.from(context).inflate(R.layout.base_popup_result, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Color 0 is fully transparent, so only the layout's own drawing shows over the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        View contentView = getContentView();
        titleView = contentView.findViewById(R.id.tv_title);
        messageView = contentView.findViewById(R.id.tv_message);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A heading above the message; hidden unless set. */
    public ResultPopupWindow setTitle(String title) {
        titleView.setText(title);
        // A null or empty title sets GONE, so the heading takes no space; any text makes it
        // visible again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ResultPopupWindow setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /** Shows the result over the whole window of the anchor. */
    @Override
    public void showAsDropDown(View anchor) {
        // Drop-down placement is ignored: CENTER with zero offsets puts the full-size content over
        // the anchor's window.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The close is posted on the content view and runs once, SHOW_MILLIS (2000 ms) after
        // showing.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When a tap has already closed the popup, the check skips a second dismiss.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
