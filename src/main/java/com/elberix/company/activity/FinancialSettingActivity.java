/*
 * Shows a financial settings menu of three rows, each of which opens its own screen: the financial
 * password screen, payroll permissions and payroll advance permissions. All wiring happens once in
 * onCreate after setContentView, because the rows can only be found once the layout is inflated.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.allen.library.SuperTextView;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;

/**
 * 类描述：   财务设置
 */

public class FinancialSettingActivity extends BaseActitity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financia_setting);
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each row gets its own SuperTextView click listener that starts its target activity with a
     * plain intent: no extras are passed and no result is requested. Returning from a child screen
     * therefore changes nothing here.
     */
    private void initClickListeners() {
        SuperTextView stvPassWord = (SuperTextView) findViewById(R.id.layout_password);
        stvPassWord.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(FinancialSettingActivity.this, FinancialPasswordActivity.class);
                FinancialSettingActivity.this.startActivity(intent);
            }
        });
        SuperTextView stvSalaryPermissions = (SuperTextView) findViewById(R.id.layout_salary);
        stvSalaryPermissions.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(FinancialSettingActivity.this, PayrollPermissionsActivity.class);
                FinancialSettingActivity.this.startActivity(intent);
            }
        });
        SuperTextView stvSalaryFinancia = (SuperTextView) findViewById(R.id.layout_salary_financia);
        stvSalaryFinancia.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(FinancialSettingActivity.this, PayrollAdvancePermissionsActivity.class);
                FinancialSettingActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * The switch has no cases, so view clicks are left to the base class; the menu rows react only
     * through their own listeners.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
