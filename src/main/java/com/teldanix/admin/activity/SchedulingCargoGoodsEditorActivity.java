/*
 * Edits an existing cargo goods record. onInitValue requests the record by the id passed as an
 * intent extra keyed by this class's simple name, onResult fills the form and builds one view per
 * custom field, and the submit button sends a GoodsReq with that same id. The custom field objects
 * are kept as one list in the tag of the custom layout, and their editors update those objects in
 * place, so the save reads the edited values from that list. Pickers for order type, stops and
 * barcode are started with request codes that onActivityResult maps back to fields. Local images
 * in image fields are uploaded one at a time before saving, and each successful upload re-runs the
 * save, while weight and price edits recompute the job fee.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OtherImageAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.CustomizeValueDialog;
import com.teldanix.admin.factory.GalleryImageFactory;
import com.teldanix.admin.factory.OSSHelper;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.teldanix.admin.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.GoodsReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenOrderType;
import com.work.api.open.model.client.OpenStop;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads one goods record, lets the user change it and sends the update. It listens
 * both to clicks and to text changes on the weight and price fields.
 */
public class SchedulingCargoGoodsEditorActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Form fields filled from the loaded record. Only name, spec, quantity, start and end must be
     * non-empty when saving.
     */
    private EditText mContactsName, mContactsPhone, mGoodsName, mGoodsCode, mGoodsSpec, mGoodsQuantity, mGoodsWeight, mGoodsPrice, mJobFee, mDriverFee;
    private EditText mOrderType;
    private EditText mStartPoint, mEndPoint, mRemark;

    /**
     * Holds one view per custom field. Its tag carries the List of OpenCustomize that addSaveTask
     * serializes.
     */
    private LinearLayout mCustomLayout;

    /**
     * Record returned by the initial load. It stays null until that load succeeds, and addSaveTask
     * refuses to save while it is null.
     */
    private OpenGoods mGoods;

    /**
     * Created on first use by goodsJobFee and reused afterwards.
     */
    private DecimalFormat mDecimalFee;
    // OSS上传文件工具
    private OSSHelper mOSSHelper;

    /**
     * Binds the form views only. Listeners and data are added later in onInitValue.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // The expandable section of the shared layout is hidden here, so only the fields bound
        // below are shown.
        findViewById(R.id.goods_expend_collapse_layout).setVisibility(View.GONE);

        mContactsName = findViewById(R.id.contacts_name);
        mContactsPhone = findViewById(R.id.contact_phone);

        mGoodsName = findViewById(R.id.goods_name);
        mGoodsCode = findViewById(R.id.goods_code);
        mGoodsSpec = findViewById(R.id.goods_spec);
        mGoodsQuantity = findViewById(R.id.goods_quantity);
        mGoodsWeight = findViewById(R.id.goods_weight);
        mGoodsPrice = findViewById(R.id.goods_price);
        mOrderType = findViewById(R.id.order_type);

        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mJobFee = findViewById(R.id.job_fee);
        mDriverFee = findViewById(R.id.driver_fee);

        mRemark = findViewById(R.id.remark);
        mCustomLayout = findViewById(R.id.custom_layout);
    }

    /**
     * Wires the listeners and starts the load. The form stays empty until onResult receives a
     * GetGoodFromIdResp.
     */
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Only weight and price feed the job fee calculation, so only these two fields get this
        // activity as their watcher.
        mGoodsWeight.addTextChangedListener(this);
        mGoodsPrice.addTextChangedListener(this);

        mOrderType.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        findViewById(R.id.select_stop_start).setOnClickListener(this);
        findViewById(R.id.select_stop_end).setOnClickListener(this);
        findViewById(R.id.scan_code).setOnClickListener(this);

        // The loading indicator covers the fetch. The response is handled in onResult.
        showProgressLoading(false, false);

        GetGoodFromIdReq getGoodFromIdReq = new GetGoodFromIdReq();
        getGoodFromIdReq.setId(getIntent().getStringExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName()));
        Cheoa.getSession().getGoodsFromId(getGoodFromIdReq, this);
    }

    /**
     * Each picker uses its own request code (2 order type, 6 start stop, 7 end stop, 18 scan), and
     * onActivityResult uses the same codes to route the result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit: {
                addSaveTask();
            }
            break;
            // Extra value 2 is passed to the order type screen as its mode. The chosen type comes
            // back under request code 2.
            case R.id.order_type: {//订单类型
                startActivityForResult(new Intent(this, SchedulingOrderTypeActivity.class).putExtra(SchedulingOrderTypeActivity.class.getSimpleName(), 2), 2);
            }
            break;
            case R.id.select_stop_start: {//选择装货地
                startActivityForResult(new Intent(this,
                        ListStopActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), 6);
            }
            break;
            case R.id.select_stop_end: {//选择卸货地
                startActivityForResult(new Intent(this,
                        ListStopActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), 7);
            }
            break;
            case R.id.scan_code: {//扫码
                startActivityForResult(new Intent(this, ScanQRCodeActivity.class), 18);
            }
            break;
        }
    }

    /**
     * Validates the required fields (name, quantity, spec, start and end stop) and sends an update
     * for the goods id taken from the launch intent. It needs mGoods, which is set only once
     * the initial load succeeds, so before that only an error is shown; it reads the custom field
     * list stored as the tag of mCustomLayout.
     */
    private void addSaveTask() {
        if (mGoods == null) {
            ToastUtil.error(this, R.string.toast_menu_editor_fail);
            return;
        }
        String goodsName = mGoodsName.getText().toString().trim();
        String goodsCode = mGoodsCode.getText().toString().trim();
        String spec = mGoodsSpec.getText().toString().trim();
        String quantity = mGoodsQuantity.getText().toString().trim();
        String weight = mGoodsWeight.getText().toString().trim();
        String price = mGoodsPrice.getText().toString().trim();
        String startStop = mStartPoint.getText().toString().trim();
        String endStop = mEndPoint.getText().toString().trim();

        String jobFee = mJobFee.getText().toString().trim();
        String driverFee = mDriverFee.getText().toString().trim();
        String remark = mRemark.getText().toString().trim();

        // The order type id is stored as the view's tag when the type is picked or loaded.
        String orderTypeId = (String) mOrderType.getTag();
        // Any of these five being empty blocks the save with one error toast. Weight, price, code,
        // fees and remark may be empty and are sent as-is.
        if (!TextUtils.isEmpty(goodsName) && !TextUtils.isEmpty(quantity) && !TextUtils.isEmpty(spec)
                && !TextUtils.isEmpty(startStop) && !TextUtils.isEmpty(endStop)) {
            GoodsReq goodsReq = new GoodsReq();
            goodsReq.setId(getIntent().getStringExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName()));
            goodsReq.setGoodsName(goodsName);//货名
            goodsReq.setGoodsCode(goodsCode);//条形码
            goodsReq.setQuantity(quantity);//包件数
            goodsReq.setSpec(spec);//规格
            goodsReq.setWeight(weight);//重量
            goodsReq.setPrice(price);//运价
            goodsReq.setStartName(startStop);//装货地
            goodsReq.setEndName(endStop);//卸货地
            goodsReq.setOrderTypeId(orderTypeId);
            goodsReq.setJobFee(jobFee);
            // The contacts task id is not editable on this screen, so it is copied unchanged from
            // the loaded record.
            goodsReq.setContactsTaskId(mGoods.getContactsTaskId());
            goodsReq.setDriverFee(driverFee);
            goodsReq.setRemark(remark);

            // This is the same list that onResult stored, and its items have already been updated
            // by the field watchers and pickers.
            List<OpenCustomize> customizes = (List<OpenCustomize>) mCustomLayout.getTag();
            String extendStr = extendCustomize(customizes);
            // The sentinel means an image upload has just started. onUploadImage calls addSaveTask
            // again when it finishes, so nothing is sent now.
            if ("customize_upload".equals(extendStr)) {
                return;
            }
            goodsReq.setExtend(extendStr);
            showProgressLoading(false, false);
            Cheoa.getSession().updateGoods(goodsReq, this);
        } else {
            ToastUtil.error(this, getString(R.string.toast_goods_error_fail_single));
        }
    }

    /**
     * Builds the extend JSON {"customize":[...]} from the custom fields. First, image fields (type
     * 7) get their image string from their adapter's photos. If any photo is still local, one
     * upload starts and the sentinel "customize_upload" is returned instead of JSON.
     */
    protected String extendCustomize(List<OpenCustomize> customizes) {
        for (OpenCustomize customize : customizes) {
            // For image fields, the adapter was stored in the field's obj by onResult.
            if (customize.getType() == 7) {
                OtherImageAdapter adapter = (OtherImageAdapter) customize.getObj();
                List<PhotoInfo> imageDataList = adapter.getImageDataList();
                StringBuilder imageStr = new StringBuilder();
                for (final PhotoInfo photoInfo : imageDataList) {
                    String path = photoInfo.getPhotoPath();
                    // Photos with an empty path are skipped, such as the blank slot onResult
                    // appends when the count is below the maximum.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // A path starting with http counts as already uploaded. For example, remote
                    // paths A and B plus a blank slot give "A;B;" here, and the trailing semicolon
                    // is cut below to give "A;B".
                    if (path.startsWith("http")) {
                        imageStr.append(path).append(";");
                    } else {
                        // Only the first local photo is uploaded per call. The save is re-run
                        // after each upload, so several local photos are handled one by one.
                        onUploadImage(photoInfo);
                        return "customize_upload";
                    }
                }
                // With no uploaded photos, both image and value are cleared, so the field is sent
                // empty.
                if (imageStr.length() > 0) {
                    customize.setImage(imageStr.substring(0, imageStr.length() - 1));
                } else {
                    customize.setImage("");
                    customize.setValue("");
                }
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("customize", new JSONArray(ObjectMapperFactory.getObjectMapper().model2JsonStr(customizes)));
            String extend = object.toString();
            if (!TextUtils.isEmpty(extend)) {
                // The customize list is serialized to JSON and placed in the object as an array,
                // so it is sent as nested JSON, with quotes and backslashes in the values escaped.
                // Only the escaped slashes are undone, so URLs are sent as they read.
                extend = extend.replace("\\/", "/");
            }
            return extend;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only on a JSONException. The empty string is not the sentinel, so addSaveTask
        // still sends the request with an empty extend.
        return "";
    }

    /**
     * Uploads one local photo. On success, its path is replaced by the returned object key and the
     * whole save is restarted from addSaveTask, which re-validates the form and continues with the
     * next photo.
     */
    private void onUploadImage(PhotoInfo photoInfo) {
        // The helper is created once per activity. The listener is replaced on every call, so it
        // always refers to the photo being uploaded now.
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String objectKey, String filePath) {
                photoInfo.setPhotoPath(objectKey);
                // This re-entry runs the validation again, so a field cleared during the upload
                // can still stop the save.
                addSaveTask();
            }

            @Override
            public void onError() {
                ToastUtil.error(SchedulingCargoGoodsEditorActivity.this, R.string.toast_file_upload_error);
                // On failure, the loading indicator is removed and the save ends. Pressing submit
                // again retries from the first local photo.
                dismissProgress();
            }
        });
        String path = photoInfo.getPhotoPath();
        showProgressLoading(false, false);
        mOSSHelper.asyncPut(path);
    }

    /**
     * Routes picker results by request code. A null intent, such as a cancelled picker, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 订单类型
        if (requestCode == 2) {
            OpenOrderType orderType = (OpenOrderType) data.getSerializableExtra(SchedulingOrderTypeActivity.class.getSimpleName());
            mOrderType.setText(orderType.getTypeName());
            // The type id goes into the tag, because addSaveTask sends the id rather than the
            // shown name.
            mOrderType.setTag(orderType.getId());
        }
        // 装货地；卸货地点
        else if (requestCode == 6) {
            OpenStop stop = (OpenStop) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
            // The chosen stop is kept in the tag, but the save sends only the stop name from the
            // text.
            stop.setClearLatLng(false);
            mStartPoint.setTag(stop);
            mStartPoint.setText(stop.getStopName());
            // The cursor is placed after the inserted text so the user can keep typing at the end.
            mStartPoint.setSelection(mStartPoint.getText().length());
        } else if (requestCode == 7) {
            OpenStop stop = (OpenStop) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
            stop.setClearLatLng(false);
            mEndPoint.setTag(stop);
            mEndPoint.setText(stop.getStopName());
            mEndPoint.setSelection(mEndPoint.getText().length());
        }
        // 扫码
        else if (requestCode == 18) {
            // The scanned text is put into the barcode field as it is.
            String codeUrl = data.getStringExtra(ScanQRCodeActivity.class.getSimpleName());
            mGoodsCode.setText(codeUrl);
            mGoodsCode.setSelection(mGoodsCode.getText().length());
        }
    }

    /**
     * Handles both responses: the load fills the form, and a successful update ends the screen.
     * For any failed response, the server message is shown and the form is left as it is.
     */
    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            if (responseWork instanceof GetGoodFromIdResp) {
                GetGoodFromIdResp getGoodFromIdResp = (GetGoodFromIdResp) responseWork;
                // This assignment enables saving, because addSaveTask checks mGoods first.
                mGoods = getGoodFromIdResp.getData();

                mContactsName.setText(mGoods.getContactsName());
                mContactsPhone.setText(mGoods.getContactsPhone());

                mGoodsName.setText(mGoods.getGoodsName());
                mGoodsCode.setText(mGoods.getGoodsCode());
                mGoodsSpec.setText(mGoods.getSpec());
                mGoodsQuantity.setText(mGoods.getQuantity());
                // Setting weight and price fires afterTextChanged, which recomputes the job fee.
                // The job fee line below runs later, so the stored fee replaces that computed
                // value.
                mGoodsWeight.setText(mGoods.getWeight());
                mGoodsPrice.setText(mGoods.getPrice());
                mOrderType.setText(mGoods.getOrderType());
                mOrderType.setTag(mGoods.getOrderTypeId());
                mStartPoint.setText(mGoods.getStartName());
                mEndPoint.setText(mGoods.getEndName());
                mJobFee.setText(mGoods.getJobFee());
                mDriverFee.setText(mGoods.getDriverFee());
                mRemark.setText(mGoods.getRemark());

                // 自定义属性
                mCustomLayout.removeAllViews();
                List<OpenCustomize> customizes = mGoods.getOpenExtend().getCustomize();
                // The same objects are tagged here and captured by the watchers below, so edits
                // reach the list that the save serializes.
                mCustomLayout.setTag(customizes);

                for (final OpenCustomize customize : customizes) {
                    String value = customize.getValue();
                    final int isRequired = customize.getIsRequired();


                    View childView;
                    // 添加图片
                    if (customize.getType() == 7) {
                        childView = mInflater.inflate(R.layout.scheduling_customize_img, mCustomLayout, false);
                        ((TextView) childView.findViewById(R.id.name)).setText(customize.getName());
                        RecyclerView recyclerView = childView.findViewById(R.id.other_recycler_view);
                        // The third argument reverses the layout, so images are laid out from the
                        // right end.
                        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                                LinearLayoutManager.HORIZONTAL, true));
                        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                                .color(Color.TRANSPARENT)
                                .sizeResId(R.dimen.dp_10)
                                .build());

                        // The adapter is stored in the field's obj so that extendCustomize can
                        // read its photos on save.
                        OtherImageAdapter adapter = GalleryImageFactory.onSelectMultiImage(customize.getMaxPicCount());
                        recyclerView.setAdapter(adapter);
                        customize.setObj(adapter);

                        String image = customize.getImage();
                        if (!TextUtils.isEmpty(image)) {
                            // The stored images form a semicolon-separated list. Each entry
                            // becomes one PhotoInfo holding that path.
                            List<String> imageList = new ArrayList<>(Arrays.asList(image.split(";")));

                            List<PhotoInfo> imageDataList = new ArrayList<>();
                            for (String imageUrl : imageList) {
                                PhotoInfo photoInfo = new PhotoInfo();
                                photoInfo.setPhotoPath(imageUrl);
                                imageDataList.add(photoInfo);
                            }

                            // A blank PhotoInfo is added while there is room. For example, a
                            // maximum of 3 with "A;B" gives A, B and one blank slot, while "A;B;C"
                            // gives no blank slot. With no stored images, the adapter keeps its
                            // initial data.
                            if (imageDataList.size() < customize.getMaxPicCount()) {
                                imageDataList.add(new PhotoInfo());
                            }

                            adapter.setNewData(imageDataList);
                        }

                    } else {
                        // 自定义编辑
                        childView = mInflater.inflate(R.layout.scheduling_customize_editor, mCustomLayout, false);
                        final MaterialEditTextClear materialEditText = childView.findViewById(R.id.customize_editor);
                        // Bit 1 of isRequired marks the field as required, enforced here by a
                        // minimum of one character.
                        if ((isRequired & 1) > 0) {
                            materialEditText.setMinCharacters(1);
                        }
                        if (TextUtils.isEmpty(value)) {
                            value = "";
                        }
                        materialEditText.setText(value);

                        // Each text change, typed or set by a picker below, writes the trimmed
                        // text back into the field object.
                        materialEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                customize.setValue(s.toString().trim());
                            }
                        });
                        materialEditText.setFloatingLabelText(customize.getName());
                        // The field type picks the editor's behaviour. Types not listed here keep
                        // a plain editor with only the floating label.
                        switch (customize.getType()) {
                            case 8:{
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                                // Type 8 accepts whole numbers, with a hint that includes the
                                // field name.
                                materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                                break;
                            case 1: {
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                            }
                            break;
                            case 2: {
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(R.string.hint_customize_input_2);
                                // Type 2 accepts whole numbers, with a fixed hint.
                                materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            break;
                            case 3: {
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(R.string.hint_customize_input_3);
                                // The arguments are sign false and decimal true, so only digits
                                // and a decimal point can be typed.
                                DigitsKeyListener keyListener = new DigitsKeyListener(false, true);
                                materialEditText.setKeyListener(keyListener);
                            }
                            break;
                            case 4: {
                                // Types 4, 5 and 6 cannot take focus, so a tap opens a picker
                                // instead of the keyboard. Each picker is built once and cached in
                                // the editor's tag.
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(R.string.hint_customize_input_4);
                                materialEditText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CalendarDialog calendar = (CalendarDialog) materialEditText.getTag();
                                        if (calendar == null) {
                                            calendar = CalendarDialog.newInstance(SchedulingCargoGoodsEditorActivity.this, false);
                                            final CalendarDialog finalCalendarDialog = calendar;
                                            calendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                                @Override
                                                public void onSelectDate(int year, int month, int day) {
                                                    super.onSelectDate(year, month, day);
                                                    // One is added to the month before formatting. The
                                                    // date string is then set as text, which also
                                                    // updates the field value through the watcher.
                                                    String time = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                                                    materialEditText.setText(time);
                                                    finalCalendarDialog.dismiss();
                                                }
                                            });

                                            materialEditText.setTag(calendar);
                                        }

                                        // An existing date is parsed back, so the calendar opens
                                        // on that day.
                                        String txt = String.valueOf(materialEditText.getText()).trim();
                                        if (!TextUtils.isEmpty(txt)) {
                                            Calendar tempCalendar = Calendar.getInstance();
                                            tempCalendar.setTimeInMillis(DateUtil.getLongTime(txt));
                                            calendar.setSelectDay(tempCalendar);
                                        }

                                        // The field id serves as the fragment tag, so each custom
                                        // date field has its own tag.
                                        calendar.show(getSupportFragmentManager(), customize.getId());
                                    }
                                });
                            }
                            break;
                            case 5: {
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(R.string.hint_customize_input_5);
                                materialEditText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The keyboard is hidden first so the time picker is not
                                        // covered.
                                        KeyboardUtils.hideSoftInput(SchedulingCargoGoodsEditorActivity.this);

                                        TimePickerView picker = (TimePickerView) materialEditText.getTag();

                                        if (picker == null) {
                                            picker = new TimePickerBuilder(SchedulingCargoGoodsEditorActivity.this, new OnTimeSelectListener() {
                                                @Override
                                                public void onTimeSelect(Date date, View v) {
                                                    // Only hours and minutes are enabled in the picker,
                                                    // and the chosen time is written as HH:mm text.
                                                    materialEditText.setText(DateUtil.getHHmm(date.getTime()));
                                                }
                                            }).setTitleText(getString(R.string.hint_customize_input_5))
                                                    .setType(new boolean[]{false, false, false, true, true, false})
                                                    .setSubmitColor(ContextCompat.getColor(SchedulingCargoGoodsEditorActivity.this, R.color.defaultColorPrimary))
                                                    .setCancelColor(ContextCompat.getColor(SchedulingCargoGoodsEditorActivity.this, R.color.defaultColorPrimary))
                                                    .build();
                                            materialEditText.setTag(picker);
                                        }
                                        picker.show();
                                    }
                                });
                            }
                            break;
                            case 6: {
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                                materialEditText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CustomizeValueDialog valueDialog = (CustomizeValueDialog) materialEditText.getTag();
                                        if (valueDialog == null) {
                                            valueDialog = new CustomizeValueDialog();
                                            // The options come from the field's listValue. Picking
                                            // one sets the text, and the watcher then stores it as
                                            // the value.
                                            valueDialog.setNewData(customize.getListValue());
                                            valueDialog.setTitle(customize.getName());
                                            valueDialog.setOnCustomizeClickListener(new CustomizeValueDialog.OnCustomizeClickListener() {
                                                @Override
                                                public void onClick(String value) {
                                                    materialEditText.setText(value);
                                                }
                                            });
                                            materialEditText.setTag(valueDialog);
                                        }
                                        valueDialog.show(getSupportFragmentManager(), customize.getId());
                                    }
                                });
                            }
                            break;
                        }
                    }

                    mCustomLayout.addView(childView);
                }
            } else if (requestWork instanceof GoodsReq) {
                // The caller receives ReloadCode so it can refresh after the update.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after each change to weight or price, the only fields registered with this watcher.
     */
    @Override
    public void afterTextChanged(Editable s) {
        goodsJobFee();
    }

    // 计算运费
    private void goodsJobFee() {
        // Sets the job fee to weight times price, formatted with "#.00". For example, 2.5 and 40
        // give "100.00", and 0.5 and 0.5 give ".25". A fee typed by hand is replaced whenever
        // weight or price changes.
        String weight = mGoodsWeight.getText().toString().trim();
        String price = mGoodsPrice.getText().toString().trim();
        // If either input is empty, the fee is cleared.
        if (!TextUtils.isEmpty(weight) && !TextUtils.isEmpty(price)) {
            try {
                double weightValue = Double.parseDouble(weight);
                double priceValue = Double.parseDouble(price);
                if (mDecimalFee == null) {
                    mDecimalFee = new DecimalFormat("#.00");
                }
                mJobFee.setText(mDecimalFee.format(weightValue * priceValue));
            } catch (Exception e) {
                // Text that is not a number, such as a lone ".", clears the fee instead of
                // throwing.
                mJobFee.setText(null);
            }
        } else {
            mJobFee.setText(null);
        }
    }
} // end class
