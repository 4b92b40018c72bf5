/*
 * Records a top-up or spending entry against the oil card passed in the intent under this class's
 * simple name. The card's type picks the title and whether the volume field shows, and is sent
 * back with the entry. The deal date starts as today and can be changed through a calendar dialog;
 * submit needs only an amount, and any successful answer returns ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddDetailOilCardReq;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.ToastUtil;

public class OilCardAddDetailActivity extends BaseActivity implements View.OnClickListener {

  private EditText mNumber;
  private EditText mAmount;
  private EditText mVolume;
  private EditText mDealDate;
  private EditText mRemark;

  private OpenOilCard mOpenOilCard;

  /**
   * Built on the first date tap and reused after that.
   */
  private CalendarDialog mCalendar;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    mNumber = findViewById(R.id.card_number);
    mAmount = findViewById(R.id.amount);
    mVolume = findViewById(R.id.volume);
    mDealDate = findViewById(R.id.deal_date);
    mRemark = findViewById(R.id.remark);
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    mOpenOilCard = (OpenOilCard) getIntent().getSerializableExtra(OilCardAddDetailActivity.class.getSimpleName());
    // Type 1 keeps the volume field hidden; any other type shows it.
    if (mOpenOilCard.getType() == 1) {
      setTitleName(R.string.activity_oilcardadddetail1);
    } else {
      setTitleName(R.string.activity_oilcardadddetail2);
      mVolume.setVisibility(View.VISIBLE);
    }
    mNumber.setText(mOpenOilCard.getCardNumber());
    mDealDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
    mDealDate.setOnClickListener(this);
    findViewById(R.id.submit).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.date:
      case R.id.deal_date:
        if (mCalendar == null) {
          mCalendar = CalendarDialog.newInstance(this, false);
          mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                                @Override
                                                public void onSelectDate(int year, int month, int date) {
                                                  super.onSelectDate(year, month, date);
                                                  mCalendar.dismiss();
                                                  // One is added to the month the dialog reports
                                                  // before formatting, so a reported 2 is written as
                                                  // month 3.
                                                  mDealDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, date));
                                                }
                                              }
          );
        }
        mCalendar.show(getSupportFragmentManager(), "date");
        break;
      case R.id.submit:
        String amount = mAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
          ToastUtil.error(this, mAmount.getHint());
          return;
        }
        AddDetailOilCardReq req = new AddDetailOilCardReq();
        req.setOilCardId(mOpenOilCard.getId());
        req.setAmount(amount);
        // Volume is sent even when its field is hidden, as an empty string in that case.
        req.setVolume(mVolume.getText().toString().trim());
        // The date text is sent as shown, untrimmed, in whichever format DateUtil produced.
        req.setDealDate(mDealDate.getText().toString());
        req.setRemark(mRemark.getText().toString().trim());
        req.setType(mOpenOilCard.getType());
        showProgressLoading(false, false);
        Cheoa.getSession().addDetailOilCard(req, this);
        break;
    }
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception {
    super.onResult(request, response);
    if (response.isSuccess()) {
      // Every successful answer ends the screen, as this screen sends only the add request.
      setResult(Constants.ReloadCode);
      finish();
    } else {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
