/*
 * Receives WeChat SDK callbacks after a payment. onCreate and onNewIntent pass each incoming
 * intent to the SDK, which calls onReq or onResp on this activity. onResp logs the error code and,
 * for pay-type responses only, splits success (code 0) from the failure codes. The pay_result
 * layout is shown while this happens.
 */
package com.galnelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galnelor.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String PAY_RESULT_MESSAGE = "pay_result_message";
    public static final String PAY_RESULT = "pay_result";

    public static final String WECHAT_LABEL = "微信";
    public static final String PAY_PLATFORM = "pay_platform";
    private static final String TAG = WXPayEntryActivity.class.getCanonicalName();


    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The API is built with whatever WxConfig.appId holds at this moment, which
        // WechatPayDialog sets from the server before it sends the payment.
        api = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        api.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent just handed to
        // the SDK when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    //    微信支付回调
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Other response types reach this handler too, but only pay responses are examined.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == 0) {
                // 支付成功
            } else {
                //支付失败
                switch (resp.errCode) {
                    case -1://	可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
                        break;
                    case -2:
                        break;
                    case -4://	授权失败	用户拒绝授权微信支付。
                        break;
                    case -3://		发送失败	发送失败。
                        break;
                    case -5:
                        break;
                    default:
                        String errMsg = resp.errCode + "," + resp.errStr;
                        break;
                }

            }

        }
    }




}
