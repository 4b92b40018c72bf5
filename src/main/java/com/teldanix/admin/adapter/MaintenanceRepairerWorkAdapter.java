/*
 * Shows maintenance line items as horizontal rows of text cells, drawn by a nested
 * MaintenanceRepairerWorkItemAdapter. Type 0 builds seven repair cells and caches them on the
 * item; any other type builds three work cells on each bind. In editor mode an extra last cell is
 * added: a label on the row at position 0 and a "##" delete cell on the others. Clicking "##"
 * removes the row and, in MaintenanceAddActivity, recalculates the total fee.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.MaintenanceAddActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.model.client.OpenMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修员 电子维修单维修/工艺项次已完工项次
 */
public class MaintenanceRepairerWorkAdapter extends BaseQuickAdapter<OpenMaintenance, BaseViewHolder> {

    /**
     * Chooses the cell set: 0 for repair items, anything else for completed-work items.
     */
    private int type;
    /**
     * When true each row gets the extra last cell; fixed at construction.
     */
    private boolean isEditor;

    /**
     *
     * @param data
     * @param type 维修项 Adapter 0 ，已完工工单的工单项次 Adapter 1
     */
    public MaintenanceRepairerWorkAdapter(List<OpenMaintenance> data,int type,boolean editor) {
        super(R.layout.adapter_maintenance_repairs_works, data);
        this.type=type;
        this.isEditor=editor;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpenMaintenance item) {
        List<String> cells = item.getRepairWorks();
        // Only type 0 stores the list back on the item, so its cells, including the editor cell
        // added below to the same list, are built once; type 1 rows are rebuilt on every bind.
        if (cells==null) {
            cells=new ArrayList<>();

            if (type==0){
                cells.add(item.getRepairName());
                cells.add(item.getRepairModel());
                cells.add(item.getRepairDate());
                cells.add(item.getWorkFee());
                cells.add(item.getPrice());
                cells.add(item.getQuantity());
                cells.add(item.getAmount());
                item.setRepairWorks(cells);
            } else {
                cells.add(item.getWorkName());
                cells.add(item.getWorkDate());
                cells.add(item.getAmount());
            }

            if (isEditor) {
                // Position is read at bind time, so the label row is whichever item sits first
                // when it is first bound.
                if (helper.getLayoutPosition()==0){
                    cells.add(getContext().getString(R.string.text_cz));
                } else {
                    cells.add("##");
                }
            }

        }
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        MaintenanceRepairerWorkItemAdapter adapter = (MaintenanceRepairerWorkItemAdapter) recyclerView.getAdapter();
        // A recycled row reuses its nested adapter and only gets new cells, so the divider and
        // click listener are added once.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            adapter = new MaintenanceRepairerWorkItemAdapter(cells);
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).colorResId(R.color.background_color).build());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the "##" cell acts; other cells ignore clicks. The row position is read
                    // at click time, so earlier removals do not shift the target.
                    String cell = (String) adapter.getItem(position);
                    if ("##".equals(cell)){
                        MaintenanceRepairerWorkAdapter.this.remove(helper.getLayoutPosition());
                        // 重新计算总工时费
                        if (getContext() instanceof MaintenanceAddActivity) {
                            ((MaintenanceAddActivity)getContext()).amountFee();
                        }
                    }
                }
            });
        } else {
            // Replaces the cells of a reused row so it does not show the previous item's values.
            adapter.setNewData(cells);
        }
    }
}
