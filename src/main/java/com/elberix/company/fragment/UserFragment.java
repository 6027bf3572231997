/*
 * Builds the company user's profile page: a header with avatar and name, and rows that each open
 * one management screen. The header is read again from UserStorage every time the page's
 * visibility changes. The settings screen is the only one started for a result. When it returns
 * RESULT_OK with change=true, the fragment restarts a home screen chosen by the stored user type;
 * otherwise it goes to login. The current activity is finished in both cases.
 */
package com.elberix.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.RequestCodes;

import app.user.UserStorage;

import com.allen.library.SuperTextView;
import com.elberix.company.activity.AttendanceManagementActivity;
import com.elberix.company.activity.CollectionWorkerActivity;
import com.elberix.company.activity.FinancialMangementActivity;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.ManagerListActivity;
import com.elberix.company.activity.RecruitmentListActivity;
import com.elberix.company.activity.SettingForCompanyActivity;
import com.elberix.company.activity.StaffListActivity;
import com.elberix.company.activity.UnitManagementActivity;
import com.elberix.company.activity.UserInfoActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.staff.activity.LoginActivity;
import com.sunfusheng.glideimageview.ImageLoader;

public class UserFragment extends ViewPagerFragment {

    /**
     * Assigned in onViewCreated and filled in onVisibilityChanged, so that method relies on the
     * view already existing.
     */
    private ImageView logoView;
    private TextView nameView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied against the container.
        return inflater.inflate(R.layout.fragment_user_company, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.image_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingForCompanyActivity.class);
                // The request code comes from RequestCodes keyed by the activity class, the same
                // lookup onActivityResult compares against.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SettingForCompanyActivity.class));
            }
        });


        logoView = view.findViewById(R.id.image_logo);
        nameView = view.findViewById(R.id.tv_name);

        // The user info screen is started without awaiting a result; any change made there shows
        // up on the next visibility change.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        // Each row reuses this one local variable. Every listener only starts its screen, without
        // a result.
        SuperTextView superTextView = view.findViewById(R.id.layout_company);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), UnitManagementActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_kqlr);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), AttendanceManagementActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_admin);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), ManagerListActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_worker);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), StaffListActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_collection);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), CollectionWorkerActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_job);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), RecruitmentListActivity.class);
                startActivity(intent);
            }
        });

        superTextView = view.findViewById(R.id.layout_financial);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), FinancialMangementActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass behaviour.
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromPageChange) {
        // Runs on every visibility change, hidden as well as shown, so edits saved to storage by
        // other screens appear when the page comes back.
        UserInfo userInfo = UserStorage.getInstance(getActivity()).getUserInfo();

        // Draws the avatar as a circle, passing the default user circle image resource along with
        // the avatar address.
        ImageLoader.with(logoView).loadCircle(userInfo.getAvatar(), R.mipmap.image_default_user_circle);
        nameView.setText(userInfo.getUsername());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK &&
                requestCode == RequestCodes.getInstance().getRequestCode(SettingForCompanyActivity.class)) {
            // Missing result data and change=false are treated the same way, by sending the user
            // to login.
            if (data != null && data.getBooleanExtra("change", false)) {
                // User type 2 opens the company home, any other the staff home
                if (2 == UserStorage.getInstance(getActivity()).getUserInfo().getUser_type()) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing instance of the target in
                    // the task, and the finish call below also removes the current activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), com.galnelor.staff.activity.MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }

            } else {
                // Finishing the current activity here means Back from the login screen does not
                // return to this page.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }
    }

}
