/*
 * Adds a top-level map group, adds a child group or renames an existing one, choosing the mode
 * from parentId and mGroupNode. onInitView sets the title and fields for the mode. Confirm builds
 * a VehicleMapGroupReq and calls add or update with this dialog as the result listener. onResult
 * then closes the dialog, shows a toast and notifies the caller, and isResetTree tells the caller
 * whether the group tree must be reloaded. The setters must be called before the dialog is shown.
 */
package com.teldanix.admin.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.VehicleMapGroupReq;
import com.work.api.open.model.client.OpenGroupNode;
import com.work.util.ToastUtil;

/**
 * 地图分组添加or编辑弹窗
 */
public class MapGroupAddOrUpdateDialog extends BaseDialog implements View.OnClickListener, OnResultDataListener {

    /**
     * In child-add mode this is the parent group, and in edit mode it is the group being renamed.
     */
    private OpenGroupNode mGroupNode;
    private String parentId;//父级Id
    private EditText mName;

    private View.OnClickListener onConfirmClickListener;
    private boolean isResetTree;

    @Override
    public void onInitView() {
        super.onInitView();
        mName = findViewById(R.id.name);
        TextView title = findViewById(R.id.title);
        // Child-add mode needs mGroupNode, because the parent's name is shown. With neither a
        // parent id nor a node id, the title keeps its layout default and the dialog adds a
        // top-level group.
        if (!TextUtils.isEmpty(parentId)) {//添加子分组
            title.setText(R.string.label_map_group_add);
            TextView parent = findViewById(R.id.parent);
            parent.setVisibility(View.VISIBLE);
            parent.setText(getString(R.string.label_map_group_top_name, mGroupNode.getName()));
        } else if (mGroupNode != null && !TextUtils.isEmpty(mGroupNode.getId())) {//编辑分组
            title.setText(R.string.label_map_group_editor);
            mName.setText(mGroupNode.getName());
        }

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
    }

    public MapGroupAddOrUpdateDialog setParentId(String parentId){
        this.parentId = parentId;
        return this;
    }

    public MapGroupAddOrUpdateDialog setGroupNode(OpenGroupNode groupNode) {
        this.mGroupNode = groupNode;
        return this;
    }

    public MapGroupAddOrUpdateDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel :
                dismiss();
                break;
            case R.id.confirm :
                String name = mName.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtil.error(getDialogContext(), mName.getHint().toString());
                    return;
                }
                VehicleMapGroupReq req = new VehicleMapGroupReq();
                // The id and parentId come only from mGroupNode. No parent and no id means a
                // top-level add, an id without a parent means an update, and any parent means an
                // add, of a new group: mGroupNode is then the parent, whose id is not the new one's.
                if(mGroupNode != null){
                    if (TextUtils.isEmpty(parentId)) {
                        req.setId(mGroupNode.getId());
                    }
                    // parentId is copied even when empty, so the emptiness test below sees it as
                    // missing.
                    req.setParentId(parentId);
                }
                req.setName(name);
                // Adds, whether top-level or child, set isResetTree to true, and a rename sets it
                // to false. Without mGroupNode the request has neither id nor parent, so it is a
                // top-level add.
                if(TextUtils.isEmpty(req.getParentId())){
                    if(TextUtils.isEmpty(req.getId())){
                        this.isResetTree = true;
                        Cheoa.getSession().vehicleGroupAdd(req, this);
                    }else{
                        this.isResetTree = false;
                        Cheoa.getSession().vehicleGroupUpdate(req, this);
                    }
                }else{
                    this.isResetTree = true;
                    Cheoa.getSession().vehicleGroupAdd(req, this);
                }
                break;
        }
    }

    /**
     * 需要刷新只能重新加载
     */
    public boolean isResetTree() {
        return isResetTree;
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        if(responseWork.isSuccess()){
            if (requestWork instanceof VehicleMapGroupReq && onConfirmClickListener != null) {
                dismiss();
                // An empty id in the request means it was an add. For example, a child add sends
                // only parentId, so the add toast is shown.
                if(TextUtils.isEmpty(((VehicleMapGroupReq)requestWork).getId())){
                    ToastUtil.success(getDialogContext(), R.string.toast_add_group_map_success);
                }else{
                    ToastUtil.success(getDialogContext(), R.string.toast_add_group_map_editor_success);
                }
                // The caller's listener receives a null view and only signals completion.
                onConfirmClickListener.onClick(null);
            }
        }else{
            ToastUtil.warning(getDialogContext(), responseWork.getMessage());
        }
    }
}
