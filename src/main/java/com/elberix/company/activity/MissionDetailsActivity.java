/*
 * Shows a read-only summary of a mission received as a Serializable intent extra: title, end time,
 * project, assignee name and avatar, and a list of check items. A click on image_add, handled in
 * onClick, passes the same extras on to ModifyMissionActivity. When that screen returns RESULT_OK
 * under the request code looked up for its class, this screen also sets RESULT_OK and finishes, so
 * the outcome reaches whoever opened it.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.RequestCodes;

import com.elberix.company.bean.CheckItem;
import com.elberix.company.bean.Mission;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.ArrayList;

public class MissionDetailsActivity extends BaseActitity{
	public static final String EXTRA_MISSION = "mission";
	
	private Mission mission;		//详情对象
	private ArrayAdapter<CheckItem> checkItemAdapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_details);
		initViews();
	}

	private void initViews(){
		// The intent must carry a Mission under EXTRA_MISSION, since the next lines dereference it
		// with no null check.
		mission = (Mission) getIntent().getSerializableExtra(EXTRA_MISSION);
		
		TextView task = (TextView) findViewById(R.id.tv_task);
		task.setText(mission.getTitle());
		
		TextView time = (TextView) findViewById(R.id.tv_time);
		// The end time is concatenated with an empty string so that DateUtil.format receives it as
		// text.
		time.setText(DateUtil.format(""+mission.getEnd_time(), "yyyy-MM-dd HH:mm"));
		
		TextView project = (TextView) findViewById(R.id.tv_project);
		// Without a Project object the edit entry point is hidden (INVISIBLE keeps its space in
		// the layout) and the plain project_name is shown instead.
		if( mission.getProject()!=null ){
			project.setText( mission.getProject().getName() );
		}else{
			findViewById(R.id.image_add).setVisibility(View.INVISIBLE);
			project.setText( mission.getProject_name() );
		}
		
		//名字
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(mission.getTo_username());
		//图片
		ImageView image = (ImageView) findViewById(com.csm.R.id.image);
		ImageLoader.with(image)
			  .loadCircle(mission.getTo_avatar(), R.mipmap.image_default_user_circle);
			  
		ListView listView = (ListView) findViewById(R.id.listView);
		
		// An empty list is stored back on the mission, so the adapter and the mission share the
		// same non-null list.
		if (mission.getCheckItems()==null) {
			mission.setCheckItems(new ArrayList<CheckItem>());
		}
		
		// ArrayAdapter writes each CheckItem's toString() into tv_title; the override only sets
		// the checkBox state on top of that.
		checkItemAdapter = new ArrayAdapter<CheckItem>(MissionDetailsActivity.this, R.layout.adapter_mission_details, R.id.tv_title, mission.getCheckItems()){
			@Override
			public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView checkBox = (ImageView) view.findViewById(R.id.checkBox);
				checkBox.setVisibility(View.GONE);
				if (getItem(position).isSelected()) {
					checkBox.setSelected(true);
				}else {
					checkBox.setSelected(false);
				}
				return view;
			}
		};
		listView.setAdapter(checkItemAdapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.image_add:
			Intent intent = new Intent(this, ModifyMissionActivity.class);
			// Copies every extra, so ModifyMissionActivity receives the same mission under the
			// same key.
			intent.putExtras(getIntent());
			// The request code comes from the per-class lookup, and onActivityResult repeats that
			// lookup to recognise the reply.
			startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyMissionActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == RESULT_OK ){
			if( requestCode == RequestCodes.getInstance().getRequestCode(ModifyMissionActivity.class) ){
				//更新返回状态
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
