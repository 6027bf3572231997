/*
 * Builds and shows ConfirmDialog prompts: one that hands a phone number to the system dialer, and
 * three overloads of a re-login prompt saying the account was signed in on another device. The
 * re-login variants share their text and their confirm path, which launches LoginActivity for a
 * result using the request code RequestCodes gives for that class. They differ only in who starts
 * that activity and in what cancel does. Each re-login variant returns the shown dialog so the
 * caller can keep or dismiss it.
 */
package com.galnelor.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galnelor.staff.activity.LoginActivity;

/**
 * @Description: 显示登录提示，重新登录
 */
public class DialogUtils {


    /**
     * 方法描述：拨打电话
     */
    public static void showCallDialog(final Context context , String title , String msg , final String phone){
        // Tapping outside closes the dialog like cancel; confirm dismisses the dialog before
        // leaving for the dialer.
        dialog.ConfirmDialog confirmDialog = new dialog.ConfirmDialog(context);
        confirmDialog.setTitleText(title).setCancelText("取消").setConfirmText("拨打").setOutsideCancelable(true).setCancelListener(new dialog.ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
            }
        }).setConfirmListener(new dialog.ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and waits for the user to
                // press call, so no call-phone permission is needed.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        }).show();
    }


    public static dialog.ConfirmDialog showReloginDialog(final Fragment fragment, final boolean is) {
        // Uses the fragment's host activity as the dialog's context.
        dialog.ConfirmDialog noticeDialog = new dialog.ConfirmDialog(fragment.getActivity());
        noticeDialog.setTitleText("提示");
        noticeDialog.setMessage((CharSequence) "您的账号已在其他设备上登录，是否重新登录？");
        noticeDialog.setConfirmText("重新登录");
        noticeDialog.setCancelText("取消");
        // Made non-cancelable, unlike the call dialog, so the user answers through one of the two
        // buttons.
        noticeDialog.setCancelable(false);
        noticeDialog.setConfirmListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                // Starting through the fragment delivers the result to the fragment's
                // onActivityResult; the caller must match it against the same RequestCodes lookup
                // for LoginActivity.
                fragment.startActivityForResult(intent, app.util.RequestCodes.getInstance().getRequestCode(LoginActivity.class));
            }
        });
        noticeDialog.setCancelListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                // When the flag is set, cancelling closes the host activity as well as the dialog.
                if (is) {
                    fragment.getActivity().finish();
                }
            }
        });

        noticeDialog.show();

        return noticeDialog;
    }

    /**
     * 展示重新登录对话框
     */
    public static dialog.ConfirmDialog showReloginDialog(final FragmentActivity activity, final boolean fineshCurrent) {
        // Same as the fragment overload, but the login result returns to the activity, and cancel
        // finishes the activity when fineshCurrent is true.
        dialog.ConfirmDialog noticeDialog = new dialog.ConfirmDialog(activity);
        noticeDialog.setTitleText("提示");
        noticeDialog.setMessage((CharSequence) "您的账号已在其他设备上登录，是否重新登录？");
        noticeDialog.setConfirmText("重新登录");
        noticeDialog.setCancelText("取消");
        noticeDialog.setCancelable(false);
        noticeDialog.setConfirmListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, app.util.RequestCodes.getInstance().getRequestCode(LoginActivity.class));
            }
        });
        noticeDialog.setCancelListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                if (fineshCurrent) {
                    activity.finish();
                }
            }
        });

        noticeDialog.show();

        return noticeDialog;
    }

    /**
     * 展示重新登录对话框，传入参数
     */
    public static dialog.ConfirmDialog showReloginDialog(final FragmentActivity activity, final dialog.ConfirmDialog.ConfirmListener listener) {
        // Same prompt, but after dismissing, cancel is handed to the caller's listener, which
        // receives this already-dismissed dialog; with a null listener, cancel only dismisses.
        dialog.ConfirmDialog noticeDialog = new dialog.ConfirmDialog(activity);
        noticeDialog.setTitleText("提示");
        noticeDialog.setMessage((CharSequence) "您的账号已在其他设备上登录，是否重新登录？");
        noticeDialog.setConfirmText("重新登录");
        noticeDialog.setCancelText("取消");
        noticeDialog.setCancelable(false);
        noticeDialog.setConfirmListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, app.util.RequestCodes.getInstance().getRequestCode(LoginActivity.class));
            }
        });
        noticeDialog.setCancelListener(new dialog.ConfirmDialog.ConfirmListener() {

            @Override
            public void onClick(dialog.ConfirmDialog noticeDialog) {
                noticeDialog.dismiss();
                if (listener != null) {
                    listener.onClick(noticeDialog);
                }
            }
        });

        noticeDialog.show();

        return noticeDialog;
    }


}
