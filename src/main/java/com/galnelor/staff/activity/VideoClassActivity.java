/*
 * Plays the videos of one qualification course and shows its description. The course is fetched by
 * the id in the intent. On success the status layout switches to the content, the player is set to
 * the last-watched video if a play record matches, and the grid highlights it. Tapping a grid item
 * switches the player and reports the play to the server. Network errors show a retry button that
 * reloads. Players are released on pause, and back first goes to the player before leaving the
 * screen.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.VideoIndexAdapter;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.staff.bean.VideoClass;
import com.sunfusheng.glideimageview.ImageLoader;
import com.yanzhenjie.sofia.StatusBar;

import fm.jiecao.jcvideoplayer_lib.CustomView.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import app.user.UserStorage;

import http.HttpRequestFactory;

public class VideoClassActivity extends BaseActitity {
    /**
     * Intent key for the course id; it is forwarded to every request and to the exercises and
     * training screens.
     */
    public static final String EXTRA_Q_ID = "q_id";
    private JCVideoPlayerStandard videoPlayer;
    private StillGridView gridView;
    private StatusLayout statusLayout;
    /**
     * Set only when loading succeeds; grid taps and the training click read it, so both depend on
     * a completed load.
     */
    private VideoClass videoClass;
    private Dialog loadingDialog;
    private VideoIndexAdapter videoAdapter;
    private TextView labelView;
    /**
     * Shared by showVideoClass and the grid listener; it starts at 0 and keeps its previous value
     * when no play record matches.
     */
    private int selectedIndex;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_class);
        initViews();
        loadVideoClass();
    }

    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blank title and subtitle keep the toolbar from showing the app name.
        toolbar.setTitle(" ");
        toolbar.setSubtitle("  ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Makes the status bar transparent with content drawn beneath it, and pads the toolbar so
        // it sits below the bar.
        StatusBar.with(this)
                .statusBarBackground(ContextCompat.getColor(this, R.color.transparent))
                .invasionStatusBar()
                .fitsSystemWindowView(toolbar);
        videoPlayer = findViewById(R.id.videoPlayer);
        // Hidden until a load returns at least one video.
        videoPlayer.setVisibility(View.GONE);
        statusLayout = findViewById(R.id.statusLayout);
        statusLayout = findViewById(R.id.statusLayout);
        // Stays on loading until loadVideoClass reports success, error or empty data.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoClass();
            }
        });
        gridView = findViewById(R.id.gridView);
        videoAdapter = new VideoIndexAdapter(this);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Updates the selection and highlight, loads that video's thumbnail and URI into
                // the player, then records the play by its qv_id.
                selectedIndex = position;
                videoAdapter.setSelectedPosition(position);
                videoAdapter.notifyDataSetChanged();
                ImageLoader.with(videoPlayer.thumbImageView)
                        .load(videoClass.getVideos().get(selectedIndex).getThumbimage(), R.drawable.image_default);
                videoPlayer.setUp(videoClass.getVideos().get(selectedIndex).getUri(), 0, "");
                recordPlay(videoClass.getVideos().get(selectedIndex).getQv_id());
            }
        });
    }

    private void showVideoClass(VideoClass videoClass) {
        statusLayout.setStatus(StatusType.successed);
        // With no videos the player stays hidden; only the label, description and an empty grid
        // are shown.
        if (videoClass.getVideos() == null || videoClass.getVideos().size() == 0) {

        } else {
            // Resumes from the play record: e.g. record qv_id "12" with videos "10","12" selects
            // index 1; with no match the earlier index is kept.
            if (videoClass.getRecord() != null && !TextUtils.isEmpty(videoClass.getRecord().getQv_id())) {
                for (int i = 0; i < videoClass.getVideos().size(); i++) {
                    if (videoClass.getRecord().getQv_id().equals(videoClass.getVideos().get(i).getQv_id())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(videoClass.getVideos().get(selectedIndex).getUri(), 0, "");
            ImageLoader.with(videoPlayer.thumbImageView)
                    .load(this.videoClass.getVideos().get(selectedIndex).getThumbimage(), R.drawable.image_default);
        }
        ((TextView) findViewById(R.id.tv_label)).setText(videoClass.getInfo());

        TextView tvInfo = findViewById(R.id.tv_info);
        // API 24 and above need the flags overload; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvInfo.setText(Html.fromHtml(videoClass.getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvInfo.setText(Html.fromHtml(videoClass.getContent()));
        }

        // The grid receives the list and the same selected index as the player so the highlight
        // matches what is loaded.
        videoAdapter.setVideos(videoClass.getVideos());
        videoAdapter.setSelectedPosition(selectedIndex);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, for example to leave full screen, the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player so playback stops once the screen is no longer in front.
        JCVideoPlayer.releaseAllVideos();
    }

    private void loadVideoClass() {
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", getIntent().getStringExtra(EXTRA_Q_ID));
        // The uid and course id are JSON-encoded into the query string along with the token.
        HttpRequestFactory.<BaseResponse<VideoClass>>get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.videos", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<VideoClass>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<VideoClass>> response) {
                        // Assigned before showVideoClass so the field and the parameter refer to
                        // the same course.
                        videoClass = response.body().data;
                        showVideoClass(videoClass);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int code,String message) {
                        // Shows the network error state, whose button calls loadVideoClass again.
                        statusLayout.setStatus(StatusType.network_error);

                    }

                    @Override
                    public void onEmptyData(String message) {
                        // An empty response shows the no-data state instead of the content.
                        statusLayout.setStatus(StatusType.not_data);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_lxt:
                Intent intent = new Intent(this, ExercisesActivity.class);
                intent.putExtra(EXTRA_Q_ID, getIntent().getStringExtra(EXTRA_Q_ID));
                startActivity(intent);
                break;
            case R.id.layout_xxks:
                // Without a training URL the click does nothing.
                if (TextUtils.isEmpty(videoClass.getTraining_url())) {
                    return;
                }
                String url = String.format(videoClass.getTraining_url() + "?uid=%1$s&token=%2$s&qc_id=%3$s", UserStorage.getInstance(this).getUserId(), UserStorage.getInstance(this).getToken(), getIntent().getStringExtra(EXTRA_Q_ID));
                Intent trainingIntent = new Intent(this, WebActivity.class);
                trainingIntent.putExtra(WebActivity.EXTRA_URL, url);
                startActivity(trainingIntent);
                break;
        }
    }

    /**
     * Reports the played video without reacting to the result; every callback is empty.
     */
    private void recordPlay(String v_id) {
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", getIntent().getStringExtra(EXTRA_Q_ID));
        map.put("qv_id", v_id);
        HttpRequestFactory.<BaseResponse<Object>>get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.record", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int code,String message) {

                    }

                    @Override
                    public void onEmptyData(String message) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the course, whatever the request code, showing the loading state
        // first.
        if (RESULT_OK == resultCode) {
            statusLayout.setStatus(StatusType.loading);
            loadVideoClass();
        }
    }
}
