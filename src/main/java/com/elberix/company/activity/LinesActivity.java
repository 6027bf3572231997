/*
 * Shows and edits the batch lines of a project. It runs in two modes. With a "p_id" extra it loads
 * the lines from the server. Without one it uses the list passed in EXTRA_LINES, and if that list
 * is missing or empty it opens CreateLinesActivity at once. Results from the create and modify
 * screens are merged into linesList locally, without reloading. Pressing back hands the current
 * list to the caller as EXTRA_LINES with RESULT_OK.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.LinesAdapter;

import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Lines;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 批次设置
 */

public class LinesActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_PROJECT_ID = "p_id";
    public static final String EXTRA_LINES = "lines";

    private StatusLayout statusLayout;
    private LinesAdapter linesAdapter;
    private ArrayList<Lines> linesList;
    private String projectId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lines);
        initView();
        // Read by the literal "p_id", the same string as EXTRA_PROJECT_ID.
        projectId = getIntent().getStringExtra("p_id");
        if (!TextUtils.isEmpty(projectId)) {
            loadLines();
        } else {
            // Local mode sends no request. A missing or empty list becomes an empty list, and the
            // creation screen opens immediately. If the user cancels that screen, onActivityResult
            // finishes this activity because the list is still empty.
            linesList = (ArrayList<Lines>) getIntent().getSerializableExtra(EXTRA_LINES);
            statusLayout.setStatus(StatusType.successed);
            if(linesList==null || linesList.size()==0){
                linesList=new ArrayList<>();
                startActivityForResult(new Intent(this,CreateLinesActivity.class), RequestCodes.getInstance().getRequestCode(CreateLinesActivity.class));
            }else{
                linesAdapter.setLines(linesList);
                linesAdapter.notifyDataSetChanged();
            }
        }


    }

    public void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        linesAdapter = new LinesAdapter();
        listView.setAdapter(linesAdapter);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        // Retry after a network error simply calls loadLines again.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLines();
            }
        });

    }

    private void loadLines() {
        Map<String, Object> params = new HashMap<>();
        // The project id is only sent when present, so a retry in local mode sends just the uid.
        if (!TextUtils.isEmpty(projectId)) {
            params.put(EXTRA_PROJECT_ID, projectId);
        }
        params.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory
                .get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.GetLines", GsonUtil
                        .toJson(params), UserStorage.getInstance(this)
                        .getToken()))
                .tag(LinesActivity.this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Lines>>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        if (linesList == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(LinesActivity.this, message);
                        }

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(LinesActivity.this, true);
                    }

                    // Sets an empty list rather than null, so a later error shows a toast instead
                    // of the error page.
                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                        linesList = new ArrayList<>();
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Lines>>> response) {
                        // A cached response is ignored once lines exist, so it can only fill an
                        // empty screen.
                        if (response.isFromCache() && linesList != null) return;
                        linesList = response.body().data;
                        if (linesList == null || linesList.size() == 0) {
                            statusLayout.setStatus(StatusType.not_data);
                            // Null after an empty result, so a following error shows the full
                            // error page.
                            linesList = null;
                        } else {
                            statusLayout.setStatus(StatusType.successed);
                            linesAdapter.setLines(linesList);
                            linesAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the tapped item under "lines". The edited item comes back and is matched to the
        // list by l_id.
        Intent intent = new Intent(this, ModifyLinesActivity.class);
        intent.putExtra("lines",linesList.get(i));
        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyLinesActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_add:
                Intent intent = new Intent(this, CreateLinesActivity.class);
                intent.putExtra("p_id", projectId);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateLinesActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created line arrives under the key Lines.class.getSimpleName() and is appended. The
        // status is forced to the content state so the list shows even after an earlier empty
        // state.
        if(requestCode==RequestCodes.getInstance().getRequestCode(CreateLinesActivity.class)){
            if(resultCode==RESULT_OK){
                statusLayout.setStatus(StatusType.successed);
                if (linesList == null) {
                    linesList = new ArrayList<>();
                }
                linesList.add((Lines) data.getSerializableExtra(Lines.class.getSimpleName()));
                linesAdapter.setLines(linesList);
                linesAdapter.notifyDataSetChanged();
            }else{
                // Only an empty but non-null list closes the activity on cancel. This is the local
                // mode started with no lines, where backing out of creation leaves nothing to
                // show.
                if(linesList != null && linesList.size()==0){
                    finish();
                }
            }
        }else if(requestCode==RequestCodes.getInstance().getRequestCode(ModifyLinesActivity.class)){
            if(resultCode==RESULT_OK){
                // The returned line is located by l_id. The "delete" flag removes it; otherwise it
                // replaces the stored item. If no id matches, the list is left as it was.
                Lines line = (Lines) data.getSerializableExtra(Lines.class.getSimpleName());
                for(int i=0;i<linesList.size();i++){
                    if(line.getL_id().equals(linesList.get(i).getL_id())){
                        if(data.getBooleanExtra("delete", false)){
                            linesList.remove(i);
                        }else{
                            linesList.set(i, line);
                        }
                        break;
                    }
                }
                linesAdapter.setLines(linesList);
                linesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The launching Intent is reused as the result data, with the current list added. The
        // result is always RESULT_OK, even when nothing changed.
        Intent data = getIntent();
        data.putExtra(EXTRA_LINES,linesList);
        setResult(RESULT_OK, data);
        finish();
    }
}
