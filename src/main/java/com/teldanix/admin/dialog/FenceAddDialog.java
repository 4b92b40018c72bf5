/*
 * Collects the settings for a circular fence, either new or being edited: a name, a radius set
 * with a seek bar, two alarm checkboxes, a group and an optional enter/exit time window. Callers
 * configure the dialog through the chained setters before showing it. onInitValue then seeds the
 * form from either the stored fence or the default radius, builds the group picker and renders any
 * time window. The dialog does not submit anything. Its confirm button only forwards to the
 * caller's listener, which reads the values back through fenceName, fenceRadius, fenceAlarm,
 * groupCode and isFenceTime1.
 */
package com.teldanix.admin.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.teldanix.admin.R;
import com.teldanix.admin.inter.OnMenuParamCallbackListener;
import com.teldanix.admin.model.MenuParam;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.model.client.OpenFence;
import com.work.api.open.model.client.OpenGroup;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏
 */
public class FenceAddDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView mTitle;
    private EditText mFenceName;
    private AppCompatSeekBar mSeekBar;
    private TextView mFenceRadius;
    private CheckBox mAlarm1, mAlarm2;
    //group
    private TextView mGroupName;
    /**
     * Group picker built lazily from mGroups by loadGroupSpanner, and only once. A later setGroups
     * call does not rebuild its menu.
     */
    private ExpenseReportDialog mGroupDialog;
    /**
     * Supplied through setGroups. While it is null, no picker is built, the group row stays unset
     * and groupCode returns null.
     */
    private List<OpenGroup> mGroups;

    private RadioButton mFenceTime1;
    private RadioButton mFenceTime2;
    private TextView mEnterContent;
    private TextView mOutContent;
    /**
     * updateFenceTime uses only an empty mEnterBeginTime as its sign that no time window exists.
     * The other three strings are not checked.
     */
    private String mEnterBeginTime;
    private String mEnterEndTime;
    private String mOutBeginTime;
    private String mOutEndTime;

    /**
     * This is the default radius in metres, shown as the seek bar progress and in the radius
     * label. setRadius, or the fence set by setOpenFence, overrides it.
     */
    private int mRadius = 1000;
    private boolean isEditor;//是否编辑围栏
    /**
     * Caller's watcher, which receives only onProgressChanged. The start and stop tracking
     * callbacks are not forwarded.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarListener;
    private View.OnClickListener onConfirmListener;
    /**
     * Host-screen view that is hidden when the timed option is picked. setSearchView must be
     * called before that tap.
     */
    private View mSearchView;
    /**
     * Host-screen view that is shown when the timed option is picked. setFenceTimeLayout must be
     * called before that tap.
     */
    private View mFenceTimeLayout;
    private OpenFence mOpenFence;

    @Override
    public void onInitView() {
        super.onInitView();
        mTitle = findViewById(R.id.title);
        mFenceName = findViewById(R.id.fence_name);
        mSeekBar = findViewById(R.id.fence_seek_bar);
        mFenceRadius = findViewById(R.id.fence_radius);
        mAlarm1 = findViewById(R.id.fence_alarm_1);
        mAlarm2 = findViewById(R.id.fence_alarm_2);
        mGroupName = findViewById(R.id.group_name);
        mFenceTime1 = findViewById(R.id.fence_time_1);
        mFenceTime2 = findViewById(R.id.fence_time_2);
        mEnterContent = findViewById(R.id.enter_content);
        mOutContent = findViewById(R.id.out_content);
    }

    /**
     * The click listeners are wired here, so every button depends on onInitView having found its
     * views first.
     */
    @Override
    public void onInitValue() {
        super.onInitValue();
        mFenceTime1.setOnClickListener(this);
        mFenceTime2.setOnClickListener(this);
        View groupLayout = findViewById(R.id.group_layout);
        groupLayout.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        // An OpenFence passed through setOpenFence seeds the form once, its radius in place of the
        // default. It is cleared afterwards so a later init does not reapply it, while isEditor
        // stays true and keeps the dialog in edit mode.
        if (mOpenFence != null) {
            mRadius = mOpenFence.getRadius();
            mEnterBeginTime = mOpenFence.getEnterBeginTime();
            mEnterEndTime = mOpenFence.getEnterEndTime();
            mOutBeginTime = mOpenFence.getOutBeginTime();
            mOutEndTime = mOpenFence.getOutEndTime();
            mFenceName.setText(mOpenFence.getFenceName());
            mFenceName.setSelection(mFenceName.getText().length());
            mFenceRadius.setText(getString(R.string.text_m, mOpenFence.getRadius()));
            mSeekBar.setProgress(mOpenFence.getRadius());
            int alarm = mOpenFence.getAlarm();
            // Bit 1 drives the first alarm and bit 2 the second. This matches what fenceAlarm
            // returns: for example, 3 checks both boxes and 2 checks only the second.
            mAlarm1.setChecked((alarm & 1) > 0);
            mAlarm2.setChecked((alarm & 2) > 0);
            mOpenFence = null;
            isEditor = true;
        }
        // Edit mode hides the group row, so an edited fence keeps whatever group the caller's
        // confirm handling gives it.
        if (isEditor) {
            mTitle.setText(R.string.activity_fenceditor);
            groupLayout.setVisibility(View.GONE);
        }
        // Runs in both modes. In edit mode mRadius already holds the fence radius, so the label
        // and progress match what the seeding block wrote.
        mFenceRadius.setText(getString(R.string.text_m, mRadius));
        mSeekBar.setProgress(mRadius);
        // The listener is attached only after the initial setProgress calls, so seeding the form
        // does not notify the caller's radius watcher.
        mSeekBar.setOnSeekBarChangeListener(this);
        // Called here and again from setGroups, so the groups may arrive before or after the views
        // exist. The mGroupName null check covers the earlier case.
        loadGroupSpanner();
        updateFenceTime();
    }

    /**
     * Maps each group to a MenuParam, using the group name as the label and the group itself as
     * the payload. The picker's callback stores the chosen group and closes the picker.
     */
    private void loadGroupSpanner() {
        if (mGroupName != null && mGroups != null) {
            if (mGroupDialog == null) {
                List<MenuParam> paramList = new ArrayList<>();
                for (OpenGroup group : mGroups) {
                    paramList.add(new MenuParam(group.getGroupName(), group));
                }
                mGroupDialog = new ExpenseReportDialog().setMenu(paramList).setTitle(R.string.label_group_title);
                mGroupDialog.setMenuParamCallback(new OnMenuParamCallbackListener() {
                    @Override
                    public void onMenuClick(MenuParam menuParam) {
                        OpenGroup group = (OpenGroup) menuParam.getObj();
                        setGroupName(group);
                        mGroupDialog.dismiss();
                    }
                });
            }
            // The chosen group lives in the label's tag. If nothing is chosen yet, it takes the
            // picker's current menuParam object, or the first group when that object is null.
            if (mGroupName.getTag() == null) {
                OpenGroup group = (OpenGroup) mGroupDialog.menuParam().getObj();
                setGroupName(group == null ? mGroups.get(0) : group);
            }
        }
    }

    /**
     * Does nothing when there is no enter begin time. Otherwise it selects the timed option and
     * shows both windows. When a begin time converts to a larger value than its end, the end is
     * printed with a "+1/" prefix. The out pair is formatted whether or not it is empty.
     */
    public void updateFenceTime() {
        if (TextUtils.isEmpty(mEnterBeginTime)) {
            return;
        }
        mFenceTime2.setChecked(true);
        String content;
        if (DateUtil.getLongTime(mEnterBeginTime) > DateUtil.getLongTime(mEnterEndTime)) {
            content = getString(R.string.text_enter_time, mEnterBeginTime, "+1/" + mEnterEndTime);
        } else {
            content = getString(R.string.text_enter_time, mEnterBeginTime, mEnterEndTime);
        }
        mEnterContent.setText(content);
        mEnterContent.setVisibility(View.VISIBLE);

        if (DateUtil.getLongTime(mOutBeginTime) > DateUtil.getLongTime(mOutEndTime)) {
            content = getString(R.string.text_out_time, mOutBeginTime, "+1/" + mOutEndTime);
        } else {
            content = getString(R.string.text_out_time, mOutBeginTime, mOutEndTime);
        }
        mOutContent.setText(content);
        mOutContent.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the four times. The labels change only when updateFenceTime runs, either
     * directly or from onInitValue.
     */
    public void setFenceTime(String enterBeginTime, String enterEndTime, String outBeginTime, String outEndTime) {
        this.mEnterBeginTime = enterBeginTime;
        this.mEnterEndTime = enterEndTime;
        this.mOutBeginTime = outBeginTime;
        this.mOutEndTime = outEndTime;
    }

    private void setGroupName(OpenGroup group) {
        mGroupName.setVisibility(View.VISIBLE);
        mGroupName.setText(group.getGroupName());
        mGroupName.setTag(group);
    }

    @Override
    public float onDimAmount() {
        return 0.2f;
    }

    @Override
    public int onGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float widthRatio() {
        return 1.0f;
    }

    /**
     * Fires for every progress change after the listener is attached, including changes made by
     * code, and forwards the call to the caller's watcher.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mFenceRadius.setText(getString(R.string.text_m, progress));
        if (mOnSeekBarListener != null) {
            mOnSeekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reports whether the first time option, the one that hides the window texts, is checked.
     */
    public boolean isFenceTime1() {
        return mFenceTime1.isChecked();
    }

    /**
     * 设置圆形电子围栏的默认半径
     *
     * @param radius 半径
     */
    public FenceAddDialog setRadius(int radius) {
        this.mRadius = radius;
        return this;
    }

    /**
     * The confirm button does not dismiss the dialog, so the listener decides when to close it.
     */
    public FenceAddDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public FenceAddDialog setRadiusWatcher(SeekBar.OnSeekBarChangeListener listener) {
        this.mOnSeekBarListener = listener;
        return this;
    }

    public FenceAddDialog setOpenFence(OpenFence openFence) {
        this.mOpenFence = openFence;
        return this;
    }

    public void setGroups(List<OpenGroup> groups) {
        this.mGroups = groups;
        loadGroupSpanner();
    }

    public FenceAddDialog setFenceTimeLayout(View fenceTimeLayout) {
        this.mFenceTimeLayout = fenceTimeLayout;
        return this;
    }

    public FenceAddDialog setSearchView(View searchView) {
        this.mSearchView = searchView;
        return this;
    }

    /**
     * An empty name shows the field hint as an error toast but is still returned, so callers must
     * check for emptiness themselves.
     */
    public String fenceName() {
        String name = mFenceName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.error(getDialogContext(), mFenceName.getHint().toString());
        }
        return name;
    }

    /**
     * Reads the seek bar's current progress, not mRadius, so the result reflects the user's drag.
     */
    public String fenceRadius() {
        return String.valueOf(mSeekBar.getProgress());
    }

    /**
     * Returns -1 after a toast when neither box is checked, 1 for the first alone, 2 for the
     * second alone and 3 for both. For example, with both checked fenceAlarm1 is 3 and the second
     * test fails, so the result is 3.
     */
    public int fenceAlarm() {
        if (!(mAlarm1.isChecked() || mAlarm2.isChecked())) {
            ToastUtil.error(getDialogContext(), R.string.toast_fence_select_none);
            return -1;
        }
        int fenceAlarm1 = mAlarm1.isChecked() && !mAlarm2.isChecked() ? 1 : 3;
        return mAlarm2.isChecked() && !mAlarm1.isChecked() ? 2 : fenceAlarm1;
    }

    /**
     * Reads the group stored in the label tag by setGroupName. It is null when no group was ever
     * chosen.
     */
    public Long groupCode() {
        OpenGroup group = (OpenGroup) mGroupName.getTag();
        if (group != null) {
            return group.getCode();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fence_time_1:
                mOutContent.setVisibility(View.GONE);
                mEnterContent.setVisibility(View.GONE);
                break;
            // Closes this dialog first, then shows the host's time layout in place of its search
            // view.
            case R.id.fence_time_2:
                dismiss();
                mFenceTimeLayout.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
                break;
            case R.id.group_layout:
                // Null when groups were never supplied, in which case tapping the row does
                // nothing.
                if (mGroupDialog != null) {
                    mGroupDialog.show(getChildFragmentManager(), "group");
                }
                break;
        }
    }
}
