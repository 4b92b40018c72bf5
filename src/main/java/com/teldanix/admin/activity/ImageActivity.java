package com.teldanix.admin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos full screen, one a page, starting at the given one.
 */
public class ImageActivity extends BaseActivity {
    private static final String PATHS = "paths";
    private static final String POSITION = "position";

    public static void launcherImageActivity(Context context, List<String> paths, int position) {
        Intent intent = new Intent(context, ImageActivity.class)
                .putStringArrayListExtra(PATHS, new ArrayList<>(paths))
                .putExtra(POSITION, position);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_image, getIntent().getStringArrayListExtra(PATHS)) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ((ImageView) helper.getView(R.id.image)).setImageURI(Uri.parse(item));
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0), false);
    }
}
