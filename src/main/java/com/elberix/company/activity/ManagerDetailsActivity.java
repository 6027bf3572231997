/*
 * Shows one manager handed in through the launching intent: avatar, name, sex icon, mobile number
 * and the units attached to that manager. onCreate must read the manager before initViews and
 * bindManagerData run, because binding reads it and fills the adapter that initViews creates.
 * Tapping a unit opens its details by unit id. The edit icon opens ModifyManagerActivity for a
 * result, and an OK reply replaces the held manager and rebinds every view from it.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.RequestCodes;

import adapter.UnitAdapter;

import com.elberix.company.bean.Manager;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.sunfusheng.glideimageview.ImageLoader;
import com.yanzhenjie.sofia.StatusBar;

// 经理人详情
public class ManagerDetailsActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * Intent key under which the caller puts a Serializable Manager; without it manager stays null
     * and binding in onCreate cannot proceed.
     */
    public static final String EXTRA_MANAGER = "manager";
    private View layoutUser;
    private UnitAdapter unitAdapter;
    private Manager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_details);
        manager = (Manager) getIntent().getSerializableExtra(EXTRA_MANAGER);
        initViews();
        bindManagerData();
    }

    public void initViews() {
        layoutUser = (View) findViewById(R.id.layout_user);
        ListView listView = ((ListView) findViewById(R.id.listView_unit));
        unitAdapter = new UnitAdapter();
        listView.setAdapter(unitAdapter);
        listView.setOnItemClickListener(this);
        StatusBar.with(this).statusBarDarkFont().statusBarBackground(ContextCompat.getColor(this, R.color.white));
    }

    // 绑定经理人数据
    private void bindManagerData() {
        // Loads the avatar cropped to a circle, with the default user image as placeholder.
        ImageLoader.with((ImageView) findViewById(R.id.image_logo)).loadCircle(manager.getAvatar(), R.mipmap.image_default_user_circle);
        ((TextView) findViewById(R.id.tv_name)).setText(manager.getUsername());
        ImageView imageView = (ImageView) findViewById(R.id.image_sex);
        // Sex "1" selects the male icon and "2" the female icon; any other value, including null,
        // sets a transparent resource so an icon from an earlier bind is not left behind after an
        // edit.
        if ("1".equals(manager.getSex())) {
            imageView.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(manager.getSex())) {
            imageView.setImageResource(R.mipmap.icon__female);
        } else {
            imageView.setImageResource(R.color.transparent);
        }
        ((TextView) findViewById(R.id.tv_phone)).setText(manager.getMobile());
        unitAdapter.setUnits(manager.getUnits());
        // The adapter was already attached in initViews, so it must be told its data changed for
        // the new units to be drawn.
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes the manager's unit list directly; this is the same list handed
        // to the adapter in bindManagerData, so rows and positions line up.
        Unit unit = manager.getUnits().get(position);
        Intent intent = new Intent(this, UnitDetailsActivity.class);
        intent.putExtra("unit_id", unit.getUnit_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 编辑
            case R.id.image_edit:
                Intent intent = new Intent(this, ModifyManagerActivity.class);
                intent.putExtra("manager", manager);
                // RequestCodes supplies a code keyed by the target class, and onActivityResult
                // asks for it the same way to recognize this reply.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyManagerActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(ModifyManagerActivity.class)) {
                // Takes the edited manager returned under the "manager" key; a cancelled edit
                // fails the RESULT_OK check above and keeps the old data.
                manager = (Manager) data.getSerializableExtra("manager");
                bindManagerData();
            }
        }
    }
}
