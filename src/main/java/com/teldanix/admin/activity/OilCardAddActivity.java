/*
 * Creates an oil card, or edits one when the intent carries a card id under this class's simple
 * name. In edit mode the card is fetched first and onResult fills the form; in create mode the
 * form starts blank. The driver/plate field holds the chosen OpenDriver or OpenVehicle in its tag,
 * set by the picker result or by the loaded card, and submit reads the binding id back from that
 * tag. The binding group's listener clears the field whenever the binding kind changes, so it is
 * attached only once the form holds its starting values.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddOilCardReq;
import com.work.api.open.model.GetOilCardFromIdReq;
import com.work.api.open.model.GetOilCardFromIdResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenOilCard;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

public class OilCardAddActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

  /**
   * Request codes for the driver and vehicle pickers, matched in onActivityResult.
   */
  private static final int DRIVER = 1;
  private static final int VEHICLE = 2;

  private RadioGroup mTypeGroup;
  private EditText mCardNumber;
  private EditText mCardMoney;
  private EditText mCardHolder;
  private EditText mCardPhone;
  private RadioGroup mBindingGroup;
  private MaterialEditTextClear mDriverNamePlateNo;
  private EditText mRemark;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    mTypeGroup = findViewById(R.id.type_group);
    mCardNumber = findViewById(R.id.card_number);
    mCardMoney = findViewById(R.id.card_money);
    mCardHolder = findViewById(R.id.card_holder);
    mCardPhone = findViewById(R.id.card_phone);

    mBindingGroup = findViewById(R.id.type_binding);
    mDriverNamePlateNo = findViewById(R.id.driver_name_plate_no);
    mRemark = findViewById(R.id.remark);
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    mDriverNamePlateNo.setOnClickListener(this);
    findViewById(R.id.submit).setOnClickListener(this);
    // A non-empty id means edit mode; the same extra is read again at submit to choose between add
    // and update.
    String id = getIntent().getStringExtra(OilCardAddActivity.class.getSimpleName());
    if (!TextUtils.isEmpty(id)) {
      showProgressLoading();
      setTitleName(R.string.activity_oilcardeditor);
      GetOilCardFromIdReq req = new GetOilCardFromIdReq();
      req.setId(id);
      Cheoa.getSession().getOilCardFromId(req, this);
    } else {
      // In edit mode this listener is attached later, at the end of filling the form, so the
      // programmatic check there does not wipe the loaded binding.
      mBindingGroup.setOnCheckedChangeListener(this);
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Switching the binding kind swaps hint and label, and clears both the text and the tag so a
    // driver can never be sent as a vehicle.
    mDriverNamePlateNo.setHint(checkedId == R.id.oil_binding_type_1 ? R.string.hint_expense_driver : R.string.hint_expense_vehicle);
    mDriverNamePlateNo.setFloatingLabelText(getString(checkedId == R.id.oil_binding_type_1 ? R.string.label_expense_driver : R.string.label_expense_vehicle));
    mDriverNamePlateNo.setText(null);
    mDriverNamePlateNo.setTag(null);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.driver_name_plate_no:
        // Both pickers get a true flag under StickyRecyclerActivity's simple name, and their
        // answer is read back under the same key.
        if (mBindingGroup.getCheckedRadioButtonId() == R.id.oil_binding_type_1) {
          startActivityForResult(new Intent(this, DriverActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), DRIVER);
        } else {
          startActivityForResult(new Intent(this, VehicleActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), VEHICLE);
        }
        break;
      case R.id.submit:
        // Type stays 3 unless the first or second card-type button is checked.
        int type = 3;
        switch (mTypeGroup.getCheckedRadioButtonId()) {
          case R.id.oil_card_type_1:
            type = 1;
            break;
          case R.id.oil_card_type_2:
            type = 2;
            break;
        }
        String cardNumber = mCardNumber.getText().toString().trim();
        // Only card number, money and the binding field are required; on a blank one the field's
        // hint is shown as the error.
        if (TextUtils.isEmpty(cardNumber)) {
          ToastUtil.error(this, mCardNumber.getHint());
          return;
        }
        String cardMoney = mCardMoney.getText().toString().trim();
        if (TextUtils.isEmpty(cardMoney)) {
          ToastUtil.error(this, mCardMoney.getHint());
          return;
        }
        if (TextUtils.isEmpty(mDriverNamePlateNo.getText().toString())) {
          ToastUtil.error(this, mDriverNamePlateNo.getHint());
          return;
        }
        AddOilCardReq req = new AddOilCardReq();
        req.setCardType(type);
        req.setCardNumber(cardNumber);
        req.setCardMoney(cardMoney);
        req.setCardholder(mCardHolder.getText().toString().trim());
        req.setCarderPhone(mCardPhone.getText().toString().trim());
        // The tag is cast according to the checked binding button, so it must already hold an
        // object of the matching kind.
        if (mBindingGroup.getCheckedRadioButtonId() == R.id.oil_binding_type_1) {
          req.setBindingType(1);
          req.setBindingId(((OpenDriver) mDriverNamePlateNo.getTag()).getId());
        } else {
          req.setBindingType(2);
          req.setBindingId(((OpenVehicle) mDriverNamePlateNo.getTag()).getId());
        }
        req.setRemark(mRemark.getText().toString().trim());
        String id = getIntent().getStringExtra(OilCardAddActivity.class.getSimpleName());
        showProgressLoading(false, false);
        if (TextUtils.isEmpty(id)) {
          Cheoa.getSession().addOilCard(req, this);
        } else {
          req.setId(id);
          // Update reuses AddOilCardReq with the id added, so onResult treats a successful edit
          // the same as a successful add.
          Cheoa.getSession().updateOilCard(req, this);
        }
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A null intent, as when a picker returns no data, leaves the field unchanged.
    if (data == null) {
      return;
    }
    if (requestCode == DRIVER) {
      OpenDriver driver = (OpenDriver) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
      mDriverNamePlateNo.setText(driver.getUserName());
      mDriverNamePlateNo.setTag(driver);
    } else if (requestCode == VEHICLE) {
      OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
      mDriverNamePlateNo.setText(vehicle.getPlateNo());
      mDriverNamePlateNo.setTag(vehicle);
    }
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception {
    super.onResult(request, response);
    if (response.isSuccess()) {
      if (request instanceof AddOilCardReq) {
        // ReloadCode tells the caller to refresh its list.
        setResult(Constants.ReloadCode);
        finish();
      } else if (response instanceof GetOilCardFromIdResp) {
        OpenOilCard card = ((GetOilCardFromIdResp) response).getData();
        if (card != null) {
          // The server gives the card type as a string: "1" and "2" pick their buttons, while "3"
          // or any other value picks the third.
          switch (card.getCardType()) {
            case "1":
              mTypeGroup.check(R.id.oil_card_type_1);
              break;
            case "2":
              mTypeGroup.check(R.id.oil_card_type_2);
              break;
            case "3":
            default:
              mTypeGroup.check(R.id.oil_card_type_);
              break;
          }
          mCardNumber.setText(card.getCardNumber());
          mCardMoney.setText(card.getCardMoney());
          mCardHolder.setText(card.getCardholder());
          mCardPhone.setText(card.getCarderPhone());
          if ("1".equals(card.getBindingType())) {
            // A driver or vehicle object is built from the card's binding fields so the tag can be
            // read at submit just like a picked one.
            OpenDriver driver = new OpenDriver();
            driver.setId(card.getBindingId());
            driver.setUserName(card.getBindingObject());
            mBindingGroup.check(R.id.oil_binding_type_1);
            mDriverNamePlateNo.setText(driver.getUserName());
            mDriverNamePlateNo.setTag(driver);
          } else {
            OpenVehicle vehicle = new OpenVehicle();
            vehicle.setId(card.getBindingId());
            vehicle.setPlateNo(card.getBindingObject());
            mBindingGroup.check(R.id.oil_binding_type_2);
            mDriverNamePlateNo.setText(vehicle.getPlateNo());
            mDriverNamePlateNo.setTag(vehicle);
          }
          // Hint and label are set by hand because the check-change listener was not attached when
          // the binding button was checked.
          mDriverNamePlateNo.setHint(mBindingGroup.getCheckedRadioButtonId() == R.id.oil_binding_type_1 ? R.string.hint_expense_driver : R.string.hint_expense_vehicle);
          mDriverNamePlateNo.setFloatingLabelText(getString(mBindingGroup.getCheckedRadioButtonId() == R.id.oil_binding_type_1 ? R.string.label_expense_driver : R.string.label_expense_vehicle));
          mBindingGroup.setOnCheckedChangeListener(this);
          mRemark.setText(card.getRemark());
        }
      }
    } else {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
