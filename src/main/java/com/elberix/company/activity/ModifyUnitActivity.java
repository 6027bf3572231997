/*
 * Lets the user edit an existing unit's registration details, prefilled from a UnitDetails passed
 * in the launching intent. The user can switch between a personal form and a unit form, edit the
 * text fields, replace three document photos and pick a manager from a list fetched from the
 * server. Every text change, radio toggle, photo change and manager pick reruns updateSubmitState,
 * which enables the submit button only when the active form is complete. Uploaded photos and the
 * chosen manager are written into unitDetails. submitModify reads them from there to build the
 * request.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.ResultPopupWindow;
import app.user.UserStorage;
import app.util.ToastUtil;

import adapter.UploadPhotoAdapter;

import listener.OnDismissListener;
import http.HttpRequestFactory;
import cache.CacheMode;
import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.elberix.company.bean.FileInfo;
import com.elberix.company.bean.Manager;
import com.elberix.company.bean.UnitDetails;
import com.elberix.company.bean.UploadPhoto;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.IdCardUtil;
import com.galnelor.base.util.PictureSelectHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sunfusheng.glideimageview.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyUnitActivity extends BaseActitity implements View.OnFocusChangeListener {

    /**
     * Intent key for the UnitDetails to edit. fillUnitData reads it without a null check, so the
     * launching intent must carry it.
     */
    public static final String EXTRA_COMPANY = "company";

    private StillGridView gridView;

    private TextView tvDesc;

    /**
     * Holds the server-side ids of the three photos and of the manager. Uploads, deletions and
     * manager picks update it, and submitModify reads it.
     */
    private UnitDetails unitDetails;

    private UploadPhotoAdapter photoAdapter;

    /**
     * Always three slots in a fixed order: 0 is the ID card image, 1 the licence and 2 the bank
     * licence. The position switches in uploadPhoto and onClick depend on this order.
     */
    private ArrayList<UploadPhoto> photos = new ArrayList<>();

    private RadioButton radioSingle;

    private RadioButton radioUnit;

    private View layoutUnit;

    private View layoutAddr;

    private EditText editUnitName;

    private EditText editName;

    private EditText editCard;

    private EditText editUnitLink;

    private EditText editAddr;

    private TextView tvName;

    private TextView tvCard;

    private TextView tvLink;

    private TextView tvManager;

    private ImageView managerAvatar;

    private SuperButton btnSubmit;

    /**
     * Index of the photo slot last tapped in the grid. uploadPhoto's success callback uses it to
     * decide which slot and which unitDetails field get the new file.
     */
    private int selectedPosition;

    private Dialog dialog;

    /**
     * Stays null until loadManagers succeeds. The list is then kept, so later clicks open the
     * picker without another request.
     */
    private ArrayList<Manager> managers;

    /**
     * Shared by all five edit fields. onTextChanged fires on every edit, including programmatic
     * setText calls in fillUnitData, so the button state is recomputed each time.
     */
    TextWatcher textWatcher = new TextWatcher() {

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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_unit);
        // Views and listeners must exist before fillUnitData runs. Its setChecked and setText
        // calls trigger the listeners, which call updateSubmitState on these fields.
        initViews();
        fillUnitData();
    }

    private void initViews() {
        radioSingle = (RadioButton) findViewById(R.id.radio_single);
        radioUnit = (RadioButton) findViewById(R.id.radio_unit);
        layoutUnit = findViewById(R.id.layout_unit);


        editUnitName = (EditText) findViewById(R.id.edit_unit_name);
        editName = (EditText) findViewById(R.id.edit_name);
        editCard = (EditText) findViewById(R.id.edit_card);
        layoutAddr = findViewById(R.id.layout_addr);
        editAddr = (EditText) findViewById(R.id.edit_addr);
        editUnitLink = (EditText) findViewById(R.id.edit_unit_link);

        tvManager = (TextView) findViewById(R.id.tv_manager);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvLink = (TextView) findViewById(R.id.tv_link);


        gridView = (StillGridView) findViewById(R.id.gridView);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        btnSubmit = (SuperButton) findViewById(R.id.btn_submit);
        btnSubmit.setText("确认修改");

        editUnitName.setOnFocusChangeListener(this);
        editName.setOnFocusChangeListener(this);
        editCard.setOnFocusChangeListener(this);
        editAddr.setOnFocusChangeListener(this);
        editUnitLink.setOnFocusChangeListener(this);

        editUnitName.addTextChangedListener(textWatcher);
        editName.addTextChangedListener(textWatcher);
        editCard.addTextChangedListener(textWatcher);
        editUnitLink.addTextChangedListener(textWatcher);
        editAddr.addTextChangedListener(textWatcher);

        // Only a slot with no path opens the picker. A filled slot must first be cleared through
        // its delete button, which is handled in onClick.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof UploadPhoto) {
                    UploadPhoto photo = (UploadPhoto) object;
                    // Recorded before the picker opens, because the picker result comes back later
                    // in onActivityResult with no slot information.
                    selectedPosition = position;
                    if (TextUtils.isEmpty(photo.getPath())) {
                        pickPhoto();
                    }
                }
            }
        });

        // updateSubmitState runs whether the button was checked or unchecked, since the
        // required-field rules depend on which form is active. Only checking it changes the
        // layout: the unit block is hidden, the address block is shown and the labels switch to
        // the personal wording.
        radioSingle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutUnit.setVisibility(View.GONE);
                    layoutAddr.setVisibility(View.VISIBLE);
                    tvName.setText("个人姓名");
                    tvCard.setText("个人身份证号");
                    tvLink.setText("个人联系方式");
                }
                updateSubmitState();
            }
        });

        // The mirror of the listener above: checking shows the unit block, hides the address block
        // and switches the labels to the unit wording.
        radioUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutUnit.setVisibility(View.VISIBLE);
                    layoutAddr.setVisibility(View.GONE);
                    tvName.setText("法人姓名");
                    tvCard.setText("法人身份证号");
                    tvLink.setText("企业联系方式");
                }
                updateSubmitState();
            }
        });

        tvDesc.setText(Html.fromHtml("<font size=\"28\" color=\"#ff9b00\">* 营业执照</font><font size=\"28\" color=\"#666666\"> 及 </font><font size=\"28\" color=\"#ff9b00\">银行开户许可</font><font size=\"28\" color=\"#666666\"> 可不上传</font>"));

        SuperTextView superTextView = (SuperTextView) findViewById(R.id.super_manager);
        // The first tap fetches managers and shows the picker when the response arrives. Later
        // taps reuse the cached list.
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {

            @Override
            public void onClick(final SuperTextView superTextView) {
                hideKeyboard();
                if (managers == null) {
                    loadManagers(superTextView);
                } else {
                    showManagerPicker(superTextView, managers);
                }
            }
        });

        dialog = new LoadingDialog(this);

    }

    private void pickPhoto() {
        PictureSelectHelper.openImagePicker(this);
    }

    private void fillUnitData() {
        // Type "1" selects the unit form. Any other value, including null, selects the personal
        // form. setChecked fires the radio listeners above, so the layouts and labels follow.
        unitDetails = (UnitDetails) getIntent().getSerializableExtra(EXTRA_COMPANY);
        editName.setText(unitDetails.getCorporation());
        if ("1".equals(unitDetails.getType())) {
            radioUnit.setChecked(true);
            editUnitName.setText(unitDetails.getUnit_name());
            // The selection is set from the stored string's length, so getUnit_name must not be
            // null when the type is "1". The same holds for getCorporation in the else branch.
            editUnitName.setSelection(unitDetails.getUnit_name().length());
        } else {
            radioSingle.setChecked(true);
            editName.setSelection(unitDetails.getCorporation().length());
        }
        editCard.setText(unitDetails.getCorporation_idcode());
        editAddr.setText(unitDetails.getAddr());
        editUnitLink.setText(unitDetails.getTel());

        // Each slot's path starts as the stored image URI. An empty URI leaves the slot tappable
        // for picking.
        UploadPhoto photo = new UploadPhoto();
        photo.setName("法人身份证正面");
        photo.setCanEdit(true);
        photo.setPath(unitDetails.getCorporation_idpic_uri());
        photos.add(photo);

        photo = new UploadPhoto();
        photo.setName("营业执照正面");
        photo.setCanEdit(true);
        photo.setPath(unitDetails.getLicence_pic_uri());
        photos.add(photo);

        photo = new UploadPhoto();
        photo.setName("银行开户许可");
        photo.setCanEdit(true);
        photo.setPath(unitDetails.getBank_licence_pic_uri());
        photos.add(photo);

        photoAdapter = new UploadPhotoAdapter(photos);
        gridView.setAdapter(photoAdapter);

        managerAvatar = (ImageView) findViewById(R.id.image_manager);
        tvManager.setText(unitDetails.getManager_name());
        ImageLoader.with(managerAvatar).loadCircle(unitDetails.getManager_avatar(), R.mipmap.image_default_user_circle);

    }

    /**
     * Checks fields in a fixed order and disables the button at the first failure. applyShape is
     * called on every path so the button redraws for its new enabled state. The unit name is
     * checked only when the personal form is not selected, and must be 1 to 15 characters. The
     * name must also be 1 to 15 characters, so a 16-character name disables the button. The ID
     * number must be non-empty and pass IdCardUtil. The address is required only on the personal
     * form. The contact and manager label must be non-empty. Photos are not checked here.
     */
    private void updateSubmitState() {
        if (!radioSingle.isChecked()) {
            if (TextUtils.isEmpty(editUnitName.getText().toString()) || editUnitName.getText().toString().length() > 15) {
                btnSubmit.setEnabled(false);
                btnSubmit.applyShape();
                return;
            }
        }
        if (TextUtils.isEmpty(editName.getText().toString()) || editName.getText().toString().length() > 15) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        if (TextUtils.isEmpty(editCard.getText().toString())) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        if (IdCardUtil.isInvalid(editCard.getText().toString())) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        if (radioSingle.isChecked() && TextUtils.isEmpty(editAddr.getText().toString())) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        if (TextUtils.isEmpty(editUnitLink.getText().toString())) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        if (TextUtils.isEmpty(tvManager.getText().toString())) {
            btnSubmit.setEnabled(false);
            btnSubmit.applyShape();
            return;
        }
        btnSubmit.setEnabled(true);
        btnSubmit.applyShape();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, and its compressed path is uploaded
                    // into the slot stored in selectedPosition.
                    uploadPhoto(medias.get(0).getCompressPath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the file as multipart with the user id and the file name, which is the last path
     * segment: "/sdcard/a/b.jpg" gives "b.jpg". On success the slot shows the local path, and the
     * server's insert id goes into the unitDetails field for that slot. On error only a toast is
     * shown, and the slot and unitDetails stay unchanged. onFinish always closes the loading
     * dialog.
     */
    private void uploadPhoto(final String path) {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        String[] temp = path.split("/");
        data.put("name", temp[temp.length - 1]);
        HttpRequestFactory.post("https://api.example")
                .tag(this)
                .isMultipart(true)
                .params("method", "File.Set")
                .params("data", GsonUtil.toJson(data))
                .params("token", UserStorage.getInstance(this).getToken())
                .params("file", new File(path))
                .execute(new JsonCallback<BaseResponse<FileInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<FileInfo>> data) {
                        FileInfo fileInfo = data.body().data;
                        photoAdapter.getPhoto(selectedPosition).setPath(path);
                        photoAdapter.notifyDataSetChanged();
                        switch (selectedPosition) {
                            case 0:
                                unitDetails.setCorporation_idpic(fileInfo.getInsertId());
                                break;
                            case 1:
                                unitDetails.setLicence_pic(fileInfo.getInsertId());
                                break;
                            case 2:
                                unitDetails.setBank_licence_pic(fileInfo.getInsertId());
                                break;
                            default:
                                break;
                        }
                        updateSubmitState();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        ToastUtil.showMessage(ModifyUnitActivity.this, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only the ID card slot is required before submitting. The licence and bank slots
                // may be empty.
                if (TextUtils.isEmpty(photos.get(0).getPath())) {
                    ToastUtil.showMessage(this, "请上传法人身份证扫描件");
                    return;
                }
                submitModify();
                break;
            case R.id.image_delete:
                // The delete view's tag must hold the slot index as an Integer. Clearing both the
                // path and the matching unitDetails id keeps submitModify from sending a removed
                // photo.
                int position = (int) v.getTag();
                photoAdapter.getPhoto(position).setPath(null);
                photoAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        unitDetails.setCorporation_idpic(null);
                        break;
                    case 1:
                        unitDetails.setLicence_pic(null);
                        break;
                    case 2:
                        unitDetails.setBank_licence_pic(null);
                        break;
                    default:
                        break;
                }
                updateSubmitState();
                break;
        }
    }

    /**
     * Opens a single-column picker over managers and shows the up arrow while it is open. A
     * selection updates the label, stores the manager's uid in unitDetails, loads their avatar,
     * restores the down arrow and rechecks the button.
     */
    private void showManagerPicker(final SuperTextView superTextView, final ArrayList<Manager> managers) {
        superTextView.setRightIcon(getResources().getDrawable(R.mipmap.icon_arrow_up));
        com.bigkoo.pickerview.OptionsPickerView pvOptions = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Manager manager = managers.get(options1);
                tvManager.setText(manager.toString());
                unitDetails.setManager(manager.getUid());
                ImageLoader.with(managerAvatar).loadCircle(manager.getAvatar(), R.mipmap.image_default_user_circle);
                superTextView.setRightString("");
                superTextView.setRightIcon(getResources().getDrawable(R.mipmap.icon_arrow_down));
                updateSubmitState();
            }
        })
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
        // Preselects the last manager whose toString equals the current label. If none match, it
        // stays on the first entry.
        int position = 0;
        for (int i = 0; i < managers.size(); i++) {
            if (tvManager.getText().toString().equals(managers.get(i).toString())) {
                position = i;
            }
        }
        pvOptions.setSelectOptions(position);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object dialogFragment) {
                superTextView.setSelected(false);
            }
        });
        pvOptions.setPicker(managers);
        pvOptions.show();
    }

    private void loadManagers(final SuperTextView superTextView) {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());

        // All parameters, including the JSON data, go in the query string of a GET request,
        // formatted in the order method, data, token.
        String url = String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Manager.SelectLists", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Manager>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Manager>>> data) {
                        // Caches the list in the field before showing the picker, so the next tap
                        // skips the request.
                        managers = data.body().data;
                        showManagerPicker(superTextView, managers);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(ModifyUnitActivity.this, true);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        ToastUtil.showMessage(ModifyUnitActivity.this, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the request from the current fields and from the ids stored in unitDetails. Type "1"
     * sends the unit name. Type "2" sends the address instead. The licence and bank photo ids are
     * sent only when non-empty, while the manager and ID card photo id are always sent. With
     * NO_CACHE, each submit goes to the server.
     */
    private void submitModify() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("unit_id", unitDetails.getUnit_id());
        if (!radioSingle.isChecked()) {
            data.put("type", "1");
            data.put("unit_name", editUnitName.getText().toString());
        } else {
            data.put("type", "2");
        }
        data.put("corporation", editName.getText().toString());
        data.put("corporation_idcode", editCard.getText().toString());
        if (radioSingle.isChecked()) {
            data.put("addr", editAddr.getText().toString());
        }
        data.put("tel", editUnitLink.getText().toString());
        data.put("manager", unitDetails.getManager());
        data.put("corporation_idpic", unitDetails.getCorporation_idpic());
        if (!TextUtils.isEmpty(unitDetails.getLicence_pic())) {
            data.put("licence_pic", unitDetails.getLicence_pic());
        }
        if (!TextUtils.isEmpty(unitDetails.getBank_licence_pic())) {
            data.put("bank_licence_pic", unitDetails.getBank_licence_pic());
        }
        dialog.show();
        HttpRequestFactory.get("https://api.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "unit.modifyUnit")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.toJson(data))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> data) {
                        ResultPopupWindow popupWindow = new ResultPopupWindow(ModifyUnitActivity.this)
                                .setMessage("资料已提交，请等待审核");
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));
                        // The result is set and the activity finishes only when the popup is
                        // dismissed, so the caller learns of the change after the user closes the
                        // message.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // A null message falls back to a generic network-error string resource.
                        if (errorMsg == null) {
                            ToastUtil.showMessage(ModifyUnitActivity.this, com.csm.R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(ModifyUnitActivity.this, errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 焦点改变
     *
     * @param v        view
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because this listener is registered only on the five EditText fields in
        // initViews. The cursor shows only while a field has focus.
        EditText view = (EditText) v;
        if (hasFocus) {
            view.setCursorVisible(true);
        } else {
            view.setCursorVisible(false);
        }
    }

}
