/*
 * Shows one Tally, passed as a serializable intent extra, in a fixed table, and closes when the
 * button is pressed. initViews fills the table by row position, writing each row's value into the
 * row's second child. The layout's row order must therefore match the switch indices.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.util.DateUtil;

import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;

/**
 * 账单详情
 */

public class BillDialogActivity extends FragmentActivity {

    public static final String EXTRA_BEAN = "bean";

    private Tally tally;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_dialog);

        // The extra must be present, because initViews reads its fields with no null check.
        tally = (Tally) getIntent().getSerializableExtra(EXTRA_BEAN);
        initViews();
    }

    private void initViews() {
        TableLayout layout = (TableLayout) findViewById(R.id.tabLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TableRow row = (TableRow) layout.getChildAt(i);
            TextView valueView = (TextView) row.getChildAt(1);
            // Rows past index 5 receive an empty string.
            String value = "";
            switch (i) {
                case 0:
                    value = tally.getWorker_name();
                    break;
                case 1:
                    // The amount is shown through MoneyFormatUtils.formatYuan rather than as the
                    // raw value.
                    value = MoneyFormatUtils.formatYuan(tally.getAmount());
                    break;
                case 2:
                    value = tally.getWorker_bankcard_code();
                    break;
                case 3:
                    value = tally.getSn_num();
                    break;
                case 4:
                    // Both timestamps use the same full date-time pattern.
                    value = DateUtil.format(tally.getCreate_at(), "yyyy-MM-dd HH:mm:ss");
                    break;
                case 5:
                    value = DateUtil.format(tally.getFinish_at(), "yyyy-MM-dd HH:mm:ss");
                    break;
                default:
                    break;
            }
            valueView.setText(value);
        }

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action; nothing is returned to the caller.
                finish();
            }
        });
    }
}
