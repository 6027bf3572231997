/*
 * Reuses the workers details screen for a project worker, and after the parent's onCreate has
 * built that layout it removes the bottom bar with GONE so the bar takes up no space.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.view.View;

import com.galnelor.R;

// 项目工人信息
public class WorkerDetailsForProject extends WorkersDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏底部栏
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
    }
}
