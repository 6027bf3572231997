// Stand-in for the com.csm status-layout library: a container that shows its content, or a loading,
// empty or network-error view (with a retry button) over it, by status.
package com.csm.Component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.csm.R;

public class StatusLayout extends FrameLayout {
    private StatusType status = StatusType.successed;
    private final LinearLayout statusView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button retryButton;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new LinearLayout(context);
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        statusView.setBackgroundColor(Color.WHITE);
        // Keeps touches from reaching the content underneath.
        statusView.setClickable(true);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setPadding(0, 24, 0, 24);
        retryButton = new Button(context);
        retryButton.setText(R.string.status_retry);
        statusView.addView(progressBar);
        statusView.addView(messageView);
        statusView.addView(retryButton);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setStatus(status);
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
        if (status == StatusType.successed) {
            statusView.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(status == StatusType.loading ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(status == StatusType.network_error ? View.VISIBLE : View.GONE);
        if (status == StatusType.loading) {
            messageView.setText(R.string.status_loading);
        } else if (status == StatusType.not_data) {
            messageView.setText(R.string.status_no_data);
        } else {
            messageView.setText(R.string.str_net_error);
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.bringToFront();
    }

    public void setNetErrorButtonListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
