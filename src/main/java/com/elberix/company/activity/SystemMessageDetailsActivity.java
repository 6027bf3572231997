/*
 * Displays one system message handed over by the caller. loadMessage takes the SystemMessage from
 * the launching Intent and fills the title, the creation time (through DateUtil.format with an
 * HH:mm pattern) and the content. It runs after setContentView because it looks up those views
 * there.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import app.util.DateUtil;

import com.elberix.company.bean.SystemMessage;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;

public class SystemMessageDetailsActivity extends BaseActitity {

    /**
     * Extra key under which the caller puts the message; loadMessage reads it back with
     * getSerializableExtra.
     */
    public static final String BEAN_EXTRA = "bean";

    private SystemMessage message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        loadMessage();
    }

    private void loadMessage() {
        message = (SystemMessage) getIntent().getSerializableExtra(BEAN_EXTRA);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(message.getTitle());

        TextView tvTime = findViewById(R.id.tv_time);
        tvTime.setText(DateUtil.format(message.getCreate_at(), "HH:mm"));

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(message.getContent());
    }
}
