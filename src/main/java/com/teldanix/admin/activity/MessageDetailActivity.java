/*
 * Loads one message by the id found in the launching intent and shows its title, creation time and
 * content. Phone numbers and URLs found in the content become clickable spans. Tapping a span
 * whose tag starts with "http" opens it with ACTION_VIEW, and any other tag is dialed. If nothing
 * is found, the content is shown as plain text. A failed request shows only a warning toast.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.SplitUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.PhoneUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mDateTime;
    private TextView mContent;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTitle = findViewById(R.id.title);
        mDateTime = findViewById(R.id.date_time);
        mContent = findViewById(R.id.content);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        GetMessageFromIdReq req = new GetMessageFromIdReq();
        // Same key that MessageActivity.intentDetail writes the id under.
        req.setId(getIntent().getStringExtra(MessageDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getMessageFromId(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetMessageFromIdResp) {
                OpenMessage message = ((GetMessageFromIdResp) response).getData();
                mTitle.setText(message.getTitle());
                mDateTime.setText(message.getGmtCreated());
                String content = message.getContent();
                // Numbers and URLs are merged into one list, so a single getClickSpan call marks
                // both kinds in the content.
                List<String> numbers = SplitUtil.getNumbers(content);
                List<String> urls = SplitUtil.getUrls(content);
                if (urls.size() > 0) {
                    numbers.addAll(urls);
                }
                if (numbers.size() > 0) {
                    // Each span's click listener gets the span's view, and the view's tag decides
                    // between opening a link and dialing.
                    mContent.setText(StringUtils.getClickSpan(content, numbers, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            // The test is only the text prefix, so both "http" and "https"
                            // addresses open as links. Everything else is handed to the dialer.
                            if (tag.startsWith("http")) {
                                Intent action = new Intent();
                                action.setAction(Intent.ACTION_VIEW);
                                action.setData(Uri.parse(tag));
                                startActivity(action);
                            } else {
                                PhoneUtils.dial(MessageDetailActivity.this, tag);
                            }
                        }
                    }, ContextCompat.getColor(this, R.color.color_44A2FF)));
                    // Without LinkMovementMethod, a TextView does not deliver taps to its
                    // clickable spans.
                    mContent.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // No numbers or URLs found, so the content is shown as plain text without
                    // spans.
                    mContent.setText(content);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

}
