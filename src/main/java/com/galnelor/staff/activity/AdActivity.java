/*
 * Full-screen ad shown before entering the app: it displays the Banner passed in the intent,
 * counts down three seconds through Handler messages, then routes onward. Routing first saves the
 * current version code. It then sends users with no stored account or with user type 0 to login,
 * users with the GesturePassword preference to gesture login, and everyone else to the company or
 * staff main screen by user type. Tapping the close area and reaching zero both lead to
 * openNextScreen, which finishes this activity.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cache.CacheMode;

import callback.BitmapCallback;

import util.AppInfoUtil;
import storage.PreferenceStore;

import http.HttpRequestFactory;

import app.user.UserStorage;

import response.HttpResponse;

import com.elberix.company.activity.GestureLoginActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.staff.bean.Banner;
import com.luck.picture.lib.tools.ScreenUtils;
import com.sunfusheng.glideimageview.ImageLoader;

public class AdActivity extends FragmentActivity implements View.OnClickListener {

    private static final int MSG_JUMP = 1;
    /**
     * Countdown messages carry the seconds left in arg1 and the banner in obj.
     */
    private static final int MSG_COUNTDOWN = 3;
    private static final int DISPLAY_DELAY_MS = 1500;

    private ImageView adImage;
    private LinearLayout closeLayout;
    private TextView countdownText;
    private Banner banner;

    /**
     * Intent key for the Serializable Banner that onCreate reads; showBanner uses it right away,
     * so callers must supply it.
     */
    public static final java.lang.String EXTRA_BANNER = "banner";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_JUMP:
                    openNextScreen();
                    break;
                case MSG_COUNTDOWN:
                    // A fresh Message is built because the Looper recycles the delivered one once
                    // handleMessage returns, so it cannot be resent. Trace: showBanner sends 3,
                    // the next ticks show 2 and 1 a second apart, and the third tick shows 0 and
                    // opens the next screen without rescheduling.
                    Message message = new Message();
                    message.what = msg.what;
                    message.obj = msg.obj;
                    message.arg1 = msg.arg1 - 1;
                    if (message.arg1 == 0) {
                        countdownText.setText(String.valueOf(0));
                        openNextScreen();
                        return;
                    } else {
                        countdownText.setText(String.valueOf(message.arg1));
                        sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    // do nothing.
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_ad);

        banner = (Banner) getIntent().getSerializableExtra(EXTRA_BANNER);

        initViews();
    }

    public void initViews() {

        adImage = (ImageView) findViewById(R.id.iv_ad);
        closeLayout = (LinearLayout) findViewById(R.id.layout_close);
        countdownText = (TextView) findViewById(R.id.tv_second);

        showBanner(banner);
    }


    public void showBanner(final Banner obj) {

        // Shows the image at once with a placeholder while the request below fetches a bitmap
        // sized with the screen dimensions; whichever sets the view last stays.
        ImageLoader.with(adImage).load(banner.getImg(), R.drawable.image_default);

        HttpRequestFactory.get(obj.getImg())
                .tag(this)
                .cacheKey(obj.getImg())
                .cacheMode(CacheMode.BITMAP_CACHE)
                .execute(new BitmapCallback(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)) {
                    @Override
                    public void onSuccess(HttpResponse<Bitmap> response) {
                        adImage.setImageBitmap(response.body());
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<Bitmap> response) {
                        // A cached bitmap is shown the same way as a fresh one.
                        onSuccess(response);
                    }

                    @Override
                    public void onError(HttpResponse<Bitmap> response) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });


        closeLayout.setVisibility(View.VISIBLE);
        closeLayout.setTag(obj);
        countdownText.setText(String.valueOf(3));
        Message msg = new Message();
        msg.what = MSG_COUNTDOWN;
        msg.obj = obj;
        msg.arg1 = 3;
        // The first tick comes after one second, matching the 3 just shown.
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_close:
                // Dropping the pending tick keeps the countdown from opening the next screen a
                // second time.
                handler.removeMessages(MSG_COUNTDOWN);
                openNextScreen();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Clears every pending tick so none can fire openNextScreen after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openNextScreen() {
        PreferenceStore preferencesUtil = new PreferenceStore(this);
        // Stores the running version code under versionCode before any branch leaves.
        preferencesUtil.putInt("versionCode", AppInfoUtil.getVersionCode(this));

        UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();

        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (userInfo.getUser_type() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Reached only with a stored user whose type is not 0.
        if (preferencesUtil.getBoolean("GesturePassword", false)) {
            Intent intent = new Intent(this, GestureLoginActivity.class);
            startActivity(intent);
            finish();

        } else {

            // User type 2 goes to the company MainActivity, and any other nonzero type goes to the
            // staff MainActivity in this package.
            Intent intent = userInfo.getUser_type() == 2 ? new Intent(AdActivity.this, com.elberix.company.activity.MainActivity.class) : new Intent(AdActivity.this, MainActivity.class);
            // Forwards this intent's extras and data so the main screen receives what started the
            // app.
            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        }
    }
}
