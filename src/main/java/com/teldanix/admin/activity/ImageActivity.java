/*
 * Pages through a list of image paths full screen, one ViewPager2 page each, with each image
 * loaded by ImageHelper. Callers pass the list and a start index through the intent; onInitValue
 * reads them back, opens at that index and keeps the "n of total" title in step as pages change.
 */
package com.teldanix.admin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrono.factory.ImageHelper;
import com.teldanix.admin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows photos full screen, one a page, starting at the given one; the title tells which one of how
 * many.
 */
public class ImageActivity extends BaseActivity {
    private static final String PATHS = "paths";
    private static final String POSITION = "position";

    public static void launcherImageActivity(Context context, List<String> paths, int position) {
        // Copied into an ArrayList because this intent extra accepts only that type.
        Intent intent = new Intent(context, ImageActivity.class)
                .putStringArrayListExtra(PATHS, new ArrayList<>(paths))
                .putExtra(POSITION, position);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launcherImageActivity(Context context, String path) {
        // A single image opens as a one-page pager at index 0, titled as 1 of 1.
        launcherImageActivity(context, Collections.singletonList(path), 0);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        List<String> paths = getIntent().getStringArrayListExtra(PATHS);
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_image, paths) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageHelper.getInstance().loadImageWork(helper.getView(R.id.image), item);
            }
        });
        // With no position extra the first page is shown.
        int position = getIntent().getIntExtra(POSITION, 0);
        // false jumps straight to the page instead of scrolling past the ones before it.
        pager.setCurrentItem(position, false);
        // The page callback is registered after the jump, so the first title is set here; for
        // position 2 of five paths the title gets 3 and 5.
        setTitleName(getString(R.string.text_image_index, position + 1, paths.size()));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page indexes start at 0, hence the +1 in the title.
                setTitleName(getString(R.string.text_image_index, position + 1, paths.size()));
            }
        });
    }
}
