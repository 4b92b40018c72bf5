/*
 * Binds each oil card into a row showing its number, holder, balance and a type/binding summary,
 * and wires three controls on every row. The two buttons stamp the card with mode 1 or 2 and send
 * it to OilCardAddDetailActivity for a result. The third opens a popup whose items edit the card,
 * delete it or list its records. Deletion asks for confirmation, calls the removal service and
 * drops the row only on success. Every handler goes through mActivity, so setActivity has to be
 * called before any row is tapped.
 */
package com.teldanix.admin.adapter;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.OilCardAddActivity;
import com.teldanix.admin.activity.OilCardAddDetailActivity;
import com.teldanix.admin.activity.OilCardDetailActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddOilCardReq;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.ToastUtil;

import java.util.List;

public class OilCardAdapter extends BaseQuickAdapter<OpenOilCard, BaseViewHolder> {

    /**
     * Host used to start activities, show progress and supply the fragment manager for dialogs; it
     * stays null until setActivity runs, and each click handler dereferences it.
     */
    private BaseActivity mActivity;

    public OilCardAdapter(List<OpenOilCard> data) {
        super(R.layout.adapter_oilcard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenOilCard item) {

        // R.id.name receives the card number and R.id.number receives the cardholder, so keep
        // these two lines in step with the layout if either changes.
        helper.setText(R.id.name, item.getCardNumber());
        helper.setText(R.id.number, item.getCardholder());
        // Balance is the currency label string followed by getCurMoney exactly as returned, with
        // no formatting applied here.
        helper.setText(R.id.money, getContext().getString(R.string.text_rmb) + item.getCurMoney());
        // Builds "cardType/bindingType/bindingObject". For example, card type "2" and binding type
        // "1" give the type_2 text, a slash, the bind_type_1 text, a slash and the binding object.
        // A card type other than "1" or "2", or a binding type other than "1", falls back to the
        // generic text.
        StringBuilder builder = new StringBuilder();
        if ("1".equals(item.getCardType())) {
            builder.append(getContext().getString(R.string.text_oil_card_type_1));
        } else if ("2".equals(item.getCardType())) {
            builder.append(getContext().getString(R.string.text_oil_card_type_2));
        } else {
            builder.append(getContext().getString(R.string.text_oil_card_type_));
        }
        builder.append("/");
        if ("1".equals(item.getBindingType())) {
            builder.append(getContext().getString(R.string.text_oil_card_bind_type_1));
        } else {
            builder.append(getContext().getString(R.string.text_oil_card_bind_type_));
        }
        builder.append("/").append(item.getBindingObject());
        helper.setText(R.id.content, builder);

        //加油
        helper.getView(R.id.btn_l_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is set on the row's item itself before it goes into the intent, so the
                // detail screen reads the mode from the card; the other button writes 2 onto the
                // same object. Every startActivityForResult in this adapter uses request code 0,
                // so the activity cannot tell these launches apart by code.
                item.setType(1);
                mActivity.startActivityForResult(new Intent(getContext(), OilCardAddDetailActivity.class)
                        .putExtra("OilCardAddDetailActivity", item), 0);
            }
        });

        //充值
        helper.getView(R.id.btn_r_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setType(2);
                mActivity.startActivityForResult(new Intent(getContext(), OilCardAddDetailActivity.class)
                        .putExtra("OilCardAddDetailActivity", item), 0);
            }
        });

        // The popup helper is cached in the view's tag so it is built only once per binding. The
        // tag is cleared on each bind, so a holder bound to another card builds a menu for it.
        final View menuLayout = helper.getView(R.id.btn_s_layout);
        menuLayout.setTag(null);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopMenuHelper menuHelper = (PopMenuHelper) menuLayout.getTag();
                if (menuHelper == null) {
                    menuHelper = new PopMenuHelper(R.menu.oil_card, menuLayout, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.editor:
                                    // Edit passes only the card id, while the list action below
                                    // passes the whole card object.
                                    mActivity.startActivityForResult(new Intent(mActivity, OilCardAddActivity.class)
                                            .putExtra("OilCardAddActivity", item.getId()), 0);
                                    break;
                                case R.id.delete:
                                    new ConfirmDialog().setContent(R.string.text_oil_card_delete_dialog)
                                            .setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Progress stays up until the service answers;
                                                    // dismissProgress runs first in the callback for
                                                    // both success and failure.
                                                    mActivity.showProgressLoading(false, false);
                                                    AddOilCardReq req = new AddOilCardReq();
                                                    req.setIds(item.getId());
                                                    Cheoa.getSession().removeOilCard(req, new OnResultDataListener() {
                                                        @Override
                                                        public void onResult(RequestWork requestWork, ResponseWork response) {
                                                            mActivity.dismissProgress();
                                                            if (response.isSuccess()) {
                                                                // The position is read when the response arrives
                                                                // rather than when the menu was built. A failed
                                                                // removal keeps the row and shows the server's
                                                                // message as a warning.
                                                                remove(helper.getLayoutPosition());
                                                            } else {
                                                                ToastUtil.warning(mActivity, response.getMessage());
                                                            }
                                                        }
                                                    });
                                                }
                                            }).show(mActivity.getSupportFragmentManager(), "delete");
                                    break;
                                case R.id.list:
                                    mActivity.startActivity(new Intent(mActivity, OilCardDetailActivity.class)
                                            .putExtra("OilCardDetailActivity", item));
                                    break;
                            }
                            return false;
                        }
                    });
                    menuLayout.setTag(menuHelper);
                }
                menuHelper.showMenu(getContext());
            }
        });
    }


    /**
     * Must be given the hosting activity before rows are clicked; nothing in the adapter clears it
     * afterwards.
     */
    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }
}
