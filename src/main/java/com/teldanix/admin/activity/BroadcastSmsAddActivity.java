/*
 * Builds a broadcast SMS task from a name, an approved template with its fill-in fields, and
 * recipients picked from drivers, customers and phone contacts. Picking a template inflates one
 * editor per template field, and each edit updates mTemplateJson and rebuilds the preview text.
 * Submit first validates the form, then sends countSms with the recipient total. The answer to
 * that opens a confirm dialog, whose confirm button sends addTask with every recipient phone. A
 * successful add returns ReloadCode to the caller and closes the screen.
 */
package com.teldanix.admin.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.DataIntentMapStorage;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddTaskReq;
import com.work.api.open.model.CountSmsReq;
import com.work.api.open.model.CountSmsResp;
import com.work.api.open.model.ReceiversCountReq;
import com.work.api.open.model.ReceiversCountResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenTemplate;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastSmsAddActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private RadioButton mAllDriver, mAllContacts, mPhoneContacts;
	private EditText mName, mContent;
	private MaterialEditTextClear mTemplate;
	private LinearLayout mParamsLayout;
	/**
	 * This is null until a template is returned from the picker, and it is cleared again when the
	 * template text is emptied, which blocks submit.
	 */
	private OpenTemplate mOpenTemplate;
	/**
	 * Maps each template field name to the text typed for it, and is recreated empty whenever a
	 * new template is picked. Its string form is sent as params in both countSms and addTask.
	 */
	private JSONObject mTemplateJson;
	/**
	 * The three selection lists stay null until their picker returns. Submit counts a null list as
	 * zero.
	 */
	private List<OpenDriver> mSelectDriver;
	private List<OpenContacts> mSelectContacts;
	private static final int SELECT_DRIVER = 1;
	private static final int SELECT_CUSTOMER = 2;
	private static final int SELECT_PHONE_CONTACTS = 3;
	private List<OpenContacts> mSelectPhoneContacts;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mName = findViewById(R.id.name);
		mAllDriver = findViewById(R.id.all_driver);
		mAllContacts = findViewById(R.id.all_contacts);
		mPhoneContacts = findViewById(R.id.phone_contacts);
		mContent = findViewById(R.id.content);
		mTemplate = findViewById(R.id.template);
		mParamsLayout = findViewById(R.id.params_layout);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		findViewById(R.id.submit).setOnClickListener(this);
		mTemplate.setOnClickListener(this);
		mTemplate.addTextChangedListener(this);
		// The recipient labels start with a count of 0 and are rewritten with the real count when
		// a selection comes back.
		mAllDriver.setText(getString(R.string.text_broadcast_all_driver, 0));
		mAllDriver.setOnClickListener(this);
		mAllContacts.setText(getString(R.string.text_broadcast_all_contacts, 0));
		mAllContacts.setOnClickListener(this);
		mPhoneContacts.setText(getString(R.string.text_broadcast_phone_contacts, 0));
		mPhoneContacts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all_contacts:
				startActivityForResult(new Intent(this, CustomerMultiSelectActivity.class), SELECT_CUSTOMER);
				break;
			case R.id.all_driver:
				startActivityForResult(new Intent(this, DriverMultiSelectActivity.class), SELECT_DRIVER);
				break;
			case R.id.template:
				startActivityForResult(new Intent(this, BroadcastSmsTemplateActivity.class), Constants.GetCode);
				break;
			case R.id.phone_contacts:
				intentAddressBook();
				break;
			case R.id.submit:
				if (TextUtils.isEmpty(mName.getText().toString().trim())) {
					ToastUtil.error(this, mName.getHint().toString());
					return;
				}
				// Both conditions are needed: the text must be non-blank and a template object
				// must have come back from the picker.
				if (TextUtils.isEmpty(mTemplate.getText().toString().trim()) || mOpenTemplate == null) {
					ToastUtil.error(this, mTemplate.getHint().toString());
					return;
				}
				// The lists are summed as they stand, so the same phone picked in two lists counts
				// twice.
				int selectCount = 0;
				if (mSelectDriver != null) {
					selectCount += mSelectDriver.size();
				}
				if (mSelectContacts != null) {
					selectCount += mSelectContacts.size();
				}
				if (mSelectPhoneContacts != null) {
					selectCount += mSelectPhoneContacts.size();
				}
				if (selectCount == 0) {
					ToastUtil.error(this, R.string.toast_broadcast_select_empty);
					return;
				}
				// A total from 1 to 1000 is accepted. For example, 600 drivers plus 500 contacts
				// gives 1100, which is rejected.
				if (selectCount > 1000) {
					ToastUtil.error(this, R.string.toast_broadcast_select_max);
					return;
				}
				CountSmsReq req = new CountSmsReq();
				req.setParams(mTemplateJson.toString());
				req.setTemplateId(mOpenTemplate.getId());
				showProgressLoading(false, false);
				// selectCount rides along as position param 0 and is read back when the
				// CountSmsResp answer arrives.
				Cheoa.getSession().countSms(req, this, selectCount);
				break;
		}
	}

	private void intentAddressBook() {
		String[] permission = {Manifest.permission.READ_CONTACTS};
		// When READ_CONTACTS is already held the picker opens at once. Otherwise it opens only
		// after the permission is granted, and a denial shows the missing-permission dialog.
		if (hasPermission(permission)) {
			SystemContactActivity.launcherSystemContactsSMS(this, mSelectPhoneContacts, SELECT_PHONE_CONTACTS);
		} else {
			onPermissionChecker(permission, new PermissionsResultAction() {
				@Override
				public void onGranted() {
					SystemContactActivity.launcherSystemContactsSMS(BroadcastSmsAddActivity.this, mSelectPhoneContacts, SELECT_PHONE_CONTACTS);
				}

				@Override
				public void onDenied(String permission) {
					showMissingPermissionDialog();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result gives no data, so the earlier template and selections
		// stay as they were.
		if (data == null) {
			return;
		}
		if (requestCode == Constants.GetCode) {
			mOpenTemplate = (OpenTemplate) data.getSerializableExtra(BroadcastSmsTemplateActivity.class.getSimpleName());
			if (mOpenTemplate != null) {
				mTemplate.setText(mOpenTemplate.getName());
				mContent.setText(mOpenTemplate.getContent());
				// Editors from any earlier template are removed first, so only the new template's
				// fields remain.
				mParamsLayout.removeAllViews();
				final List<String> fields = mOpenTemplate.getFields();
				// 添加可编辑的自定义数据列
				LayoutInflater inflater = LayoutInflater.from(this);
				mTemplateJson = new JSONObject();
				for (final String field : fields) {
					View item = inflater.inflate(R.layout.scheduling_customize_editor, mParamsLayout, false);
					MaterialEditTextClear editor = item.findViewById(R.id.customize_editor);
					editor.setFloatingLabelText(field);
					editor.setMinCharacters(1);
					editor.setText("");
					editor.setAlwaysCleanBtn(false);
					((LinearLayout.LayoutParams) item.getLayoutParams()).setMargins(0, 0, 0, 0);
					editor.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							try {
								// Every change is stored, including an empty string once a field
								// is cleared.
								mTemplateJson.put(field, s.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void afterTextChanged(Editable s) {
							// The preview is rebuilt from the template's original content each
							// time, not from the last preview. For example, "Hi ${name}" with name
							// "Li" becomes "Hi Li". A field that is still empty keeps its ${field}
							// placeholder.
							String substitute = mOpenTemplate.getContent();
							for (String field : fields) {
								String value = mTemplateJson.optString(field);
								if (TextUtils.isEmpty(value)) {
									continue;
								}
								substitute = substitute.replace("${" + field + "}", value);
							}
							mContent.setText(substitute);
						}
					});
					mParamsLayout.addView(item);
				}
			}
		} else if (requestCode == SELECT_DRIVER) {
			// The driver and customer pickers hand back their lists through DataIntentMapStorage,
			// keyed by the picker's simple class name, rather than through the intent. onDestroy
			// clears that storage.
			mSelectDriver = (List<OpenDriver>) DataIntentMapStorage.getInstance().getData(DriverMultiSelectActivity.class.getSimpleName());
			if (mSelectDriver != null) {
				mAllDriver.setText(getString(R.string.text_broadcast_all_driver, mSelectDriver.size()));
			}
		} else if (requestCode == SELECT_CUSTOMER) {
			mSelectContacts = (List<OpenContacts>) DataIntentMapStorage.getInstance().getData(CustomerMultiSelectActivity.class.getSimpleName());
			if (mSelectContacts != null) {
				mAllContacts.setText(getString(R.string.text_broadcast_all_contacts, mSelectContacts.size()));
			}
		} else if (requestCode == SELECT_PHONE_CONTACTS) {
			// Phone contacts come back as a serializable intent extra. The current selection was
			// passed into the picker when it was opened.
			mSelectPhoneContacts = (List<OpenContacts>) data.getSerializableExtra(SystemContactActivity.class.getSimpleName());
			mPhoneContacts.setText(getString(R.string.text_broadcast_phone_contacts, mSelectPhoneContacts.size()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the template field resets the preview, the field editors and the chosen
		// template, so the user has to pick a template again.
		if (TextUtils.isEmpty(s)) {
			mContent.setText(null);
			mParamsLayout.removeAllViews();
			mOpenTemplate = null;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataIntentMapStorage.getInstance().clear();
	}

	@Override
	public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
		super.onResult(requestWork, responseWork);
		if (responseWork.isSuccess()) {
			if (responseWork instanceof ReceiversCountResp && requestWork instanceof ReceiversCountReq) {
				ReceiversCountReq req = (ReceiversCountReq) requestWork;
				int type = req.getReceiverType();
				int data = ((ReceiversCountResp) responseWork).getData();
				// Receiver type 1 updates the driver label and type 2 the customer label. The
				// count is also stored as the view's tag. Any other type changes nothing.
				if (type == 1) {
					mAllDriver.setText(getString(R.string.text_broadcast_all_driver, data));
					mAllDriver.setTag(data);
				} else if (type == 2) {
					mAllContacts.setText(getString(R.string.text_broadcast_all_contacts, data));
					mAllContacts.setTag(data);
				}
			} else if (responseWork instanceof CountSmsResp) {
				CountSmsResp countSmsResp = (CountSmsResp) responseWork;
				// The count shown is the server's figure multiplied by the recipient total from
				// submit. For example, 2 × 300 = 600, and that number is highlighted in red in the
				// message.
				int count = countSmsResp.getData() * (int) responseWork.getPositionParams(0);
				String message = getResources().getString(R.string.text_broadcast_sms_receiver_count, count);
				new ConfirmDialog().setContentSpanned(StringUtils.getTextHighlight(message, String.valueOf(count), ContextCompat.getColor(this, R.color.red_error)))
						.setConfirmTextResId(R.string.label_broadcast_sms_create).setCancelTextResId(R.string.label_broadcast_sms_cancel)
						.setOnConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each phone is followed by a semicolon, drivers first, then
								// customers, then phone contacts. For example, two phones give
								// "a;b;".
								StringBuilder builder = new StringBuilder();
								if (mSelectDriver != null) {
									for (OpenDriver openDriver : mSelectDriver) {
										builder.append(openDriver.getPhone()).append(";");
									}
								}
								if (mSelectContacts != null) {
									for (OpenContacts contacts : mSelectContacts) {
										builder.append(contacts.getPhone()).append(";");
									}
								}
								if (mSelectPhoneContacts != null) {
									for (OpenContacts contacts : mSelectPhoneContacts) {
										builder.append(contacts.getPhone()).append(";");
									}
								}
								AddTaskReq req = new AddTaskReq();
								req.setName(mName.getText().toString());
								req.setTemplateId(mOpenTemplate.getId());
								req.setParams(mTemplateJson.toString());
								req.setPhones(builder.toString());
								// The content sent is the preview text as it stands, with any
								// placeholders not yet filled still in it.
								req.setContent(mContent.getText().toString());
								showProgressLoading(false, false);
								Cheoa.getSession().addTask(req, BroadcastSmsAddActivity.this);
							}
						}).show(getSupportFragmentManager(), "count_sms");
			} else if (requestWork instanceof AddTaskReq) {
				ToastUtil.success(this, R.string.toast_broadcast_add_task_success);
				// The list screen reloads when it receives ReloadCode.
				setResult(Constants.ReloadCode);
				finish();
			}
		} else {
			ToastUtil.warning(this, responseWork.getMessage());
		}
	}
}
