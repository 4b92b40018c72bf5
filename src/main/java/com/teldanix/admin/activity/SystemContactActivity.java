/*
 * Lists the numbers in the phone's address book for ticking, reading them again on every search.
 * Rows that were already ticked are carried over by phone number. In SMS mode the check hands the
 * ticked list straight back. Otherwise it sends one add-contacts request per ticked person and
 * counts the answers in mAdding. The last answer closes the progress and finishes with the reload
 * code.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CustomerMultiSelectAdapter;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddContactsReq;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book, to tick people in: the check adds each of them to the company's
 * contacts, then the caller reloads. Started by {@link #launcherSystemContactsSMS} it starts with
 * the given people ticked and the check hands the ticked ones back under this class's simple name.
 */
public class SystemContactActivity extends StickyRecyclerActivity<OpenContacts, CustomerMultiSelectAdapter> {

    /**
     * Intent flag that switches the check from adding contacts to returning the choice.
     */
    private static final String SMS = "SMS";
    /**
     * Number of add requests still unanswered. It is set to the ticked count before sending and
     * drops by one in each onResult.
     */
    private int mAdding;

    /**
     * Opens the book to choose the recipients of an SMS, those already chosen ticked.
     */
    public static void launcherSystemContactsSMS(BaseActivity activity, List<OpenContacts> select, int requestCode) {
        Intent intent = new Intent(activity, SystemContactActivity.class);
        intent.putExtra(SMS, true);
        if (select != null) {
            // Copied into an ArrayList, which is Serializable, so the list can travel as an intent
            // extra.
            intent.putExtra(SystemContactActivity.class.getSimpleName(), new ArrayList<>(select));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected CustomerMultiSelectAdapter getAdapter() {
        CustomerMultiSelectAdapter adapter = new CustomerMultiSelectAdapter(null);
        // Read back as a Serializable under the class's simple name. Without the extra, nothing
        // starts ticked.
        List<OpenContacts> select = (List<OpenContacts>) getIntent().getSerializableExtra(SystemContactActivity.class.getSimpleName());
        if (select != null) {
            adapter.setSelectContacts(select);
        }
        return adapter;
    }

    @Override
    protected void chineseToPy(OpenContacts data) {
        // Sorts by the contact's user name in place of the model's own sort name.
        sortName(data, data.getUserName());
    }

    @Override
    protected int getResCount() {
        return R.string.text_customer_people_count;
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheguan;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_customer_search;
    }

    /**
     * Reads the numbers of the address book, those whose name or number holds the text.
     */
    @Override
    protected void requestListData(String name) {
        super.requestListData(name);
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(name)) {
            // Placeholders keep the search text out of the SQL. Wrapping it in percent signs
            // matches any part of a name or number, so "138" finds every stored number containing
            // 138.
            selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
                    + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
            args = new String[]{"%" + name + "%", "%" + name + "%"};
        }
        List<OpenContacts> list = new ArrayList<>();
        // try-with-resources closes the cursor. The query can return null, which the loop
        // condition allows.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                OpenContacts contacts = new OpenContacts();
                contacts.setUserName(cursor.getString(0));
                // Numbers are kept as the book writes them, less spaces and dashes
                contacts.setPhone(cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[\\s-]", ""));
                list.add(contacts);
            }
        }
        // Ticked contacts replace the fresh rows with the same phone, so they show ticked after a
        // new search.
        keepTicked(list, mAdapter.getSelectContacts(), (a, b) -> TextUtils.equals(a.getPhone(), b.getPhone()));
        setNewData(list);
        // The whole matching book is read in one query, with no paging by offset.
        setMore(false);
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        List<OpenContacts> select = mAdapter.getSelectContacts();
        // In SMS mode the ticked list goes back even when it is empty, and nothing is sent to the
        // server.
        if (getIntent().getBooleanExtra(SMS, false)) {
            setResult(RESULT_OK, new Intent().putExtra(SystemContactActivity.class.getSimpleName(), new ArrayList<>(select)));
            finish();
            return;
        }
        if (select.isEmpty()) {
            ToastUtil.error(this, R.string.toast_select_contact);
            return;
        }
        showProgressLoading(false, false);
        // Set before any request is sent, so an early answer cannot take the count to zero too
        // soon.
        mAdding = select.size();
        for (OpenContacts contacts : select) {
            AddContactsReq req = new AddContactsReq();
            req.setUserName(contacts.getUserName());
            req.setPhone(contacts.getPhone());
            Cheoa.getSession().addContacts(req, this);
        }
    }

    @Override
    public boolean isAutoCloseProgress() {
        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // A failed add only warns and still counts. With three ticked and one failing, there is
        // one warning, and the third answer finishes with the reload code.
        if (!response.isSuccess()) {
            ToastUtil.warning(this, response.getMessage());
        }
        // Once every one has answered, the caller reloads its list
        if (--mAdding == 0) {
            dismissProgress();
            setResult(Constants.ReloadCode);
            finish();
        }
    }
}
