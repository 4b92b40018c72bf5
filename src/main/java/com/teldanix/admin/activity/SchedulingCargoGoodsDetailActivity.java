/*
 * Shows one cargo goods record, fetched by the id passed as an intent extra, and offers edit and
 * delete from a title-bar menu. onInitValue starts the load, and onResult fills the fixed fields
 * and rebuilds the custom-field rows from the record's extension list. Editing opens the editor
 * screen; when it returns ReloadCode, this screen passes that code on to its own caller and loads
 * again. A successful delete also returns ReloadCode and closes.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.DetailImageAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.RemoveSchedulingReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchedulingCargoGoodsDetailActivity extends BaseActivity {

    /**
     * Popup menu built on the first tap of the title-bar button and reused after that.
     */
    private PopMenuHelper mMenu;
    private ImageView mMore;
    /**
     * Replaced by each load reply; the edit and delete actions read its id.
     */
    private OpenGoods mGoods;
    private TextView mContactsName;
    private TextView mContactsPhone;
    private TextView mGoodsName;
    private TextView mGoodsCode;
    private TextView mGoodsSpec;
    private TextView mGoodsQuantity;
    private TextView mGoodsWeight;
    private TextView mGoodsPrice;
    private TextView mOrderType;
    private TextView mStartPoint;
    private TextView mEndPoint;
    private TextView mJobFee;
    private TextView mDriverFee;
    private TextView mRemark;
    /**
     * Holds one row per custom field and is cleared on each load.
     */
    private LinearLayout mCustomLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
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

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    @Override
    public View onCustomTitleRight(TextView title) {
        // The returned image is both the title-bar button and the anchor for the popup menu,
        // padded 15dp on the left and 10dp top and bottom.
        mMore = new ImageView(this);
        mMore.setPadding(SizeUtils.dp2px(this, 15),
                SizeUtils.dp2px(this, 10),
                0,
                SizeUtils.dp2px(this, 10)
        );
        mMore.setImageResource(R.mipmap.nav_caozuo_more);
        return mMore;
    }

    @Override
    public void onRightClickListener(View title) {
        super.onRightClickListener(title);
        if (null == mMenu) {
            // Built once on the first tap. The lambda reads mGoods at click time, so it picks
            // up reloaded data. Before the first load that field is null, and the menu only
            // shows an error.
            mMenu = new PopMenuHelper(R.menu.detail, mMore, item -> {
                try {
                    // Logging errors are ignored so the menu action still runs.
                    Cheoa.getSession().activityLog("货运详情", item.getTitle().toString());
                } catch (Exception e) { }
                if (mGoods == null) {
                    ToastUtil.error(this, R.string.toast_menu_editor_fail);
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.editor:
                        // The editor gets the goods id; its result code is checked in
                        // onActivityResult.
                        startActivityForResult(new Intent(this, SchedulingCargoGoodsEditorActivity.class)
                                .putExtra("SchedulingCargoGoodsEditorActivity", mGoods.getId()), 0);
                        break;
                    case R.id.delete:
                        // Deletion runs only after confirmation, and its reply is handled in the
                        // RemoveSchedulingReq branch of onResult.
                        new ConfirmDialog().setContent(R.string.text_delete_goods)
                                .setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RemoveSchedulingReq req = new RemoveSchedulingReq();
                                        req.setIds(mGoods.getId());
                                        showProgressLoading(false, false);
                                        Cheoa.getSession().removeGoods(req, SchedulingCargoGoodsDetailActivity.this);
                                    }
                                }).show(getSupportFragmentManager(), "remove");
                        break;
                }
                return false;
            });
        }
        mMenu.showMenu(this);
    }

    private void requestData() {
        showProgressLoading(false, false);
        GetGoodFromIdReq req = new GetGoodFromIdReq();
        // The id is read from the extra keyed by this activity's class name.
        req.setId(getIntent().getStringExtra("SchedulingCargoGoodsDetailActivity"));
        Cheoa.getSession().getGoodsFromId(req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ReloadCode triggers a refresh; setting it as this screen's own result lets the
        // caller reload too, even if the user later backs out.
        if (resultCode == Constants.ReloadCode) {//刷新
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetGoodFromIdResp) {
                mGoods = ((GetGoodFromIdResp) response).getData();
                mContactsName.setText(mGoods.getContactsName());
                mContactsPhone.setText(mGoods.getContactsPhone());
                mGoodsName.setText(mGoods.getGoodsName());
                mGoodsCode.setText(mGoods.getGoodsCode());
                mGoodsSpec.setText(mGoods.getSpec());
                mGoodsQuantity.setText(mGoods.getQuantity());
                mGoodsWeight.setText(mGoods.getWeight());
                mGoodsPrice.setText(mGoods.getPrice());
                mOrderType.setText(mGoods.getOrderType());
                mStartPoint.setText(mGoods.getStartName());
                mEndPoint.setText(mGoods.getEndName());
                mJobFee.setText(mGoods.getJobFee());
                mDriverFee.setText(mGoods.getDriverFee());
                mRemark.setText(mGoods.getRemark());
                // Cleared first so that a reload does not duplicate the custom rows.
                mCustomLayout.removeAllViews();
                for (OpenCustomize customize : mGoods.getOpenExtend().getCustomize()) {
                    View childView;
                    // Type 7 entries are shown as a horizontal image list, and every other type as
                    // a text value.
                    if (customize.getType() == 7) {
                        childView = mInflater.inflate(R.layout.scheduling_customize_detail_img, mCustomLayout, false);
                        String image = customize.getImage();
                        // With an empty image field, the row shows only its name, since no adapter
                        // is set.
                        if (!TextUtils.isEmpty(image)) {
                            // Image entries are separated by ";", so "a;b" gives two images; they
                            // are copied into an ArrayList because the list from Arrays.asList
                            // cannot grow or shrink.
                            String[] urls = image.split(";");
                            List<String> images = new ArrayList<>(Arrays.asList(urls));
                            DetailImageAdapter imageAdapter = new DetailImageAdapter(images);
                            RecyclerView recyclerView = childView.findViewById(R.id.other_recycler_view);
                            // reverseLayout is true, so the images are laid out starting from the
                            // end side of the row.
                            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                            recyclerView.setAdapter(imageAdapter);
                        }
                    } else {
                        childView = mInflater.inflate(R.layout.scheduling_customize_text, mCustomLayout, false);
                        TextView value = childView.findViewById(R.id.value);
                        value.setText(customize.getValue());
                    }
                    // Both row layouts have a name view, which shows the field name.
                    TextView name = childView.findViewById(R.id.name);
                    name.setText(customize.getName());
                    mCustomLayout.addView(childView);
                }
            } else if (request instanceof RemoveSchedulingReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            // A failed load or delete only shows the server message, and the screen stays open.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
