/*
 * Lists the user's bank cards so one can be picked and handed back to the caller. The caller may
 * pass the card currently chosen under EXTRA_BEAN; after each load the card with the same bc_id is
 * flagged so the adapter can show it. Tapping a row returns that card under the same key with
 * RESULT_OK and closes the screen. The list is fetched again on every onResume, so the list is
 * reloaded after the add-card screen closes. Adding a card requires the user's is_auth value to be
 * 2; otherwise a dialog leads to real-name verification.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.BanksAdapter;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import dialog.ConfirmDialog;

import response.HttpResponse;

import http.HttpRequestFactory;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.BankCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BanksActivity extends BaseActitity {
    /**
     * The same key carries the preselected card in and the chosen card back out.
     */
    public static final String EXTRA_BEAN = "bean";

    private ListView listView;

    private ArrayList<BankCard> bankCards;
    private BanksAdapter bankCardAdapter;
    private StatusLayout statusLayout;

    /**
     * May be null when the caller passed no card; then nothing is pre-flagged.
     */
    private BankCard selectedCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks);

        selectedCard = (BankCard) getIntent().getSerializableExtra(EXTRA_BEAN);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front.
        loadBankCards();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        bankCardAdapter = new BanksAdapter(this);
        listView.setAdapter(bankCardAdapter);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list last set on the adapter, so taps only reach rows from
                // a successful load.
                BankCard card = bankCards.get(position);
                card.setSelected(true);
                bankCardAdapter.notifyDataSetChanged();

                // Reuses the launching intent as the result intent, overwriting its EXTRA_BEAN
                // with the tapped card.
                Intent intent = getIntent();
                intent.putExtra(EXTRA_BEAN, card);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadBankCards() {
        // Every reload shows the loading state first, including retries from the error button.
        statusLayout.setStatus(StatusType.loading);

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Bankcard.lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<BankCard>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<BankCard>>> response) {
                        bankCards = response.body().data;
                        if (selectedCard != null) {
                            // Cards are matched by bc_id and only the first match is flagged.
                            for (BankCard bankCard : bankCards) {
                                if (bankCard.getBc_id().equals(selectedCard.getBc_id())) {
                                    bankCard.setSelected(true);
                                    break;
                                }
                            }
                        }

                        statusLayout.setStatus(StatusType.successed);
                        bankCardAdapter.setCards(bankCards);
                        bankCardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // A failure before any list loaded shows the error page with its retry
                        // button; after that the old list stays and only the message is toasted.
                        if (bankCards == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            statusLayout.setStatus(StatusType.successed);
                            ToastUtil.showMessage(BanksActivity.this, message);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // An empty reply shows the empty page even when an earlier list was on
                        // screen.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_add:
                // Only users whose is_auth is 2 may add a card.
                if (UserStorage.getInstance(this).getUserInfo().getIs_auth() == 2) {
                    Intent intent = new Intent(this, CreateCardActivity.class);
                    // The request code comes from RequestCodes for CreateCardActivity, so
                    // onActivityResult can recognise the reply with the same lookup.
                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateCardActivity.class));
                } else {
                    new ConfirmDialog(this).setMessage("您还没有进行实名认证\n请先进行实名验证")
                            .setConfirmText("前往认证")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(BanksActivity.this, RealNameActivity.class);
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

        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(CreateCardActivity.class)) {
            }
        }
    }
}
