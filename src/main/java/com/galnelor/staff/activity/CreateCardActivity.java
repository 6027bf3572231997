/*
 * Form for adding a new bank card or editing one passed in the "data" extra; the card number,
 * phone and chosen bank are gathered into a BankCard. Edits to either text field and each bank
 * choice rerun updateSubmitState, which enables submit only when all three are filled. The bank
 * list is fetched on the first tap of the bank field and cached for later taps. Submitting hands
 * the card to VerifyBankCardActivity, and when that returns RESULT_OK this screen also returns
 * RESULT_OK and finishes.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import listener.OnDismissListener;

import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.andreabaccega.widget.FormEditText;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.staff.bean.Bank;
import com.galnelor.staff.bean.BankCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateCardActivity extends BaseActitity {
    /**
     * Key used both to receive the card to edit and to pass the filled card on to the verification
     * screen.
     */
    public static final String EXTRA_DATA = "data";

    private TextView titleText;
    private TextView nameText;
    private TextView bankText;
    private FormEditText cardEdit;
    private SuperButton submitButton;
    private EditText phoneEdit;

    private BankCard bankCard;
    private Dialog progressDialog;
    /**
     * Null until the first bank list request succeeds; after that, taps show the picker straight
     * from this cache.
     */
    private ArrayList<Bank> banks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        initViews();
        initData();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        titleText = (TextView) findViewById(R.id.tv_title);
        bankText = (TextView) findViewById(R.id.tv_bank);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        cardEdit = (FormEditText) findViewById(R.id.edit_card);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        cardEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        progressDialog = new LoadingDialog(this);
        // When the card field loses focus with fewer than 16 characters, for example a 15-digit
        // number, an error is shown on it; this does not change whether submit is enabled.
        cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    if (cardEdit.getText().toString().length() < 16)
                        cardEdit.setError("银行卡位数输入有误");
            }
        });
    }

    private void initData() {
        UserInfo userInfo = UserStorage.getInstance(CreateCardActivity.this).getUserInfo();
        nameText.setText(userInfo.getUsername());
        //判断跳转进来的银行卡是否为null
        bankCard = (BankCard) getIntent().getSerializableExtra(EXTRA_DATA);
        // In edit mode the stored card number appears only in the hint after a masked prefix, and
        // the field itself stays empty. Otherwise an empty BankCard is created for the picker and
        // submit to fill.
        if (bankCard != null) {
            titleText.setText("编辑银行卡");
            submitButton.setText("确认修改");
            cardEdit.setHint("**** **** **** " + bankCard.getCardno());
            phoneEdit.setText(bankCard.getMobile());
            bankText.setText(bankCard.getBank_name());
            cardEdit.requestFocus();
        } else {
            bankCard = new BankCard();
        }
        // Sets the initial button state; in edit mode the prefilled phone and bank do not enable
        // it, because the card field is still empty.
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bank:
                if (banks == null)
                    loadBanks((TextView) v);
                else
                    showBankPicker((TextView) v, banks);
                break;
            case R.id.btn_submit:
                // The fields are copied into the BankCard only at submit time, while the bank name
                // and code were already set when a bank was picked.
                bankCard.setCardno(cardEdit.getText().toString());
                bankCard.setMobile(phoneEdit.getText().toString());
                Intent intent = new Intent(this, VerifyBankCardActivity.class);
                intent.putExtra(EXTRA_DATA, bankCard);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(VerifyBankCardActivity.class));
                break;
        }
    }

    /**
     * Shows the loading dialog, requests the bank list for the uid, caches it and opens the picker
     * on success; an error or an empty list only shows a toast and leaves banks null, so the next
     * tap retries.
     */
    private void loadBanks(TextView bankText) {
        progressDialog.show();

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Bankcard.banklist", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Bank>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateCardActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(CreateCardActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Bank>>> response) {
                banks = response.body().data;
                showBankPicker(bankText, banks);
            }

            @Override
            public void onFinish() {
                // Runs after every outcome, so the loading dialog is always closed once the
                // request ends.
                progressDialog.dismiss();
            }
        });
    }

    //选择银行
    private void showBankPicker(TextView textView, ArrayList<Bank> banks) {
        // The label is marked selected while the picker is open; both picking a row and dismissing
        // the picker clear it.
        textView.setSelected(true);
        // Picking a row copies that bank's code, turned into a string, and its name into the
        // BankCard, shows the bank on the label and rechecks the submit state.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Bank address_other = banks.get(options1);
                bankCard.setBankcode(address_other.getCode() + "");
                bankCard.setBank_name(address_other.getText());

                // 返回的分别是三个级别的选中位置
                textView.setText(address_other.toString());
                textView.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(
                0x3C000000).setLineSpacingMultiplier(1.6f).setItemsVisibleCount(7).build();
        // Preselects the row whose name equals the current label text; when nothing matches, such
        // as on first use with an empty label, index stays 0 and the first bank is preselected.
        int index = 0;
        for (int i = 0; i < this.banks.size(); i++) {
            if (banks.get(i).getText().equals(textView.getText())) {
                index = i;
                break;
            }
        }

        pickerView.setSelectOptions(index);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(this.banks);
        pickerView.show();
    }

    /**
     * Checks the card, then the bank label, then the phone; submit is enabled only when all three
     * are non-empty, and each branch calls applyShape after setEnabled. testValidity runs the card
     * field's validators whenever it has text, which can show its error while the user is still
     * typing.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(cardEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            cardEdit.testValidity();
            if (TextUtils.isEmpty(bankText.getText())) {
                submitButton.setEnabled(false);
                submitButton.applyShape();
            } else {
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    submitButton.setEnabled(false);
                    submitButton.applyShape();
                } else {
                    submitButton.setEnabled(true);
                    submitButton.applyShape();
                }
            }
        }
    }

    /**
     * Assigned as a field initializer, so it exists before onCreate calls initViews, which
     * registers it on both fields; each text change reruns the submit check.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the verification screen closes this form and passes
        // RESULT_OK on; a cancelled verification leaves the form open for edits.
        if (resultCode == RESULT_OK)
            if (requestCode == RequestCodes.getInstance().getRequestCode(VerifyBankCardActivity.class)) {
                setResult(RESULT_OK);
                finish();
            }
    }
}
