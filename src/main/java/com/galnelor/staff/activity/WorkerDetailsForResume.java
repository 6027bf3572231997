/*
 * Reuses WorkersDetailsActivity's screen but keeps the collection image and the bottom layout
 * hidden, both right after creation and again once details load.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.view.View;

import com.elberix.company.activity.WorkersDetailsActivity;
import com.elberix.company.bean.WorkerDetails;
import com.galnelor.R;

public class WorkerDetailsForResume extends WorkersDetailsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.image_collection).setVisibility(View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
    }

    @Override
    public void onDetailsLoaded(WorkerDetails details) {
        super.onDetailsLoaded(details);

        // Hidden again after super.onDetailsLoaded, so the views stay gone whatever that call does
        // to them.
        findViewById(R.id.image_collection).setVisibility(View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
    }
}
