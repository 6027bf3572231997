/*
 * Settings screen for a company user: it shows the app name and version, offers an upgrade check
 * through Bugly's Beta, lets the user switch user type and lets them log out. Switching type opens
 * SettingTypeActivity for a result; a RESULT_OK from it sets typeChanged and relabels the row, and
 * onBackPressed later reports the change to the caller through a "change" extra. Logging out
 * clears the stored user info and finishes with RESULT_OK.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import util.AppInfoUtil;
import app.util.RequestCodes;

import app.user.UserStorage;

import dialog.ConfirmDialog;

import com.allen.library.SuperTextView;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.AppUtils;
import com.galnelor.staff.activity.SettingTypeActivity;
import com.tencent.bugly.beta.Beta;

public class SettingForCompanyActivity extends BaseActitity {
    private LoadingDialog userManager;
    /**
     * Set once SettingTypeActivity returns RESULT_OK and never cleared, so any type change during
     * this visit is reported on back.
     */
    private boolean typeChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_for_company);

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The label is the app name from the com.csm resources, then " V" and the version name.
        tvVersion.setText(getString(com.csm.R.string.app_name) + " V" + AppInfoUtil.getVersionName(this));
        userManager = new LoadingDialog(this);

        // 更新
        SuperTextView btnUpdate = (SuperTextView) this.findViewById(R.id.btn_update);
        btnUpdate.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {

            @Override
            public void onClick(SuperTextView switchButton) {
                // Asks Bugly's Beta to check for an upgrade when the row is tapped.
                Beta.checkUpgrade(true, false);
            }
        });
        btnUpdate.setRightString(" V" + AppInfoUtil.getVersionName(this));

        // 切换用户类型
        SuperTextView btnChange = (SuperTextView) this.findViewById(R.id.btn_change);
        btnChange.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {

            @Override
            public void onClick(SuperTextView switchButton) {
                Intent intent = new Intent(SettingForCompanyActivity.this, SettingTypeActivity.class);
                // The request code comes from RequestCodes for SettingTypeActivity, and
                // onActivityResult looks it up the same way, so both sides must map the class to
                // the same code.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SettingTypeActivity.class));
            }
        });
        this.refreshTypeLabel();
        // When upgrades are disabled the update row is hidden, though its listener stays set.
        if (!AppUtils.isUpgradeEnabled()) {
            btnUpdate.setVisibility(View.GONE);
        }
    }

    private void refreshTypeLabel() {
        SuperTextView btnChange = (SuperTextView) this.findViewById(R.id.btn_change);
        // User type 2 gets the first label; every other value gets the second.
        if (2 == UserStorage.getInstance(this).getUserInfo().getUser_type()) {
            btnChange.setRightString("用工单位");
        } else {
            btnChange.setRightString("工人");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only btn_exit is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("是否确定退出？");
                dialog.setMessage("");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确认");
                dialog.show();
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // Clearing the stored user info is the log-out itself, after which the
                        // screen closes with RESULT_OK.
                        UserStorage.getInstance(SettingForCompanyActivity.this).setUserInfo(null);
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relabels only on a RESULT_OK from SettingTypeActivity, rereading the type from
        // UserStorage.
        if (requestCode == RequestCodes.getInstance().getRequestCode(SettingTypeActivity.class) && resultCode == RESULT_OK) {
            typeChanged = true;
            this.refreshTypeLabel();
        }
    }

    @Override
    public void onBackPressed() {
        // The result with change=true is set before finishing so the screen that started this one
        // receives it; without a change, back takes the default path with no result set here.
        if (typeChanged) {
            Intent data = getIntent();
            data.putExtra("change", true);
            setResult(RESULT_OK, data);
            finish();
        }
        super.onBackPressed();
    }
}
