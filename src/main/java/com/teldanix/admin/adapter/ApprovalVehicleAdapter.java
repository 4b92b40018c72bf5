/*
 * Base adapter for approval lists; it also serves directly as the vehicle-request list. Each bind
 * fills the row and then calls editor, which uses the list-wide approvalStatus to show
 * approve/veto buttons or the item's recorded result. Pressing a button opens an EditorDialog.
 * Confirming it sends a veto or approve request through the Cheoa session, with the fragment as
 * the response listener. Subclasses supply their own layout through the package-private
 * constructor, override convert, and must call editor themselves.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.EditorDialog;
import com.teldanix.admin.fragment.BaseFragment;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ApprovalApproveReq;
import com.work.api.open.model.ApprovalVetoReq;
import com.work.api.open.model.client.OpenApproval;
import com.work.util.StringUtils;

import java.util.List;

public class ApprovalVehicleAdapter extends BaseQuickAdapter<OpenApproval, BaseViewHolder> {
    /**
     * Holds the dialog opened most recently; the confirm listener reads the typed remark from it.
     */
    private EditorDialog mEditor;
    /**
     * Supplies the child fragment manager for the dialog, the progress indicator, and the callback
     * for both approval requests.
     */
    private BaseFragment mFragment;
    /**
     * List-wide mode: 1 shows action buttons on every row; any other value, including the default
     * 0 before setApprovalStatus is called, shows each item's outcome.
     */
    private int approvalStatus;

    public ApprovalVehicleAdapter(BaseFragment fragment, List<OpenApproval> data) {
        this(fragment, R.layout.adapter_approval_vehicle, data);
    }

    /**
     * Any layout passed here must contain editor_layout, status_layout, veto, agree, status and
     * status_icon, because editor looks all of them up.
     */
    ApprovalVehicleAdapter(BaseFragment fragment, int layoutResId, List<OpenApproval> data) {
        super(layoutResId, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        // The header shows the raw start date string, while s_date shows it reformatted as MM-dd.
        helper.setText(R.id.date, item.getStartDate());
        helper.setText(R.id.name, StringUtils.getTextHighlight(getContext().getString(R.string.text_applicant_name, item.getApplicantName()),
                item.getApplicantName(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
        helper.setText(R.id.s_time, item.getStartTime());
        helper.setText(R.id.start_point, item.getStartName());
        helper.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
        helper.setText(R.id.e_time, item.getEndTime());
        helper.setText(R.id.end_point, item.getEndName());
        helper.setText(R.id.order_type, StringUtils.getTextHighlight(getContext().getString(R.string.text_order_type_people, item.getOrderType()),
                item.getOrderType(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        String plateNo = item.getPlateNo();
        TextView plateNoView = helper.getView(R.id.plate_no);
        // The plate line is hidden when no plate is set and made visible again otherwise, because
        // recycled rows keep their previous visibility.
        if (TextUtils.isEmpty(plateNo)) {
            plateNoView.setVisibility(View.GONE);
        } else {
            plateNoView.setVisibility(View.VISIBLE);
            plateNoView.setText(StringUtils.getTextHighlight(getContext().getString(R.string.text_order_type_plate_no, plateNo),
                    plateNo, ContextCompat.getColor(getContext(), R.color.color_333333)));
        }
        editor(helper, item);
    }

    /**
     * Toggles between the action layout and the status layout. In action mode the two button
     * listeners are rebound on every bind, capturing this item, so a recycled row acts on the
     * record it now shows.
     */
    protected void editor(BaseViewHolder helper, OpenApproval item) {
        View editorLayout = helper.getView(R.id.editor_layout);
        View statusLayout = helper.getView(R.id.status_layout);
        if (approvalStatus == 1) {
            editorLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            helper.getView(R.id.veto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditor(R.string.label_veto_title, item);
                }
            });
            helper.getView(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditor(R.string.label_agree_title, item);
                }
            });
        } else {
            editorLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            // Item status 4 shows the agree text in green with the approve icon; any other value
            // shows the veto text in red with the veto icon.
            helper.setText(R.id.status, item.getApprovalStatus() == 4 ? R.string.label_agree : R.string.label_veto);
            helper.setTextColor(R.id.status, ContextCompat.getColor(getContext(), item.getApprovalStatus() == 4 ? R.color.color_40d4b6 : R.color.color_FF0033));
            helper.setImageResource(R.id.status_icon, item.getApprovalStatus() == 4 ? R.mipmap.shenpi_pizhun : R.mipmap.shenpi_foujue);
        }
    }

    /**
     * The title resource doubles as the action selector: on confirm, a title equal to
     * label_veto_title sends a veto, and any other title sends an approval.
     */
    private void showEditor(int title, OpenApproval openApproval) {
        mEditor = EditorDialog.approvalEditorDialog();
        mEditor.setTitleResId(title);
        mEditor.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first; the remark, type and typeId are then copied into
                // the request.
                mEditor.dismiss();
                if (title == R.string.label_veto_title) {
                    ApprovalVetoReq req = new ApprovalVetoReq();
                    req.setRemark(mEditor.value());
                    req.setType(openApproval.getType());
                    req.setTypeId(openApproval.getTypeId());
                    // The progress indicator is shown just before the request is handed to the
                    // session.
                    mFragment.showProgressLoading(false, false);
                    Cheoa.getSession().approvalVeto(req, mFragment);
                } else {
                    ApprovalApproveReq req = new ApprovalApproveReq();
                    req.setRemark(mEditor.value());
                    req.setType(openApproval.getType());
                    req.setTypeId(openApproval.getTypeId());
                    mFragment.showProgressLoading(false, false);
                    Cheoa.getSession().approvalApprove(req, mFragment);
                }
            }
        });
        // Shown with the fragment's child fragment manager under the tag "editor".
        mEditor.show(mFragment.getChildFragmentManager(), "editor");
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old layout until the list is
     * refreshed.
     */
    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }
}
