package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.pull.refresh.PullToRefreshBase;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.StickyRecyclerAdapter;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.model.client.OpenSort;
import com.work.util.KeyboardUtils;
import com.work.util.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

/**
 * Base of the searchable lists indexed by letter: a search box and a count line above the list,
 * the list sorted by the pinyin of each row's name, and the letter of the top section kept above
 * it. With the boolean extra named after this class the screen is a picker: a tapped row goes back
 * to the caller under the same name, with the caller's "Position" extra.
 */
public abstract class StickyRecyclerActivity<T extends OpenSort, A extends StickyRecyclerAdapter<T>> extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener {

    protected A mAdapter;
    private EditText mSearch;
    private TextView mHeaderCount;
    private TextView mStickyLetter;
    /**
     * Index of the first row of the page asked for; 0 means a fresh list that replaces the rows
     * shown.
     */
    private int mOffset;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_sticky_recycler;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearch = findViewById(R.id.search);
        mHeaderCount = findViewById(R.id.header_count);
        mStickyLetter = findViewById(R.id.sticky_letter);
        ((ViewGroup) findViewById(R.id.list_layout)).addView(createRefreshRecyclerView(), 0);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Also called after each layout, so new data updates the letter too
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Adapter positions count header views and the data does not, so they are
                // subtracted. A header at the top gives a negative index, getItem returns null,
                // and the letter is hidden.
                T top = mAdapter.getItem(manager.findFirstVisibleItemPosition() - mAdapter.getHeaderLayoutCount());
                mStickyLetter.setVisibility(top == null ? View.GONE : View.VISIBLE);
                if (top != null) mStickyLetter.setText(top.getSortLetter());
            }
        });
        mSearch.setOnEditorActionListener(this);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the text searches again from the first page.
                mOffset = 0;
                requestListData(getKeyword());
            }
        });
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        getRecyclerView().setAdapter(mAdapter);
        // Icon, hint and count are set before the first load.
        updateHeader();
        doPullRefreshing();
    }

    /**
     * Lists without an own right view get an add button (its menu is the subclass's); lists that
     * tick rows get a check instead, which hands the ticked rows on.
     */
    @Override
    public View onCustomTitleRight(TextView titleView) {
        if (isMultiSelect()) {
            MaterialMenuView menuView = new MaterialMenuView(this);
            menuView.setState(MaterialMenuDrawable.IconState.CHECK);
            menuView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return menuView;
        }
        titleView.setText(R.string.label_add);
        return titleView;
    }

    /**
     * Whether a tap ticks the row (its check box R.id.checked) rather than picking it.
     */
    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Puts the rows ticked before in place of the same rows of a new list, so that they show ticked
     * and are not added twice.
     */
    protected void keepTicked(List<T> list, List<T> ticked, BiPredicate<T, T> same) {
        // The ticked object itself takes the new row's place. When several ticked rows match one
        // row, the last one wins.
        for (int i = 0; i < list.size(); i++) {
            for (T select : ticked) {
                if (same.test(select, list.get(i))) list.set(i, select);
            }
        }
    }

    protected abstract A getAdapter();

    /**
     * Asks for the rows whose name or number holds the text, from {@link #getOffset()}; the
     * subclass sends the call and hands the rows to {@link #setNewData(List)}.
     */
    protected void requestListData(String name) {
    }

    protected int getOffset() {
        return mOffset;
    }

    protected int getLength() {
        // Rows per page, for subclasses that page their requests.
        return 20;
    }

    private String getKeyword() {
        return mSearch.getText().toString().trim();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mOffset = 0;
        requestListData(getKeyword());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts after the rows shown, e.g. 20 rows shown asks from offset 20.
        mOffset = mAdapter.getData().size();
        requestListData(getKeyword());
    }

    /**
     * Shows the rows (after those shown, when a later page came), indexed and sorted by letter.
     */
    protected void setNewData(List<T> list) {
        // A null list counts as empty; at offset 0 it clears the rows.
        if (list == null) list = new ArrayList<>();
        // A later page joins the rows shown and the whole list is sorted again, so new rows can
        // land among old ones.
        if (mOffset > 0) list.addAll(0, mAdapter.getData());
        for (T data : list) {
            // Old rows are indexed again too; sortName keeps a pinyin already set, so they are not
            // converted twice.
            chineseToPy(data);
        }
        // Rows under "#" go last and the rest sort by pinyin; String.valueOf keeps a null pinyin
        // from throwing.
        Collections.sort(list, (a, b) -> {
            boolean aOther = "#".equals(a.getSortLetter());
            if (aOther != "#".equals(b.getSortLetter())) return aOther ? 1 : -1;
            return String.valueOf(a.getPy()).compareTo(String.valueOf(b.getPy()));
        });
        mAdapter.setNewData(list);
        updateCount();
    }

    protected void clearData() {
        mOffset = 0;
        mAdapter.setNewData(null);
    }

    /**
     * Indexes the row by the name its model sorts by.
     */
    protected void chineseToPy(T data) {
        sortName(data, data.getSortName());
    }

    /**
     * Gives the row the pinyin of the name (unless it has one) and the letter it starts with, or
     * "#" for a name that does not start with a letter.
     */
    protected void sortName(T data, String name) {
        // Worked examples: "abc" gets pinyin "abc" and letter "A"; "9a" gets "9a" and "#"; an
        // empty name gets "" and "#".
        if (TextUtils.isEmpty(data.getPy())) data.setPy(toPinyin(name));
        String py = data.getPy();
        char first = py.isEmpty() ? '#' : Character.toUpperCase(py.charAt(0));
        data.setSortLetter(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }

    private static String toPinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder py = new StringBuilder();
        // Each character is converted on its own, and a null name gives "".
        for (char c : (name == null ? "" : name.trim()).toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // not with this format
            }
            // Only the first reading of a character is used. A character with no reading is kept
            // lowercased, e.g. "A1" gives "a1".
            py.append(pinyins == null || pinyins.length == 0 ? String.valueOf(c).toLowerCase(Locale.ROOT) : pinyins[0]);
        }
        return py.toString();
    }

    /**
     * Shows the count line's icon and text and the search hint.
     */
    protected void updateHeader() {
        mHeaderCount.setCompoundDrawablesWithIntrinsicBounds(getHeaderCountIcon(), 0, 0, 0);
        // A hint of 0 keeps the layout's hint.
        if (getSearchHint() != 0) mSearch.setHint(getSearchHint());
        updateCount();
    }

    /**
     * The count line: the text of {@link #getResCount()} with the number of rows shown.
     */
    protected void updateCount() {
        // With no adapter yet, or with -1, the count line is left as it is.
        if (mAdapter == null || getResCount() == -1) return;
        int count = mAdapter.getData().size();
        // The number inside the text is highlighted in colour.
        setHeaderCount(StringUtils.getTextHighlight(getString(getResCount(), count), String.valueOf(count),
                ContextCompat.getColor(this, R.color.color_2da0f0)));
    }

    protected void setHeaderCount(CharSequence text) {
        mHeaderCount.setText(text);
    }

    protected int getHeaderCountIcon() {
        return 0;
    }

    /**
     * The count text (a string with one number), or -1 for no count line.
     */
    protected int getResCount() {
        return -1;
    }

    protected int getSearchHint() {
        return 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search already runs on every text change, so the action only hides the keyboard;
        // returning true consumes it.
        KeyboardUtils.hideSoftInput(this);
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped view is the row, and its check box does the ticking.
        if (isMultiSelect()) {
            // A tap on the row ticks it as its check box does
            ((CompoundButton) view.findViewById(R.id.checked)).toggle();
            return;
        }
        T item = mAdapter.getItem(position);
        // Only in picker mode does a tap return the row; otherwise it does nothing here. The
        // caller's Position comes back unchanged, or -1 when it gave none.
        if (item != null && getIntent().getBooleanExtra(StickyRecyclerActivity.class.getSimpleName(), false)) {
            setResult(RESULT_OK, new Intent().putExtra(StickyRecyclerActivity.class.getSimpleName(), item)
                    .putExtra("Position", getIntent().getIntExtra("Position", -1)));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen's ReloadCode reloads the list from the first page.
        if (resultCode == Constants.ReloadCode) doPullRefreshing();
    }
}
