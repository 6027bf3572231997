/*
 * Shows the signed-in user's bank cards in a list, fetching them from the server on every resume
 * and again after a card is added through CreateCardActivity. loadCards sends the user id and
 * token in a GET query. On success it hands the returned list to the adapter and shows the list in
 * place of the empty-state image; an empty result swaps them back. One specific server error code,
 * and a local auth check on the add button, both offer the user a ConfirmDialog that leads to
 * RealNameActivity. Setup tints the status and navigation bars with one dark colour.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import app.adapter.BankCardAdapter;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.BankCard;
import com.yanzhenjie.sofia.StatusBar;
import com.yanzhenjie.sofia.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCardActivity extends BaseActitity {
    private ListView listView;
    /**
     * Last list returned by the server; the same list object is handed to the adapter in
     * onSuccess.
     */
    private ArrayList<BankCard> cards;
    private BankCardAdapter adapter;
    /**
     * View with id image, shown instead of the list when the server reports no cards; its
     * visibility is always set opposite to the list's.
     */
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched on first display and
        // again each time the user comes back to this screen, for example from RealNameActivity.
        loadCards();
    }

    private void initViews() {
        listView = findViewById(R.id.listView);
        adapter = new BankCardAdapter(this);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.image);

        // The same colour is applied through both StatusBar and StatusBarUtils, so both bars end
        // up matching.
        StatusBar.with(this)
                .navigationBarBackground(Color.parseColor("#282c36"))
                .statusBarBackground(Color.parseColor("#282c36"));
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#282c36"));
    }

    private void loadCards() {
        Map<String, Object> data = new HashMap<>();
        // The payload is a one-entry map serialized by GsonUtil, so the query carries
        // data={"uid":...} alongside the method name and token.
        data.put("uid", UserStorage.getInstance(this).getUserId());

        // The positional placeholders take, in order, the method name, the JSON payload and the
        // token; tag(this) attaches this activity as the request's tag.
        HttpRequestFactory.get(String.format("https://app.example?method=%1$s&data=%2$s&token=%3$s", "Bankcard.lists", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<BankCard>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<BankCard>>> response) {
                        cards = response.body().data;
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The adapter only redraws after notifyDataSetChanged, so setCards alone
                        // would leave the old rows on screen.
                        adapter.setCards(cards);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Only this error code gets special handling; every other code shows the
                        // server's message as a toast. Confirming opens RealNameActivity, while
                        // cancelling also finishes this screen, so the card list is not left open
                        // behind the prompt.
                        if (errorCode == -315301) {
                            ConfirmDialog dialog = new ConfirmDialog(MyCardActivity.this);
                            dialog.setMessage("您还没有进行实名认证\n请先进行实名验证");
                            dialog.setConfirmText("前往认证");
                            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyCardActivity.this, RealNameActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.setCancelText("取消");
                            dialog.setCancelListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            // Back and outside taps cannot dismiss the dialog, so the user must
                            // pick one of the two buttons.
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            ToastUtil.showMessage(MyCardActivity.this, errorMsg);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // An empty result hides the list and shows the empty image, the reverse of
                        // onSuccess.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_add:
                // CreateCardActivity opens only when the stored user info reports an is_auth value
                // of 2. Any other value shows a dialog that offers RealNameActivity; it sets no
                // cancel listener and never calls finish, so the list stays open.
                if (2 == UserStorage.getInstance(this).getUserInfo().getIs_auth()) {
                    // The request code comes from RequestCodes keyed by the target class, the same
                    // lookup that onActivityResult compares against.
                    startActivityForResult(new Intent(this, CreateCardActivity.class), RequestCodes.getInstance().getRequestCode(CreateCardActivity.class));
                } else {
                    new ConfirmDialog(this)
                            .setMessage("您还没有进行实名认证\n请先进行实名验证")
                            .setConfirmText("前往认证")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyCardActivity.this, RealNameActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setCancelText("取消")
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when both the result is OK and the code matches the card-creation
        // request.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(CreateCardActivity.class)) {
            loadCards();
        }
    }
}
