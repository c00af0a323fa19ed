/*
 * Lets the user rename a just-configured device and optionally assign it to a room (group) before
 * leaving. onCreate binds views, wires clicks, reads the device model from the intent and
 * pre-fills its name, while each onResume reloads the user's groups into mGroupModels. Picking a
 * room only records currentGroupId and shows the name; Save sends a rename if the text changed,
 * then a group assignment if a room was picked. The activity finishes when the assignment
 * succeeds, or at once when no room was picked.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.home.TopGroupPopWindow;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomConfirmDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ConfigSuccessActivity extends BaseCompatActivity  {


	NavigationBar mNavBar;
	Button mBtnSave;
	EditText mEtNewName;
	LinearLayout mRlSelectRoom;
	LinearLayout mLlContainer;
	TextView mTvRoomName;

	private OgeCommonDeviceModel model;
	/**
	 * Latest group list fetched in onResume; the room picker reads it and shows a toast instead
	 * when it is empty.
	 */
	private List<OgeUserGroupModel> mGroupModels = new ArrayList<>();
	/**
	 * Zero means no room picked, so Save skips the group request and finishes directly.
	 */
	private int currentGroupId = 0;

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout.
	 */
	private void Oge_InitBind() {
		mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mEtNewName = (EditText) findViewById(R.id.et_new_name);
		mRlSelectRoom = (LinearLayout) findViewById(R.id.rl_select_room);
		mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
		mTvRoomName = (TextView) findViewById(R.id.tv_room_name);

	}

	private void Oge_InitOnClick() {
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClicked(v);
			}
		});

		mRlSelectRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClicked(v);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent();
		setContentView(R.layout.activity_config_success);
		Oge_InitBind();
		Oge_InitOnClick();
		initViews();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so groups added on another screen appear when the user
		// returns.
		getGroups();
	}

	private void getGroups() {
		SeeTimeSmartSDK.getGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid(), new DefaultResponseCallback() {
			@Override
			public void before(IRequest request) {
				super.before(request);
			}

			@Override
			public void error(IRequest request, IResponse response) {
				super.error(request, response);
			}

			@Override
			public void timeout(IRequest request) {
				super.timeout(request);
			}

			@Override
			public void success(IRequest request, IResponse response) {
				super.success(request, response);
				// Contents are replaced rather than appended, so repeated resumes never duplicate
				// entries in the list.
				List<OgeUserGroupModel> resultList = (List<OgeUserGroupModel>) response.getResult();
				mGroupModels.clear();
				mGroupModels.addAll(resultList);
			}

			@Override
			public void after(IRequest request) {
				super.after(request);
			}
		});
	}

	private void initViews() {
		setNavBarBackListener(mNavBar);
		// Without this extra there is nothing to edit, so the activity closes before any later
		// line dereferences model.
		model = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
		if(model==null){
			finish();
			return;
		}
		mEtNewName.setText(model.getDeviceName());
		// Puts the cursor after the pre-filled name; for "Lamp" that is index 4.
		mEtNewName.setSelection(model.getDeviceName().length());
		if (model.getDeviceMainType()==8) {


			// The dialog is constructed only for main type 8 with one of these two sub types.
			if (model.getDeviceSubType()==0xE1||model.getDeviceSubType()==0xA1) {
				new CustomConfirmDialog(this,model.getDeviceSubType(),getWindowManager().getDefaultDisplay().getWidth());

			}
		}
	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_save:
				//修改名称和区域
				final String oldName = model.getDeviceName();
				// Comparison trims and ignores case, so typing "lamp " over "Lamp" sends no rename
				// request.
				if (!mEtNewName.getText().toString().trim().equalsIgnoreCase(oldName)) {
					model.setDeviceName(mEtNewName.getText().toString());
					SeeTimeSmartSDK.renameDevice(model, new DefaultResponseCallback() {
						@Override
						public void success(IRequest request, IResponse response) {
							// On success the SDK's cached model for this device ID takes the
							// trimmed name and is persisted with update.
							SeeTimeSmartSDK.getInstance().findDeviceModel(model.getDeviceID()).setDeviceName(mEtNewName.getText().toString().trim());
							SeeTimeSmartSDK.getInstance().findDeviceModel(model.getDeviceID()).update(model.getId());
						}
					});
				}
				// Runs without waiting for the rename response, so finish can happen before the
				// rename completes.
				if (currentGroupId != 0) {
					SeeTimeSmartSDK.setDeviceGroup(model.getDeviceID(), currentGroupId, new DefaultResponseCallback() {
						@Override
						public void before(IRequest request) {
							super.before(request);
						}

						@Override
						public void error(IRequest request, IResponse response) {
							// Error and timeout only show a toast and keep the screen open, so the
							// user can press Save again.
							Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
							super.error(request, response);
						}

						@Override
						public void timeout(IRequest request) {
							Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
							super.timeout(request);
						}

						@Override
						public void success(IRequest request, IResponse response) {
							super.success(request, response);
							Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void after(IRequest request) {
							super.after(request);
						}
					});
				} else {
					finish();
				}

				break;
			case R.id.rl_select_room:
				// Empty when the fetch has not returned yet, failed, or the user has no groups.
				if(mGroupModels.isEmpty()){
					Toast.makeText(activity, R.string.Show_msg_roomList_none, Toast.LENGTH_SHORT).show();
					return;
				}
				TopGroupPopWindow topGroupPopWindow = new TopGroupPopWindow(activity, mGroupModels, 2);
				topGroupPopWindow.setOnItemClieckedListener(new TopGroupPopWindow.OnItemClieckedListener() {
					@Override
					public void onItemClicked(OgeUserGroupModel ogeUserGroupModel) {
						// Only stored locally; the server is not contacted until Save.
						currentGroupId = ogeUserGroupModel.getGroupId();
						mTvRoomName.setText(ogeUserGroupModel.getGroupName());
					}
				});
				topGroupPopWindow.showAtLocation(mLlContainer, Gravity.TOP, 0, 0);
				break;
		}
	}

}
