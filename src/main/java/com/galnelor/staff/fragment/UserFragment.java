/*
 * Builds the signed-in user's profile page inside a view pager. onViewCreated binds each menu row
 * and icon to an activity launch. Each time the page turns visible, it fills the avatar and name
 * from the UserStorage cache and asks the server for a fresh user brief. The reply replaces the
 * cached UserInfo but does not touch the views, so new values appear on the next visibility
 * change. The settings screen is the only one opened for a result, and its reply decides whether
 * the host restarts into a main screen or falls back to login.
 */
package com.galnelor.staff.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.UserStorage;

import app.util.RequestCodes;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.SettingForCompanyActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.activity.AttenceActivity;
import com.galnelor.staff.activity.CertificationOrderActivity;
import com.galnelor.staff.activity.CollectionsActivity;
import com.galnelor.staff.activity.CreateResumeActivity;
import com.galnelor.staff.activity.LoginActivity;
import com.galnelor.staff.activity.MessageActivity;
import com.galnelor.staff.activity.MyAccountActivity;
import com.galnelor.staff.activity.MyApplyActitity;
import com.galnelor.staff.activity.MyCardActivity;
import com.galnelor.staff.activity.MyMissionsActivity;
import com.galnelor.staff.activity.MyProjectActivity;
import com.galnelor.staff.activity.MySalaryActivity;
import com.galnelor.staff.activity.ShipsActivity;
import com.galnelor.staff.activity.ShopOrderListActivity;
import com.galnelor.staff.activity.UserInfoForWorkerActivity;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class UserFragment extends ViewPagerFragment {

    /**
     * Bound in onViewCreated and read in onVisibilityChanged, which dereferences both without a
     * null check, so the view must exist before the page is reported visible.
     */
    private ImageView avatarView;
    private TextView nameText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing no parent means the layout is not attached here; the fragment framework adds the
        // returned view to its container itself.
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings is started for a result with a code looked up by class through RequestCodes.
        // onActivityResult looks up the same code, so both sides must keep using
        // SettingForCompanyActivity.class.
        view.findViewById(R.id.image_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingForCompanyActivity.class);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SettingForCompanyActivity.class));
            }
        });
        // Apart from settings, every icon, the name label and each row below just start an
        // activity without expecting a reply.
        view.findViewById(R.id.image_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MessageActivity.class);
                startActivity(intent);
            }
        });
        avatarView = (ImageView) view.findViewById(R.id.image_logo);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), UserInfoForWorkerActivity.class);
                startActivity(intent);
            }
        });
        // SuperTextView rows take their own click listener interface instead of
        // View.OnClickListener, so each one is wired through setOnSuperTextViewClickListener.
        SuperTextView resume= (SuperTextView) view.findViewById(R.id.tv_resume);
        resume.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), CreateResumeActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView collection= (SuperTextView) view.findViewById(R.id.tv_collection);
        collection.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), CollectionsActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView signin= (SuperTextView) view.findViewById(R.id.tv_signin);
        signin.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), AttenceActivity.class);
                startActivity(intent);
            }
        });

        SuperTextView apply= (SuperTextView) view.findViewById(R.id.layout_apply);
        apply.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MyApplyActitity.class);
                startActivity(intent);
            }
        });
        SuperTextView project= (SuperTextView) view.findViewById(R.id.layout_project);
        project.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MyProjectActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView mission= (SuperTextView) view.findViewById(R.id.layout_mission);
        mission.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MyMissionsActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView certification= (SuperTextView) view.findViewById(R.id.layout_certification);
        certification.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), CertificationOrderActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView sale_after= (SuperTextView) view.findViewById(R.id.layout_order);
        sale_after.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), ShopOrderListActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView ship= (SuperTextView) view.findViewById(R.id.layout_ship);
        ship.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), ShipsActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView account= (SuperTextView) view.findViewById(R.id.layout_account);
        account.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView salary= (SuperTextView) view.findViewById(R.id.layout_salary);
        salary.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MySalaryActivity.class);
                startActivity(intent);
            }
        });
        SuperTextView card= (SuperTextView) view.findViewById(R.id.layout_card);
        card.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent=new Intent(getActivity(), MyCardActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirstVisible) {
        // Runs on every transition to visible, not only the first, since isFirstVisible is
        // ignored. Each return to this page therefore re-reads the cache and issues another
        // request.
        if (isVisibleToUser) {
            UserInfo info = UserStorage.getInstance(getActivity()).getUserInfo();
            // With no cached info the views keep their layout defaults, but the brief is still
            // requested below, so the cache can be filled for a later visit.
            if (info != null) {
                // The avatar URL is loaded as a circle, with the default circular user image
                // passed as the placeholder resource.
                ImageLoader.with(avatarView).loadCircle(info.getAvatar(), R.mipmap.image_default_user_circle);
                nameText.setText(info.getUsername());
            }
            loadUserBrief();
        }
    }

    private void loadUserBrief() {
        // The parameters are serialized to JSON and placed directly into the query string beside
        // the method name and the stored token. For example, a stored uid of 42 gives
        // data={"uid":"42"}.
        Map<String,String> data=new HashMap<>();
        data.put("uid",UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://app.example?method=%1$s&data=%2$s&token=%3$s","User.Brief", GsonUtil.toJson(data),UserStorage.getInstance(getActivity()).getToken());
        // The request is tagged with this fragment instance so the HTTP layer can group it under
        // this page.
        HttpRequestFactory.get(url)
                .tag(this)
                .execute( new JsonCallback<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNeedLogin(String msg) {
                        // When the server says the session needs a login, the relogin dialog is
                        // shown over the host activity.
                        DialogUtils.showReloginDialog(getActivity(), true);
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<UserInfo>> response) {
                        // The stored token is copied onto the fresh record before it replaces the
                        // cached one, so the saved UserInfo keeps the token that the next request
                        // reads from UserStorage. The views are not refreshed here.
                        UserInfo userInfo=response.body().data;
                        userInfo.setToken(UserStorage.getInstance(getActivity()).getToken());
                        UserStorage.getInstance(getActivity()).setUserInfo(userInfo);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and the settings request code must match. Any other result, including
        // a cancelled settings screen, leaves the page as it is.
        if (resultCode==Activity.RESULT_OK && requestCode==RequestCodes.getInstance().getRequestCode(SettingForCompanyActivity.class)){
            // A true "change" extra restarts the main screen that matches the cached user type. A
            // null Intent or a false or absent extra sends the user to LoginActivity instead.
            if (data!=null && data.getBooleanExtra("change",false)){
                // User type 2 selects the MainActivity from com.elberix.company and any other
                // value selects the staff one. For example, a cached user_type of 1 lands on
                // com.galnelor.staff.activity.MainActivity. getUserInfo() is dereferenced
                // directly, so this branch relies on a cached record being present.
                if (2== UserStorage.getInstance(getActivity()).getUserInfo().getUser_type()) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
                    // target, and finishing the host afterwards drops this screen from the back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Intent intent = new Intent(getActivity(), com.galnelor.staff.activity.MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }else {
                // Finishing the host after starting login keeps the user from navigating back to
                // this profile page.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }
    }
}
