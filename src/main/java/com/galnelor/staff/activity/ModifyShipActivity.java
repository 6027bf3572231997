/*
 * Shows a form that edits the shipping address passed in the intent, or creates a new one when
 * none is passed, and sends it to the server. Region choice uses a three-level picker. The
 * picker's province list is fetched once and cached in three parallel lists. The chosen names are
 * stored on the ship field, which submit later reads. updateSubmitState enables the submit button
 * only when the name, phone, region and street fields are all filled.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.activity.NavigationActivity;
import com.elberix.company.constant.Region;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.City;
import com.galnelor.staff.bean.Province;
import com.galnelor.staff.bean.Ship;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建收货地址/修改收货地址
 *
 *      (传入Ship)修改
 *      (不传Ship)新增
 *
 **/
public class ModifyShipActivity extends BaseActitity {

    //用户需要修改的收货地址，若为空，则创建收货地址
    public final static String EXTRA_DATA = "data";

    private TextView titleView;

    private EditText nameEdit;

    /*手机号*/
    private EditText phoneEdit;

    /*市区*/
    private TextView cityView;

    /*街道地址*/
    private EditText addressEdit;

    //提交按钮
    private SuperButton submitButton;

    //设为默认
    private SuperTextView switchLayout;

    //loading dialog
    private Dialog loadingDialog;

