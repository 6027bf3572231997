/*
 * Collects registration details for either an individual or a unit (business), uploads up to three
 * document photos, lets the user pick a manager from a server list, and submits everything in one
 * request. The two radio buttons switch which fields are shown, labelled, validated and sent, and
 * every edit, mode switch, manager pick or photo delete re-runs updateSubmitState. A tap on an
 * empty photo slot records photoIndex and opens the image picker, onActivityResult passes the
 * chosen file to uploadPhoto, and the returned file id is stored in unitDetails under the field
 * for that slot. The manager list is fetched on the first tap, cached in managers, and reused
 * afterwards. On a successful submit a popup is shown, and closing it finishes the activity with
 * RESULT_OK.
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

import adapter.UploadPhotoAdapter;

import app.ui.ResultPopupWindow;

import app.user.UserStorage;

import app.util.ToastUtil;

import listener.OnDismissListener;

import cache.CacheMode;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.OptionsPickerView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks (submit and photo delete), focus changes on the edit fields, and taps on
 * the photo grid.
 */
public class CreateUnitActivity extends BaseActitity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * Their checked state decides whether unit name or address is required and which keys submit()
     * sends.
     */
    private RadioButton singleRadio, unitRadio;
    private View unitLayout, addrLayout, managerLayout;
    private EditText unitNameEdit, nameEdit, cardEdit, addrEdit, linkEdit;
    private TextView nameLabel, linkLabel, cardLabel, managerLabel, descText;
    private SuperTextView managerView;
    private ImageView managerImage;
    private StillGridView photoGrid;


    private SuperButton submitButton;

    private UploadPhotoAdapter photoAdapter;
    private Dialog loadingDialog;
    /**
     * Grid position of the last tapped empty slot. The upload callback reads it to choose which
     * unitDetails field gets the new file id: 0 is the ID card, 1 the licence, 2 the bank licence.
     */
    private int photoIndex;

    /**
     * Three slots in a fixed order. The upload callback and the delete handler both map list
     * positions 0, 1 and 2 to specific unitDetails fields, so the order must not change.
     */
    private ArrayList<UploadPhoto> photos = new ArrayList<>();

    /**
     * Holds the server file id for each uploaded photo, and submit() copies these ids into the
     * request.
     */
    private UnitDetails unitDetails = new UnitDetails();

    /**
     * Null until the first successful manager fetch. After that the picker opens from this cached
     * list without another request.
     */
    private ArrayList<Manager> managers;

    /**
     * Uid of the chosen manager, sent as "manager". It stays null until a pick is made.
     */
    private String managerUid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_unit);
        // initViews must run first because initPhotos attaches its adapter to photoGrid, which is
        // looked up in initViews.
        initViews();
        initPhotos();
    }

    private void initViews() {
        singleRadio = (RadioButton) findViewById(R.id.radio_single);
        unitRadio = (RadioButton) findViewById(R.id.radio_unit);
        unitLayout = findViewById(R.id.layout_unit);
        unitNameEdit = (EditText) findViewById(R.id.edit_unit_name);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        cardEdit = (EditText) findViewById(R.id.edit_card);
        addrLayout = findViewById(R.id.layout_addr);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        linkEdit = (EditText) findViewById(R.id.edit_unit_link);
        managerView = (SuperTextView) findViewById(R.id.super_manager);
        managerLayout = findViewById(R.id.layout_manager);
        // The manager preview stays hidden until a manager is chosen in the picker.
        managerLayout.setVisibility(View.GONE);
        managerImage = (ImageView) findViewById(R.id.image_manager);
        managerLabel = (TextView) findViewById(R.id.tv_manager);
        nameLabel = (TextView) findViewById(R.id.tv_name);
        cardLabel = (TextView) findViewById(R.id.tv_card);
        linkLabel = (TextView) findViewById(R.id.tv_link);
        photoGrid = (StillGridView) findViewById(R.id.gridView);
        descText = (TextView) findViewById(R.id.tv_desc);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        // Each keystroke in any of the five fields re-evaluates whether submit can be enabled.
        unitNameEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        cardEdit.addTextChangedListener(textWatcher);
        linkEdit.addTextChangedListener(textWatcher);
        addrEdit.addTextChangedListener(textWatcher);
        // The focus listener only toggles cursor visibility; see onFocusChange.
        unitNameEdit.setOnFocusChangeListener(this);
        nameEdit.setOnFocusChangeListener(this);
        cardEdit.setOnFocusChangeListener(this);
        addrEdit.setOnFocusChangeListener(this);
        linkEdit.setOnFocusChangeListener(this);

        // Only the call with b true does any work, so unchecking this button triggers no layout
        // change.
        singleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Individual mode hides the unit name, shows the address, and relabels the
                    // fields with individual wording.
                    unitLayout.setVisibility(View.GONE);
                    addrLayout.setVisibility(View.VISIBLE);
                    nameLabel.setText("个人姓名");
                    cardLabel.setText("个人身份证号");
                    linkLabel.setText("个人联系方式");
                    nameEdit.requestFocus();
                    // Re-validated because the required set changes with the mode: address for
                    // individuals, unit name for units.
                    updateSubmitState();
                }
            }
        });
        unitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Unit mode shows the unit name, hides the address, and switches the labels to
                    // legal-representative and company wording.
                    unitLayout.setVisibility(View.VISIBLE);
                    addrLayout.setVisibility(View.GONE);
                    nameLabel.setText("法人姓名");
                    cardLabel.setText("法人身份证号");
                    linkLabel.setText("企业联系方式");
                    unitNameEdit.requestFocus();
                    updateSubmitState();
                }
            }
        });

        // Checked only after both listeners are attached, so if this changes the state, the
        // individual-mode branch applies its labels and visibility.
        singleRadio.setChecked(true);

        photoGrid.setOnItemClickListener(this);

        // HTML font tags colour the segments of the hint that marks which photos are optional.
        descText.setText(Html.fromHtml("<font size=\"28\" color=\"#ff9b00\">* 营业执照</font>" +
                "<font size=\"28\" color=\"#666666\"> 及 </font>" +
                "<font size=\"28\" color=\"#ff9b00\">银行开户许可</font>" +
                "<font size=\"28\" color=\"#666666\"> 可不上传</font>"));

        loadingDialog = new LoadingDialog(this);

        // The first tap loads managers and opens the picker once they arrive; later taps reuse the
        // cached list.
        managerView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                hideKeyboard();
                if (managers == null)
                    loadManagers(superTextView);
                else
                    showManagerPicker(superTextView, managers);
            }
        });

        // Initial evaluation; with every field empty the button starts disabled.
        updateSubmitState();
    }

    /**
     * Every slot starts editable with no path, which is what lets onItemClick open the picker for
     * it.
     */
    private void initPhotos() {
        UploadPhoto photo = new UploadPhoto();
        photo.setName("法人身份证正面");
        photo.setCanEdit(true);
        photos.add(photo);

        photo = new UploadPhoto();
        photo.setName("营业执照正面");
        photo.setCanEdit(true);
        photos.add(photo);

        photo = new UploadPhoto();
        photo.setName("银行开户许可");
        photo.setCanEdit(true);
        photos.add(photo);

        photoAdapter = new UploadPhotoAdapter(photos);
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * Only onTextChanged is used; the other two callbacks are intentionally empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    // Enables the submit button only when all required fields are filled in validly
    private void updateSubmitState() {
        // Checks run in order and the first failure disables the button. The unit name is required
        // only in unit mode and must be 1 to 15 characters, so a 16-character name disables
        // submit.
        if (!singleRadio.isChecked() && (TextUtils.isEmpty(unitNameEdit.getText().toString()) || unitNameEdit.getText().toString().length() > 15)) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(nameEdit.getText().toString()) || nameEdit.getText().toString().length() > 15) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(cardEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (IdCardUtil.isInvalid(cardEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (singleRadio.isChecked() && TextUtils.isEmpty(addrEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(linkEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(managerLabel.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            // applyShape follows every setEnabled call so the button is redrawn to match its
            // enabled state.
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, so a cancelled pick leaves the slot empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Only the first selected image is used, and its compressed path is what gets
                    // uploaded.
                    uploadPhoto(PictureSelector.obtainMultipleResult(intent).get(0).getCompressPath());
                    break;
            }
        }
    }

    /**
     * Sends the file as a multipart POST, with a JSON data field holding the user id and the file
     * name.
     */
    private void uploadPhoto(final String path) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The file name is the last path segment; for example "/a/b/c.jpg" splits to ["", "a",
        // "b", "c.jpg"] and "c.jpg" is sent.
        String[] name = path.split("/");
        params.put("name", name[name.length - 1]);
        HttpRequestFactory.post("https://api.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .isMultipart(true)
                .params("method", "File.Set")
                .params("data", GsonUtil.toJson(params))
                .params("token", UserStorage.getInstance(this).getToken())
                .params("file", new File(path))
                .execute(new JsonCallback<BaseResponse<FileInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<FileInfo>> response) {
                        FileInfo fileInfo = response.body().data;
                        // Storing the path marks the slot as filled, so the grid shows the image
                        // and onItemClick stops opening the picker for it.
                        photoAdapter.getPhoto(photoIndex).setPath(fileInfo.getFilepath());
                        photoAdapter.notifyDataSetChanged();
                        // Maps the slot to its field: 0 sets the ID card picture id, 1 the
                        // licence, 2 the bank licence.
                        switch (photoIndex) {
                            case 0:
                                unitDetails.setCorporation_idpic(fileInfo.getInsertId());
                                break;
                            case 1:
                                unitDetails.setLicence_pic(fileInfo.getInsertId());
                                break;
                            case 2:
                                unitDetails.setBank_licence_pic(fileInfo.getInsertId());
                                break;
                        }
                    }

                    @Override
                    public void onError(int method, String data) {
                        ToastUtil.showMessage(CreateUnitActivity.this, data);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks before the ids below are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only the ID card photo is required. It is checked here rather than in
                // updateSubmitState, so the button can be enabled while this photo is still
                // missing.
                if (TextUtils.isEmpty(photos.get(0).getPath())) {
                    ToastUtil.showMessage(this, "请上传法人身份证扫描件");
                } else
                    submit();
                break;
            case R.id.image_delete:
                // The delete view's tag carries the slot position as an Integer, using the same 0
                // to 2 mapping as the upload callback.
                int index = (Integer) view.getTag();
                // A null path makes the slot empty again, so the next tap reopens the picker, and
                // the matching id is cleared so submit() no longer sends it.
                photoAdapter.getPhoto(index).setPath(null);
                photoAdapter.notifyDataSetChanged();
                switch (index) {
                    case 0:
                        unitDetails.setCorporation_idpic(null);
                        break;
                    case 1:
                        unitDetails.setLicence_pic(null);
                        break;
                    case 2:
                        unitDetails.setBank_licence_pic(null);
                        break;
                }
                updateSubmitState();
                break;
        }
    }

    /**
     * The arrow turns up when the picker opens. Selecting an entry fills the label, shows the
     * avatar, stores the uid and turns the arrow back down.
     */
    private void showManagerPicker(final SuperTextView target, final ArrayList<Manager> managers) {
        target.setRightIcon(getResources().getDrawable(R.mipmap.icon_arrow_up));
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Manager manager = managers.get(options1);
                managerLabel.setText(manager.toString());
                managerLayout.setVisibility(View.VISIBLE);
                managerUid = manager.getUid();
                com.sunfusheng.glideimageview.ImageLoader.with(managerImage)
                        .loadCircle(manager.getAvatar(), R.mipmap.image_default_user_circle);

                target.setRightString("");
                target.setRightIcon(getResources().getDrawable(R.mipmap.icon_arrow_down));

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

        // Preselects the current choice by comparing each manager's toString with the label text,
        // defaulting to 0. If several entries match, the last one wins.
        int selectIndex = 0;
        for (int i = 0; i < managers.size(); i++) {
            if (managerLabel.getText().toString().equals(managers.get(i).toString()))
                selectIndex = i;
        }
        pickerView.setSelectOptions(selectIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Dismissing only clears the selected state; the arrow icon is reset only inside
                // the select callback.
                target.setSelected(false);
            }
        });
        pickerView.setPicker(managers);
        pickerView.show();
    }

    /**
     * Builds the data map from the current mode and fields. The button's enable rules and the ID
     * card check in onClick run before this.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The type is "2" for individual and "1" for unit.
        params.put("type", singleRadio.isChecked() ? "2" : "1");
        // Unit name is sent only in unit mode and address only in individual mode, matching the
        // validation rules.
        if (!singleRadio.isChecked())
            params.put("unit_name", unitNameEdit.getText().toString());
        params.put("corporation", nameEdit.getText().toString());
        params.put("corporation_idcode", cardEdit.getText().toString());
        if (singleRadio.isChecked())
            params.put("addr", addrEdit.getText().toString());

        params.put("tel", linkEdit.getText().toString());
        params.put("manager", managerUid);
        // The ID card picture id is always put; the licence and bank licence ids are added only
        // when set.
        params.put("corporation_idpic", unitDetails.getCorporation_idpic());
        if (!TextUtils.isEmpty(unitDetails.getLicence_pic()))
            params.put("licence_pic", unitDetails.getLicence_pic());
        if (!TextUtils.isEmpty(unitDetails.getBank_licence_pic()))
            params.put("bank_licence_pic", unitDetails.getBank_licence_pic());

        loadingDialog.show();
        Log.e("------", GsonUtil.toJson(params));
        // Form fields carry the method name, the token and the JSON-encoded data map.
        HttpRequestFactory.post("https://api.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "Unit.ModifyUnit")
                .params("token", UserStorage.getInstance(CreateUnitActivity.this).getToken())
                .params("data", GsonUtil.toJson(params))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // On success a confirmation popup opens, and its dismissal sets RESULT_OK
                        // and finishes, so the caller learns about the submission only after the
                        // popup closes.
                        ResultPopupWindow popupWindow = new ResultPopupWindow(CreateUnitActivity.this).setMessage((CharSequence) "资料已提交，请等待审核");
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int method, String data) {
                        // A null error message falls back to a generic network error string
                        // resource.
                        if (data == null)
                            ToastUtil.showMessage(CreateUnitActivity.this, com.csm.R.string.str_net_error);
                        else
                            ToastUtil.showMessage(CreateUnitActivity.this, data);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * A GET request whose query string carries the method, the JSON data with the uid, and the
     * token.
     */
    private void loadManagers(final SuperTextView superTextView) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Manager.SelectLists", GsonUtil.toJson(params), UserStorage.getInstance(CreateUnitActivity.this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Manager>>>() {
                    @Override
                    public void onNeedLogin(String msg) {
                        // When the server requires a login, the relogin dialog is shown.
                        DialogUtils.showReloginDialog(CreateUnitActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        ToastUtil.showMessage(CreateUnitActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Manager>>> response) {
                        // Caches the list before opening the picker. On error or empty data
                        // managers stays null, so the next tap fetches again.
                        CreateUnitActivity.this.managers = response.body().data;
                        showManagerPicker(superTextView, CreateUnitActivity.this.managers);
                    }

                    @Override
                    public void onError(int ret, String msg) {
                        ToastUtil.showMessage(CreateUnitActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Only UploadPhoto items react, and the position is recorded before the picker opens so
        // the later upload lands in the right slot.
        Object obj = adapterView.getAdapter().getItem(index);
        if (obj instanceof UploadPhoto) {
            UploadPhoto photo = (UploadPhoto) obj;
            photoIndex = index;
            // Only empty slots open the picker; a filled slot must be deleted first.
            if (TextUtils.isEmpty(photo.getPath()))
                PictureSelectHelper.openImagePicker(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The cast holds because this listener is registered only on the five EditTexts in
        // initViews.
        EditText editText = (EditText) view;
        if (b) {
            editText.setCursorVisible(true);
        } else {
            editText.setCursorVisible(false);
        }
    }
}
