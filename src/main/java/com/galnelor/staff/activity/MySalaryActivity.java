package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.user.UserStorage;
import dialog.ConfirmDialog;
import http.HttpRequestFactory;
import response.HttpResponse;
import request.RequestBuilder;
import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.AttenceMonth;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.MySalary;

import listener.OnDismissListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的工资
 */
public class MySalaryActivity extends BaseActitity {
    public static final String EXTRA_WORKER_ID = "worker_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_salary);
        initViews();
        loadSalary();
    }

    private StatusLayout statusLayout;
    private SuperTextView monthSelector; // 月份选择
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");

    /**
     * 初始化界面
     */
    private void initViews() {

        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_WORKER_ID))) {
            ((TextView) findViewById(R.id.tv_title)).setText("员工工资");
        }
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSalary();// 点击重新加载
            }
        });


        monthSelector = (SuperTextView) findViewById(R.id.layout_top);
        monthSelector.setLeftString(monthFormat.format(new Date()));
        monthSelector.setRightIcon(R.mipmap.icon_arrow_down);
        monthSelector.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (months != null && months.size() > 0) {
                    showMonthPicker(superTextView, months);
                }
            }
        });
    }

    private HashMap<String, ArrayList<MySalary>> salaryByMonth;

    /**
     * 获取我的工资
     */
    private void loadSalary() {
        statusLayout.setStatus(StatusType.loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_WORKER_ID))) {
            params.put("worker_id", getIntent().getStringExtra(EXTRA_WORKER_ID));
        }
        JsonCallback<BaseResponse<java.util.LinkedHashMap<String, ArrayList<MySalary>>>> callback = new JsonCallback<BaseResponse<java.util.LinkedHashMap<String, ArrayList<MySalary>>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<java.util.LinkedHashMap<String, ArrayList<MySalary>>>> response) {
                salaryByMonth = response.body().data;
                bindMonths();
            }

            @Override
            public void onError(int code, String message) {
                if (code == -315301) {
                    final ConfirmDialog dialog = new ConfirmDialog(MySalaryActivity.this);
                    dialog.setMessage("您还没有进行实名认证\n请先进行实名验证");
                    dialog.setConfirmText("前往认证");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(MySalaryActivity.this, RealNameActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.setCancelText("取消");
                    dialog.setCancelListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    statusLayout.setStatus(StatusType.network_error);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onFinish() {

            }
        };
        RequestBuilder request = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Financial.Wages", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        request.execute(callback);

    }


    private ArrayList<AttenceMonth> months;

    /**
     * 加载月份，并显示第一个月份的工资
     */
    private void bindMonths() {
        statusLayout.setStatus(StatusType.successed);
        months = new ArrayList<>();
        for (Map.Entry<String, ArrayList<MySalary>> entry : salaryByMonth.entrySet()) {
            AttenceMonth attenceMonth = new AttenceMonth();
            attenceMonth.setValue(entry.getKey());
            attenceMonth.setKey(entry.getKey().substring(0, 4) + "年" + entry.getKey().substring(4) + "月");
            months.add(attenceMonth);
        }
        if (months.size() > 0) {
            monthSelector.setLeftString(months.get(0).getKey());
            showMonthSalary(months.get(0).getValue());
        }
    }


    /**
     * 显示指定月份的工资
     *
     * @param month 月份键值
     */
    private void showMonthSalary(String month) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layout.removeAllViews();
        ArrayList<MySalary> salaryList = salaryByMonth.get(month);
        for (int j = 0; j < salaryList.size(); j++) {
            View view = LayoutInflater.from(this).inflate(R.layout.include_my_salary, null);
            TableLayout tableLayout = (TableLayout) view.findViewById(R.id.tabLayout);
            MySalary salary = salaryList.get(j);
            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
                TextView tablet_value = (TextView) tableRow.getChildAt(1);
                switch (i) {
                    case 0:
                        tablet_value.setText(salary.getActual_times());
                        break;
                    case 1:
                        tablet_value.setText(MoneyFormatUtils.formatYuan(salary.getSalary()) + "元/" + salary.getUnit());
                        break;
                    case 2:
                        tablet_value.setText(salary.getCheck_times());
                        break;
                    case 3:
                        tablet_value.setText(MoneyFormatUtils.formatYuan(salary.getWages()));
                        break;
                }
            }
            layout.addView(view);
        }
    }


    private AttenceMonth selectedMonth;

    /**
     * 月份选择器
     */
    private void showMonthPicker(final SuperTextView monthView, final ArrayList<AttenceMonth> months) {
        monthView.setRightIcon(R.mipmap.icon_arrow_up);
        OptionsPickerView monthPicker = new OptionsPickerView.Builder(
                this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedMonth = months.get(options1);
                monthView.setLeftString(selectedMonth.getKey());
                monthView.setRightIcon(R.mipmap.icon_arrow_down);
                showMonthSalary(selectedMonth.getValue());
            }
        }).setContentTextSize(25).setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6F).setItemsVisibleCount(7)
                .build();
        int selectOption = 0;
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getKey().equals(monthView.getLeftString())) {
                selectOption = i;
                break;
            }
        }
        monthPicker.setSelectOptions(selectOption);
        monthPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object object) {
                monthView.setSelected(false);
            }
        });
        monthPicker.setPicker(months);
        monthPicker.show();
    }
}