    //收货地址
    private Ship ship;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_ship);
        // initViews must run first: fillShipData writes into the views it looks up, and its
        // setText calls then fire the already attached text watcher, which sets the button state.
        initViews();
        fillShipData();
    }

    /**
     * Cached region tree, null until a load succeeds; onEmptyData resets it to null, so the next
     * tap on the region field fetches again.
     */
    private ArrayList<Province> provinces;

    /**
     * cities.get(i) holds the cities of provinces.get(i), in the same order.
     */
    private ArrayList<ArrayList<City>> cities;

    /**
     * areas.get(i).get(j) holds the area names of city j of province i, the nested shape the
     * picker takes for its third column.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areas;

    private void initViews() {
        cityView = (TextView) findViewById(R.id.tv_city);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        switchLayout = (SuperTextView) findViewById(R.id.layout_switch);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
        loadingDialog = new LoadingDialog(this);
    }

    private void fillShipData() {
        // A Ship in the extra means edit mode; otherwise an empty Ship is made, so later code can
        // set region fields and read getAddr_id without null checks.
        ship = (Ship) getIntent().getSerializableExtra(EXTRA_DATA);
        if (ship != null) {
            titleView.setText("编辑收货地址");
            submitButton.setText("确认修改");
            nameEdit.setText(ship.getReceiver());
            phoneEdit.setText(ship.getReceiver_phone());
            cityView.setText(ship.getProvince() + ship.getCity() + ship.getArea());
            addressEdit.setText(ship.getAddr());

            boolean switchChecked = "1".endsWith(ship.getIs_default());
            switchLayout.setSwitchIsChecked(switchChecked);

            nameEdit.requestFocus();
            // Puts the cursor at the end of the prefilled name; a passed Ship is expected to have
            // a non-null receiver.
            nameEdit.setSelection(ship.getReceiver().length());
        } else {
            ship = new Ship();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
                // The first tap loads and caches the region tree; later taps reuse it.
                if (provinces == null) {
                    loadProvincesAndShowPicker((TextView) v);
                } else {
                    showAddressPicker((TextView) v, provinces, cities, areas);
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Shows the loading dialog, which onFinish always dismisses, then fetches the provinces. On
     * success each Province is flattened into cities and areas, so province i, city j, area k map
     * to the picker index path (i, j, k). The picker then opens. On error the cache is left as it
     * was.
     */
    private void loadProvincesAndShowPicker(final TextView tagetView) {
        loadingDialog.show();
        Region.obtainProvinces(this, new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showMessage(ModifyShipActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                provinces = null;
                ToastUtil.showMessage(ModifyShipActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {

                provinces = response.body().data;

                cities = new ArrayList<>();
                areas = new ArrayList<>();

                for (Province province : provinces) {
                    cities.add(province.getCity());
                    ArrayList<ArrayList<String>> areaArray = new ArrayList<>();
                    for (City city : province.getCity()) {
                        areaArray.add(city.getArea());
                    }
                    areas.add(areaArray);
                }

                showAddressPicker(tagetView, provinces, cities, areas);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds an OptionsPickerView over the three parallel lists, preselects the ship's current
     * region and writes the choice back to both ship and targetView. targetView is marked selected
     * while the picker is open; both a selection and a dismiss clear it.
     */
    private void showAddressPicker(final TextView targetView, final ArrayList<Province> provinceList, final ArrayList<ArrayList<City>> cityList, final ArrayList<ArrayList<ArrayList<String>>> areaList) {

        targetView.setSelected(true);
        final OptionsPickerView pickerView = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1, options2 and options3 are column indices; the area comes from
                        // city.getArea(), the same list placed in areaList during loading.
                        Province province = provinceList.get(options1);
                        City city = cityList.get(options1).get(options2);
                        String area = city.getArea().get(options3);

                        ship.setProvince(province.getProvince_name());
                        ship.setCity(city.getCity_name());
                        ship.setArea(area);

                        String text = province.getProvince_name() + city.getCity_name() + city.getArea().get(options3);
                        targetView.setText(text);
                        targetView.setSelected(false);
                        // cityView has no text watcher, so the button state is refreshed here.
                        updateSubmitState();

                    }
                }
        )
                .setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3C000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();


        //设置默认选中的三级项目
        int provinceIndex = 0;
        // Preselection matches by name and falls back to index 0 when nothing matches. For a new
        // Ship with unset fields, the picker opens at the first province, city and area.
        for (int i = 0; i < provinceList.size(); ++i) {
            Province province = provinceList.get(i);
            if (province.getProvince_name().equals(ship.getProvince())) {
                provinceIndex = i;
                break;
            }
        }

        int cityIndex = 0;
        int areaIndex = 0;
        ArrayList<City> cityArray = cityList.get(provinceIndex);
        for (int i = 0; i < cityArray.size(); ++i) {
            City city = cityArray.get(i);
            if (city.getCity_name().equals(ship.getCity())) {
                cityIndex = i;
                // The area loop has no break, so if a name repeats, the last match wins; the outer
                // break stops at the first matching city.
                for (int j = 0; j < city.getArea().size(); ++j) {
                    String area = city.getArea().get(j);
                    if (area.equals(ship.getArea())) {
                        areaIndex = j;
                    }
                }
                break;
            }
        }
        pickerView.setSelectOptions(provinceIndex, cityIndex, areaIndex);

        pickerView.setOnDismissListener(new listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                targetView.setSelected(false);
            }
        });
        pickerView.setPicker(provinceList, cityList, areaList);

        pickerView.show();

    }

    /**
     * Each empty check disables the button and returns. applyShape follows every setEnabled so the
     * SuperButton redraws for its new state. Example: name and phone filled but the region empty
     * gives a disabled button.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        if (TextUtils.isEmpty(cityView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        if (TextUtils.isEmpty(addressEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        submitButton.setEnabled(true);
        submitButton.applyShape();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change to the name, phone or street field.
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Builds the parameters from the edit fields, the switch and the region names stored on ship.
     * It sends them as URI-encoded JSON in a GET query, with the method name and the user token.
     * On success it returns RESULT_OK to the caller and closes.
     */
    private void submit() {
        Map<String, String > params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // addr_id is sent only when the ship carries one, which happens only in edit mode.
        if (!TextUtils.isEmpty(ship.getAddr_id())) {
            params.put("addr_id", ship.getAddr_id());
        }
        params.put("receiver", nameEdit.getText().toString());
        params.put("receiver_phone", phoneEdit.getText().toString());
        params.put("province", ship.getProvince());
        params.put("city", ship.getCity());
        params.put("area", ship.getArea());
        params.put("addr", addressEdit.getText().toString());
        // The switch state is sent as the string 1 or 0.
        params.put("is_default", switchLayout.getSwitchIsChecked() ? "1" : "0");

        loadingDialog.show();
        Log.e(this.getClass().getCanonicalName(), GsonUtil.toJson(params));
        http.HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Address.Modify", Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .cacheMode(cache.CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A null message falls back to the generic network error string.
                        if (message == null) {
                            ToastUtil.showMessage(ModifyShipActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(ModifyShipActivity.this, message);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(ModifyShipActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The intent extra, not ship, picks the message, because ship is never
                        // null after fillShipData.
                        if (getIntent().getSerializableExtra(EXTRA_DATA) != null) {
                            ToastUtil.showMessage(ModifyShipActivity.this, "修改成功");
                        } else {
                            ToastUtil.showMessage(ModifyShipActivity.this, "创建成功");
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When NavigationActivity returns RESULT_OK under its registered request code, the button
        // state is checked again.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(NavigationActivity.class)) {
                updateSubmitState();
            }
        }
    }
}
