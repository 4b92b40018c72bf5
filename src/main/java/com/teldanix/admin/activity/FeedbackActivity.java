/*
 * Sends a feedback message with a type and up to three attached pictures. Submitting reads the
 * first three images from the adapter; any whose path is a local file, not starting with "http",
 * is uploaded through OSSHelper one at a time, and each finished upload writes the returned URL
 * back into its PhotoInfo and runs onClick again. Once every picture path is empty or a URL, the
 * AddFeedbackReq goes out. Feedback of type 3 ends with a dialog after which the user is logged
 * out and sent to login.
 */
package com.teldanix.admin.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OtherImageAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.GalleryImageFactory;
import com.teldanix.admin.factory.OSSHelper;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddFeedbackReq;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup mTypeGroup;
    private EditText mContent;

    private OtherImageAdapter mImageAdapter;
    private OSSHelper mOSSHelper; // oss上传

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Horizontal with reverseLayout set to true, so the first item is placed at the far end of
        // the row instead of the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_10)
                .build());
        // The adapter both shows and holds the chosen pictures; its list is what onClick reads on
        // each pass.
        mImageAdapter = GalleryImageFactory.onSelectMultiImage(3);
        recyclerView.setAdapter(mImageAdapter);

        mTypeGroup = findViewById(R.id.type_group);
        mContent = findViewById(R.id.content);

        // A caller passing true under "FeedbackActivity" opens the form with type 3 already
        // chosen.
        if (getIntent().getBooleanExtra("FeedbackActivity", false)) {
            mTypeGroup.check(R.id.select_type_3);
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.error(this, mContent.getHint().toString());
            return;
        }

        // Progress is shown before any upload so it stays up across the repeated onClick passes;
        // the upload error path is what closes it.
        showProgressLoading(false, null, 0, false);

        List<PhotoInfo> imageList = mImageAdapter.getImageDataList();
        // Unused slots stay empty strings, so the request always carries all three picture fields.
        String pic1 = "";
        String pic2 = "";
        String pic3 = "";

        if (imageList != null) {
            if (imageList.size() > 0) {
                pic1 = imageList.get(0).getPhotoPath();
            }
            if (imageList.size() > 1) {
                pic2 = imageList.get(1).getPhotoPath();
            }
            if (imageList.size() > 2) {
                pic3 = imageList.get(2).getPhotoPath();
            }
            // Slots are checked in order and each pass starts at most one upload; with two local
            // photos the passes go: upload image 0, run again, upload image 1, run again, then
            // send.
            if (!TextUtils.isEmpty(pic1) && !pic1.startsWith("http")) {
                onUploadImage(imageList.get(0));
                return;
            }
            if (!TextUtils.isEmpty(pic2) && !pic2.startsWith("http")) {
                onUploadImage(imageList.get(1));
                return;
            }
            if (!TextUtils.isEmpty(pic3) && !pic3.startsWith("http")) {
                onUploadImage(imageList.get(2));
                return;
            }
        }

        // Reached only when no picture still needs uploading.
        AddFeedbackReq req = new AddFeedbackReq();
        req.setContent(content);
        // If none of the three buttons is checked, no type is set on the request.
        if (mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_1) {
            req.setType(1);
        } else if (mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_2) {
            req.setType(2);
        } else if (mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_3) {
            req.setType(3);
        }
        req.setPic1(pic1);
        req.setPic2(pic2);
        req.setPic3(pic3);

        Cheoa.getSession().addFeedback(req, this);
    }

    /**
     * 上传图片
     */
    private void onUploadImage(final PhotoInfo photoInfo) {
        // The helper is created on the first upload and reused for later ones.
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String path) {
                if (photoInfo != null) {
                    // Storing the uploaded URL marks this photo as done, so the next onClick pass
                    // skips it; this relies on the URL starting with "http".
                    photoInfo.setPhotoPath(url);
                }

                // onClick never reads its view argument, so null is passed just to run the next
                // pass.
                onClick(null);
            }

            @Override
            public void onError() {
                // After an upload error no further step runs; the progress shown on submit is
                // closed so the user can send again.
                ToastUtil.error(FeedbackActivity.this, R.string.toast_file_upload_error);
                dismissProgress();
            }
        });

        // The local path is read here; onSuccess later overwrites it with the URL.
        mOSSHelper.asyncPut(photoInfo.getPhotoPath());
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            if (request instanceof AddFeedbackReq) {
                ToastUtil.success(this, R.string.toast_feedback_success);

                // Type 3 is the only one that keeps the screen open for a dialog; every other type
                // just closes it.
                if (mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_3) {
                    new ConfirmDialog()
                            .setContent(R.string.text_cancel_account)
                            .setHiddenCancel(false)
                            .setOnDismissListener(dialog -> {
                                // Logout and the login screen follow whenever the dialog is
                                // dismissed.
                                quitUser();
                                launchLoginForResultActivity();
                            })
                            .show(getSupportFragmentManager(), "cancel_account");
                } else {
                    finish();
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
