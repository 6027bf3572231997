/*
 * Broadcast receiver that, on any intent it receives, registers the app with the WeChat SDK under
 * the current WxConfig.appId.
 */
package com.galnelor.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
	    IWXAPI api=WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WxConfig.appId);
	}

}
