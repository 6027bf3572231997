/*
 * Reuses UserInfoActivity unchanged for workers; onCreate only hands off to the parent.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;

import com.elberix.company.activity.UserInfoActivity;

public class UserInfoForWorkerActivity extends UserInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
