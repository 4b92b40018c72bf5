/*
 * Shows each question as a single row holding only its title, using the adapter_question layout
 * and the list given to the constructor.
 */
package com.teldanix.admin.adapter;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenQuestion;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<OpenQuestion, BaseViewHolder> {

    public QuestionAdapter(List<OpenQuestion> data) {
        super(R.layout.adapter_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenQuestion item) {
        helper.setText(R.id.title, item.getTitle());
    }
}
