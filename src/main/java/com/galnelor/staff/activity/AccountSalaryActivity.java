/*
 * Shows the activity_account_salary layout and nothing more; it keeps no state and handles no
 * input.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galnelor.R;

public class AccountSalaryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_salary);
	}

}
