/*
 * Loading dialog that fetches WeChat payment parameters from the server and passes them to the
 * WeChat SDK. requestWechatPay shows the dialog as non-cancelable and posts the user id,
 * serialized as JSON, together with the user's token. On success it copies the returned fields
 * into a PayReq and sends it. It also stores the returned app id in WxConfig so that
 * WXPayEntryActivity builds its API with the same id. The callback's onFinish dismisses the
 * dialog, and dismiss cancels every request carrying this dialog's tag.
 */
package com.galnelor.wxapi;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import app.util.ToastUtil;

import response.HttpResponse;

import app.user.UserStorage;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.galnelor.R;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.WechatRetBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 */
public class WechatPayDialog extends LoadingDialog {
    private static final String className = WechatPayDialog.class.getCanonicalName();
    /**
     * Every request is tagged with this value so that dismiss can cancel it by tag.
     */
    private static final String requestTag = "wechat";
    private IWXAPI wxApi;
    private final FragmentActivity activity;


    // 微信支付通道
    public WechatPayDialog(FragmentActivity context) {
        super(context);
        this.activity = context;
    }

    public void requestWechatPay(String num,String type) {
        show();
        // Set after show so the user cannot back out while the request is in flight; the dialog
        // closes through onFinish instead.
        setCancelable(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(activity).getUserId());
        http.HttpRequestFactory.<BaseResponse<WechatRetBean>>post("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s")
                .tag((Object) requestTag)
                .cacheMode(cache.CacheMode.NO_CACHE)
                .params("method", "")
                .params("token", UserStorage.getInstance(activity).getToken())
                .params("data", GsonUtil.toJson(params))
                .execute(new JsonCallback<BaseResponse<WechatRetBean>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<WechatRetBean>> response) {
                        WechatRetBean wechatRetBean = response.body().data;
                        // A response without data shows a data-error toast and sends nothing to
                        // WeChat.
                        if(wechatRetBean != null){
                            // The global app id is overwritten here so that the callback
                            // activity's API matches the app that receives this PayReq.
                            WxConfig.appId=wechatRetBean.getAppid();
                            wxApi = WXAPIFactory.createWXAPI(activity, wechatRetBean.getAppid());
                            PayReq request = new PayReq();
                            request.appId = wechatRetBean.getAppid();
                            request.partnerId = wechatRetBean.getPartnerid();
                            request.prepayId= wechatRetBean.getPrepayid();
                            request.nonceStr = wechatRetBean.getNoncestr();
                            request.timeStamp = wechatRetBean.getTimestamp();
                            request.packageValue = wechatRetBean.getPackage_value();
                            request.sign = wechatRetBean.getSign();
                            request.extData = "app data";
                            wxApi.sendReq(request);
                            Log.e("payactivity","onsuccessed");
                        }else{
                            ToastUtil.showMessage(activity,"数据错误");
                        }
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        // Runs when the server reports that the session needs a new login, and
                        // prompts the user to log in again.
                        DialogUtils.showReloginDialog(activity, false);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // An empty message falls back to the generic network error string.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showMessage(activity, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(activity, msg);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog once the request ends, which also runs the tag
                        // cancellation in dismiss.
                        dismiss();
                    }
                });
    }



    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling by tag after the dialog closes stops any request still pending under the
        // "wechat" tag, whichever path closed the dialog.
        http.HttpRequestFactory.getInstance().cancelTag((Object) requestTag);
    }


}
