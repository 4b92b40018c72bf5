/*
 * Builds one cargo task request from the form and the goods list, and sends it as an add or, when
 * an order id came in the intent, as an update. onInitView wires the date, add-goods and submit
 * taps. onInitValue sets today's date and, for an edit, loads the order. onResult then either
 * fills the form from that order or, after a successful add or update, returns the reload code and
 * closes. The goods list grows only through addGoods and is what the request carries.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddGoodsTaskMultiReq;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.GoodsReq;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A cargo order: the customer, the contact, the day and the goods, each added from the goods
 * fields. Given an order's id under this class's simple name it edits that order: its goods so far
 * are shown, and the ones added now join them.
 */
public class SchedulingCargoAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCustomerName, mContactsName, mContactsPhone, mRemark;
    private TextView mDate;
    private EditText mGoodsName, mGoodsCode, mGoodsSpec, mGoodsQuantity, mGoodsWeight, mGoodsPrice, mStartPoint, mEndPoint;
    private LinearLayout mGoodsLayout;
    /**
     * Created on the first date tap and reused for every later one.
     */
    private CalendarDialog mCalendar;
    /**
     * Final and only appended to. Goods drawn from a loaded order are shown as lines but are not
     * placed in this list.
     */
    private final List<GoodsReq> mGoods = new ArrayList<>();
    /**
     * Null or empty means a new order; otherwise submit sends an update with this id.
     */
    private String mId;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mCustomerName = findViewById(R.id.customer_name);
        mContactsName = findViewById(R.id.contacts_name);
        mContactsPhone = findViewById(R.id.contact_phone);
        mDate = findViewById(R.id.date);
        mRemark = findViewById(R.id.remark);
        mGoodsLayout = findViewById(R.id.goods_layout);
        mGoodsName = findViewById(R.id.goods_name);
        mGoodsCode = findViewById(R.id.goods_code);
        mGoodsSpec = findViewById(R.id.goods_spec);
        mGoodsQuantity = findViewById(R.id.goods_quantity);
        mGoodsWeight = findViewById(R.id.goods_weight);
        mGoodsPrice = findViewById(R.id.goods_price);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mDate.setOnClickListener(this);
        findViewById(R.id.add_goods).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The date tap parses this text back to seed the calendar, so the field always holds a
        // date from DateUtil.
        mDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mId = getIntent().getStringExtra(SchedulingCargoAddActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(mId)) {
            setTitleName(R.string.activity_schedulingcargoupdate);
            // Progress stays up until onResult handles the loaded order.
            showProgressLoading(false, false);
            GetGoodFromIdReq req = new GetGoodFromIdReq();
            req.setId(mId);
            Cheoa.getSession().getGoodsTaskFromId(req, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                if (mCalendar == null) {
                    // The listener below refers to the field, which is set by the time a date is
                    // chosen.
                    mCalendar = CalendarDialog.newInstance(this, false);
                    mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            // The dialog's month is shifted by one before formatting, so a month
                            // of 0 is written as month 1.
                            mDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));
                            mCalendar.dismiss();
                        }
                    });
                }
                Calendar day = Calendar.getInstance();
                // Preselects whatever day the field shows now: today, the loaded order's date, or
                // the last pick.
                day.setTimeInMillis(DateUtil.getLongTime(mDate.getText().toString()));
                mCalendar.setSelectDay(day);
                mCalendar.show(getSupportFragmentManager(), "date");
                break;
            case R.id.add_goods:
                addGoods();
                break;
            case R.id.submit:
                AddGoodsTaskMultiReq req = new AddGoodsTaskMultiReq();
                req.setTaskType(1);
                // Text fields are trimmed, but none are checked here. The date is taken as shown,
                // because it comes from the dialog or the load.
                req.setCustomerName(mCustomerName.getText().toString().trim());
                req.setContactsName(mContactsName.getText().toString().trim());
                req.setContactsPhone(mContactsPhone.getText().toString().trim());
                req.setDate(mDate.getText().toString());
                req.setRemark(mRemark.getText().toString().trim());
                req.setGoods(mGoods);
                showProgressLoading(false, false);
                // A missing id decides between add and update. Both answers come back through
                // onResult and lead to the same reload-and-close.
                if (TextUtils.isEmpty(mId)) {
                    Cheoa.getSession().addGoodsTask(req, this);
                } else {
                    req.setId(mId);
                    Cheoa.getSession().updateGoodsTask(req, this);
                }
                break;
        }
    }

    /**
     * Takes the goods fields as one more goods of the order (name, quantity, spec and both stops
     * are needed) and empties them for the next.
     */
    private void addGoods() {
        String goodsName = mGoodsName.getText().toString().trim();
        String quantity = mGoodsQuantity.getText().toString().trim();
        String spec = mGoodsSpec.getText().toString().trim();
        String startStop = mStartPoint.getText().toString().trim();
        String endStop = mEndPoint.getText().toString().trim();
        // Name, quantity, spec and both stops are required. Code, weight and price may be left
        // empty and are sent as empty strings.
        if (TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(quantity) || TextUtils.isEmpty(spec)
                || TextUtils.isEmpty(startStop) || TextUtils.isEmpty(endStop)) {
            ToastUtil.error(this, R.string.toast_goods_error_fail_single);
            return;
        }
        GoodsReq goods = new GoodsReq();
        goods.setGoodsName(goodsName);
        goods.setGoodsCode(mGoodsCode.getText().toString().trim());
        goods.setQuantity(quantity);
        goods.setSpec(spec);
        goods.setWeight(mGoodsWeight.getText().toString().trim());
        goods.setPrice(mGoodsPrice.getText().toString().trim());
        goods.setStartName(startStop);
        goods.setEndName(endStop);
        mGoods.add(goods);
        // The shown line carries only name, quantity and weight, even though the request keeps
        // every field.
        addGoodsLine(goodsName, quantity, mGoodsWeight.getText().toString().trim());
        // Clears all eight goods fields so the next goods can be typed. The request already holds
        // the read strings.
        for (EditText field : new EditText[]{mGoodsName, mGoodsCode, mGoodsSpec, mGoodsQuantity, mGoodsWeight, mGoodsPrice, mStartPoint, mEndPoint}) {
            field.setText(null);
        }
    }

    private void addGoodsLine(String name, String quantity, String weight) {
        // Inflated without attaching so the layout's params are kept, then added at the end of the
        // goods layout.
        TextView line = (TextView) mInflater.inflate(R.layout.item_cargo_add_goods, mGoodsLayout, false);
        // The quantity and weight text is formatted first and then placed into the line text.
        line.setText(getString(R.string.text_cargo_add_goods, name, getString(R.string.text_goods_quantity_weight, quantity, weight)));
        mGoodsLayout.addView(line);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // A GetGoodFromIdResp can only be the edit load. Any other successful answer is the add or
        // update result.
        if (response.isSuccess()) {
            if (response instanceof GetGoodFromIdResp) {
                OpenGoods order = ((GetGoodFromIdResp) response).getData();
                mCustomerName.setText(order.getCustomerName());
                mContactsName.setText(order.getContactsName());
                mContactsPhone.setText(order.getContactsPhone());
                mDate.setText(order.getStartDate());
                mRemark.setText(order.getRemark());
                // The loaded goods are drawn in the same line format as goods added here.
                for (OpenGoods goods : order.getGoods()) {
                    addGoodsLine(goods.getGoodsName(), goods.getQuantity(), goods.getWeight());
                }
            } else {
                // Tells the caller to reload its list.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            // A failed load or submit only shows the server's message and leaves the screen open
            // for another try.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
