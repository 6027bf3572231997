/*
 * Shows one Tally read from the launching intent as a dialog: the amount, the order number and the
 * create and finish times. The submit button only closes the screen.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtil;

import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;

/**
 * 加款详情: the details of a platform deposit (a bill whose type is not 1), shown as a dialog.
 */
public class AddBillDialogActivity extends FragmentActivity {

    public static final String EXTRA_BEAN = "bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_dialog);

        // The extra must be present and be a Tally. A missing extra fails with
        // NullPointerException on the next line, and a wrong type fails here with
        // ClassCastException. Times are second strings, and DateUtil.format leaves a field empty
        // when its value is empty or not all digits.
        Tally tally = (Tally) getIntent().getSerializableExtra(EXTRA_BEAN);
        ((TextView) findViewById(R.id.tv_amount)).setText("+" + MoneyFormatUtils.formatYuan(tally.getAmount()));
        ((TextView) findViewById(R.id.tv_order)).setText(tally.getSn_num());
        ((TextView) findViewById(R.id.tv_create_time)).setText(DateUtil.format(tally.getCreate_at(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_finish_time)).setText(DateUtil.format(tally.getFinish_at(), "yyyy-MM-dd HH:mm:ss"));

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
