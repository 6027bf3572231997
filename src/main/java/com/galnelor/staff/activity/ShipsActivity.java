/*
 * Lists the current user's saved addresses (Ship objects) and lets the user add, delete or mark
 * one as default. Each server call is a GET whose query string carries a method name, a JSON data
 * payload and the token. Every successful change calls loadShips again, so the adapter and the
 * StatusLayout always show what the server returned. In select mode, set by the EXTRA_NEED extra,
 * tapping a row returns that Ship to the caller. Adding opens ModifyShipActivity, and its
 * RESULT_OK triggers a reload.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ShipAdapter;
import dialog.ConfirmDialog;
import http.HttpRequestFactory;
import response.HttpResponse;
import cache.CacheMode;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Ship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShipsActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    private StatusLayout statusLayout;
    /**
     * Replaced on each successful load and used by onItemClick to turn a row position into a Ship.
     * It stays null until the first load succeeds.
     */
    private ArrayList<Ship> ships;
    private ShipAdapter shipAdapter;
    private ListView shipListView;
    /**
     * Read from the intent before initViews, because the adapter is built with it. It also
     * controls whether a row tap returns a result.
     */
    private boolean needSelect;
    public static final String EXTRA_NEED = "need";
    /**
     * Shown before delete and set-default requests. Each onFinish checks isShowing first, so the
     * first load, which never shows it, is unaffected.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ships);
        needSelect = getIntent().getBooleanExtra(EXTRA_NEED, false);
        initViews();
        loadShips();
    }

    /**
     * String.format fills the URL by position: %1$s is the method name, %2$s the JSON data and
     * %3$s the token.
     */
    private void loadShips() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s",
                "Address.Lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Ship>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Ship>>> response) {
                        // The new list is handed to the adapter before the status is chosen. For
                        // example, a list of 3 shows the content, and a list of 0 shows the
                        // no-data state.
                        ships = response.body().data;
                        shipAdapter.setShips(ships);
                        if (ships.size() > 0) {
                            statusLayout.setStatus(StatusType.successed);
                        } else {
                            statusLayout.setStatus(StatusType.not_data);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        // Shows the relogin dialog with true, while deleteShip passes false for
                        // the same case.
                        DialogUtils.showReloginDialog(ShipsActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Shows the network-error state, whose retry button, set in initViews,
                        // calls loadShips again.
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    private void initViews() {
        shipListView = (ListView) findViewById(R.id.lv_content);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);

        // The retry runs the full loadShips request again, so there is no separate retry path.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShips();
            }
        });
        shipAdapter = new ShipAdapter(needSelect);
        shipListView.setAdapter(shipAdapter);
        shipListView.setOnItemClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // The list starts in the loading state until one of loadShips' callbacks replaces it.
        statusLayout.setStatus(StatusType.loading);
    }


    /**
     * Sends the whole Ship as JSON. On success it reloads the list, so the new default shows as
     * the server stored it. Unlike deleteShip, failures here change the StatusLayout state instead
     * of showing a toast.
     */
    private void modifyShip(Ship ship) {
        // the address JSON holds user text, so it is encoded before going into the query string
        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s",
                "Address.Modify", Uri.encode(GsonUtil.toJson(ship)), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        loadShips();
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(ShipsActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_add:
                openAddShip();
                break;
            case R.id.btn_delete:
                // The adapter must put the row's Ship in the delete button's tag. The final local
                // is captured by the confirm listener below.
                final Ship ship = (Ship) v.getTag();
                new ConfirmDialog(this).setTitleText("提示").setMessage("确定删除改地址？")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .setCancelListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Deletion runs only from the confirm button. Cancel just closes the
                        // dialog.
                        deleteShip(ship);
                    }
                }).show();
                break;
            case R.id.checkBox:
                // Only an unselected checkbox acts, so tapping the current default does nothing.
                // The tagged Ship is changed in place before the request. The reload that follows
                // replaces it with server data.
                if (!v.isSelected()) {
                    if (!v.isSelected()) {
                        loadingDialog.show();
                        Ship tag = (Ship) v.getTag();
                        tag.setIs_default("1");
                        modifyShip(tag);
                    }
                }
                break;
        }
    }

    /**
     * The request uses NO_CACHE. On success it toasts the server's message and reloads. Errors
     * show a toast instead of switching the StatusLayout, so the list stays visible.
     */
    private void deleteShip(Ship ship) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("addr_id", ship.getAddr_id());
        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s",
                "Address.del", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(ShipsActivity.this, response.getMessage());
                        loadShips();
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(ShipsActivity.this, false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(ShipsActivity.this, message);
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from ModifyShipActivity triggers a reload. Cancelling the add screen
        // leaves the list as it is.
        if (requestCode == RequestCodes.getInstance().getRequestCode(ModifyShipActivity.class)) {
            if (resultCode == Activity.RESULT_OK) {
                loadShips();
            }
        }
    }

    /**
     * Called from the image_add click. The request code from RequestCodes is the one
     * onActivityResult compares against.
     */
    public void openAddShip() {
        Intent intent = new Intent();
        intent.setClass(this, ModifyShipActivity.class);
        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyShipActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside select mode, row taps do nothing. In select mode, the tapped Ship is added to
        // the launching intent under its simple class name and returned with RESULT_OK.
        if (needSelect) {
            Intent intent = getIntent();
            intent.putExtra(Ship.class.getSimpleName(), ships.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
