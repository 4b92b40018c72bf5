/*
 * Drives the customer and contact screens under Robolectric. It covers CustomerActivity as a
 * contacts list, a customers list and a picker, the add/edit forms and detail screens, group
 * selection and its bit-coded group field, and importing from the address book. The address book
 * comes from PhoneBook, a ContentProvider registered at the contacts authority. Each step starts a
 * child screen from the Intent its parent launched, awaits its asynchronous load, acts on it, and
 * hands the finished child's result back with back. rows, names and groupNames read adapter data,
 * so checks see loaded records rather than drawn text.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.task.ObjectMapperFactory;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.ContactAddActivity;
import com.teldanix.admin.activity.ContactDetailActivity;
import com.teldanix.admin.activity.CustomerActivity;
import com.teldanix.admin.activity.CustomerAddActivity;
import com.teldanix.admin.activity.CustomerDetailActivity;
import com.teldanix.admin.activity.GroupActivity;
import com.teldanix.admin.activity.SystemContactActivity;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenCustomerTree;
import com.work.api.open.model.client.OpenGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Customers and contacts: the two lists, their forms and details, groups, the address book and
 * the pickers, against the server stand-in's seeded company.
 */
public class CustomerTest extends AppTest {

    @Before
    public void logInAdmin() {
        // Runs before every test, so each screen and session call works under a logged-in session.
        logIn();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // Takes any RecyclerView, which lets groupNames read the group_view list as well as a
        // screen's main list.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /**
     * The same OpenContacts rows carry contact, customer or user names depending on the screen, so
     * the caller chooses the field.
     */
    private static List<String> names(BaseActivity activity, Function<OpenContacts, String> name) {
        List<String> names = new ArrayList<>();
        for (Object row : rows(activity.getRecyclerView())) names.add(name.apply((OpenContacts) row));
        return names;
    }

    private static List<String> groupNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Each element is cast to OpenGroup, so this works only on group_view lists.
        for (Object group : rows((RecyclerView) activity.findViewById(R.id.group_view))) names.add(((OpenGroup) group).getGroupName());
        return names;
    }

    @Test
    public void contactsAreListedSearchedCountedAddedEditedAndDeleted() {
        CustomerActivity customers = start(CustomerActivity.class, null);
        // Waits for both the header count and the row count.
        await(() -> text(customers, R.id.header_count).equals("2 contacts") && rows(customers.getRecyclerView()).size() == 2);
        assertEquals(List.of("Alice Wong", "Bob Lee"), names(customers, OpenContacts::getContactsName));
        // A fragment of Bob's number matches only Bob.
        type(customers, R.id.search, "1110002");
        await(() -> names(customers, OpenContacts::getContactsName).equals(List.of("Bob Lee")));
        // Clearing the search restores the full list.
        type(customers, R.id.search, "");
        await(() -> rows(customers.getRecyclerView()).size() == 2);

        menu(customers, R.string.label_new_contact);
        Intent started = awaitStarted(customers);
        ContactAddActivity add = start(ContactAddActivity.class, started);
        type(add, R.id.phone, "13811110003");
        // A phone number alone is refused with the name hint toast, and the form stays open.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_contact_name), ShadowToast.getTextOfLatestToast());
        type(add, R.id.username, "Carol Chen");
        type(add, R.id.customer_name, "Bolt Retail");
        click(add, R.id.submit);
        await(add::isFinishing);
        back(add, customers, started);
        // The new contact is appended third, and the header moves from 2 to 3.
        await(() -> names(customers, OpenContacts::getContactsName).equals(List.of("Alice Wong", "Bob Lee", "Carol Chen"))
                && text(customers, R.id.header_count).equals("3 contacts"));

        tapRow(customers, 2);
        started = awaitStarted(customers);
        ContactDetailActivity detail = start(ContactDetailActivity.class, started);
        await(() -> text(detail, R.id.username).equals("Carol Chen"));
        // The stored number is shown with a "+86 " prefix.
        assertEquals("+86 13811110003", text(detail, R.id.phone));
        assertEquals("Bolt Retail", text(detail, R.id.customer_name));
        menu(detail, R.string.label_editor);
        Intent edited = awaitStarted(detail);
        ContactAddActivity edit = start(ContactAddActivity.class, edited);
        // Waits for the edit form to be prefilled before changing the name.
        await(() -> text(edit, R.id.username).equals("Carol Chen"));
        type(edit, R.id.username, "Carol Chan");
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, detail, edited);
        // The detail screen shows the edited name after the edit form returns, and the phone
        // number is unchanged.
        await(() -> text(detail, R.id.username).equals("Carol Chan"));
        assertEquals("+86 13811110003", text(detail, R.id.phone));

        menu(detail, R.string.label_delete);
        confirm(detail, "delete");
        await(detail::isFinishing);
        back(detail, customers, started);
        await(() -> names(customers, OpenContacts::getContactsName).equals(List.of("Alice Wong", "Bob Lee")));
    }

    @Test
    public void customersAreListedAddedUnderAParentEditedAndDeleted() throws Exception {
        CustomerActivity customers = start(CustomerActivity.class, null);
        await(() -> rows(customers.getRecyclerView()).size() == 2);
        // This menu entry does two things: it launches the add form and switches the list to
        // customers. So the Intent is captured first, and the form starts only after the list
        // shows 3 customers.
        menu(customers, R.string.label_new_customer);
        Intent started = awaitStarted(customers);
        await(() -> text(customers, R.id.header_count).equals("3 customers") && rows(customers.getRecyclerView()).size() == 3);
        assertEquals(List.of("Acme Freight", "Acme Freight East", "Bolt Retail"), names(customers, OpenContacts::getCustomerName));
        // The first row with a parent is the seeded branch, whose parent is Acme Freight.
        assertEquals("Acme Freight", rows(customers.getRecyclerView()).stream().map(r -> ((OpenContacts) r).getParentName())
                .filter(p -> p != null).findFirst().get());
        CustomerAddActivity add = start(CustomerAddActivity.class, started);
        // Submitting an empty form shows the customer name hint.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_customer_name), ShadowToast.getTextOfLatestToast());
        type(add, R.id.customer_name, "Cobalt Mining");
        click(add, R.id.submit);
        await(add::isFinishing);
        back(add, customers, started);
        await(() -> names(customers, OpenContacts::getCustomerName).contains("Cobalt Mining"));

        // a customer added from a node of the customer tree becomes its child
        OpenCustomerTree acme = ObjectMapperFactory.getObjectMapper().json2Model("{\"id\":\"1\",\"customerName\":\"Acme Freight\"}", OpenCustomerTree.class);
        // Passing a tree node as the parent prefills parent_name, and the saved customer records
        // that parent.
        CustomerAddActivity.launcherCustomerAdd(customers, acme, null);
        started = awaitStarted(customers);
        CustomerAddActivity child = start(CustomerAddActivity.class, started);
        assertEquals("Acme Freight", text(child, R.id.parent_name));
        type(child, R.id.customer_name, "Acme Freight West");
        click(child, R.id.submit);
        await(child::isFinishing);
        back(child, customers, started);
        await(() -> names(customers, OpenContacts::getCustomerName).contains("Acme Freight West"));
        // The position of West is looked up by name rather than assumed, and then reused to tap
        // the row.
        int west = names(customers, OpenContacts::getCustomerName).indexOf("Acme Freight West");
        assertEquals("Acme Freight", ((OpenContacts) rows(customers.getRecyclerView()).get(west)).getParentName());

        tapRow(customers, west);
        started = awaitStarted(customers);
        CustomerDetailActivity detail = start(CustomerDetailActivity.class, started);
        await(() -> text(detail, R.id.customer_name).equals("Acme Freight West"));
        menu(detail, R.string.label_editor);
        Intent edited = awaitStarted(detail);
        CustomerAddActivity edit = start(CustomerAddActivity.class, edited);
        await(() -> text(edit, R.id.customer_name).equals("Acme Freight West"));
        type(edit, R.id.customer_address, "7 Quay Lane");
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, detail, edited);
        await(() -> text(detail, R.id.customer_address).equals("7 Quay Lane"));
        menu(detail, R.string.label_delete);
        confirm(detail, "delete");
        await(detail::isFinishing);
        back(detail, customers, started);
        // The expected count is 3 seeded customers + Cobalt Mining = 4, with West removed.
        await(() -> !names(customers, OpenContacts::getCustomerName).contains("Acme Freight West")
                && text(customers, R.id.header_count).equals("4 customers"));
    }

    @Test
    public void chosenGroupsAreMergedIntoTheSavedGroupCode() {
        ContactAddActivity add = start(ContactAddActivity.class, null);
        click(add, R.id.select_group);
        Intent started = awaitStarted(add);
        GroupActivity groups = start(GroupActivity.class, started);
        await(() -> rows(groups.getRecyclerView()).size() == 3);
        clickTitleRight(groups);
        // Confirming with no group chosen shows toast_group_error and keeps the picker open.
        assertEquals(groups.getString(R.string.toast_group_error), ShadowToast.getTextOfLatestToast());
        tapRow(groups, 0);
        tapRow(groups, 2);
        clickTitleRight(groups);
        await(groups::isFinishing);
        back(groups, add, started);
        assertEquals(List.of("North depot", "Key accounts"), groupNames(add));

        type(add, R.id.username, "Dan Wu");
        type(add, R.id.phone, "13811110004");
        click(add, R.id.submit);
        await(add::isFinishing);
        ListContactsReq req = new ListContactsReq();
        req.setKeyword("Dan");
        ListContactsResp saved = (ListContactsResp) call(l -> Cheoa.getSession().listContacts(req, l));
        // The first and third groups carry bits 1 and 4, which are ORed into a group code of 5.
        assertEquals(1 | 4, saved.getData().get(0).getGroupCode());

        // Bob's code 6 shows the groups of bits 2 and 4
        ContactDetailActivity bob = start(ContactDetailActivity.class, new Intent().putExtra("ContactDetailActivity", "2"));
        await(() -> groupNames(bob).size() == 2);
        assertEquals(List.of("South depot", "Key accounts"), groupNames(bob));
    }

    /** The phone's address book, as the contacts provider answers it. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Uri, selection, arguments and sort order are ignored, so every query returns these
            // two rows. MatrixCursor.addRow throws IllegalArgumentException unless the projection
            // has exactly two columns, in name-then-number order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zoe Hart", "+44 20 7946 0000"});
            cursor.addRow(new Object[]{"王芳", "138 1111-0005"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null and delete and update report 0 rows, so only
         * reads are served.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void peopleTickedInTheAddressBookAreImportedAsContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CustomerActivity customers = start(CustomerActivity.class, null);
        await(() -> rows(customers.getRecyclerView()).size() == 2);
        menu(customers, R.string.label_address_book);
        Intent started = awaitStarted(customers);
        SystemContactActivity book = start(SystemContactActivity.class, started);
        // indexed by the pinyin of the name: 王 is "wang"
        assertEquals(List.of("王芳", "Zoe Hart"), names(book, OpenContacts::getUserName));
        // The sort letter is the uppercased first pinyin letter, "W".
        assertEquals("W", ((OpenContacts) rows(book.getRecyclerView()).get(0)).getSortLetter());
        tapRow(book, 0);
        // Confirming the ticked row imports it into the company's contacts.
        clickTitleRight(book);
        await(book::isFinishing);
        back(book, customers, started);
        await(() -> names(customers, OpenContacts::getContactsName).equals(List.of("Alice Wong", "Bob Lee", "王芳")));
        // Spaces and the hyphen are removed from "138 1111-0005" before it is saved.
        assertEquals("13811110005", ((OpenContacts) rows(customers.getRecyclerView()).get(2)).getPhone());
    }

    @Test
    public void pickersHandTheChosenCustomerOrContactBack() {
        ContactAddActivity add = start(ContactAddActivity.class, null);
        click(add, R.id.select_customer);
        Intent started = awaitStarted(add);
        CustomerActivity picker = start(CustomerActivity.class, started);
        // Opened from select_customer, the picker lists the 3 customers.
        await(() -> rows(picker.getRecyclerView()).size() == 3);
        TabLayout tabs = (TabLayout) ((ViewGroup) picker.findViewById(R.id.search_layout)).getChildAt(1);
        // The second child of search_layout, the list-type tabs, is hidden in picker mode, so the
        // mode cannot be switched.
        assertEquals(View.GONE, tabs.getVisibility());
        tapRow(picker, names(picker, OpenContacts::getCustomerName).indexOf("Bolt Retail"));
        await(picker::isFinishing);
        back(picker, add, started);
        assertEquals("Bolt Retail", text(add, R.id.customer_name));
        // Choosing a customer fills in both its name and its address.
        assertEquals("9 Market Street", text(add, R.id.customer_address));

        // the contacts of one customer
        CustomerActivity.launcherContactActivity(add, 7, "Acme Freight", "1");
        CustomerActivity contacts = start(CustomerActivity.class, awaitStarted(add));
        // Launched for Acme Freight, the list shows only its contact, Alice Wong.
        await(() -> names(contacts, OpenContacts::getContactsName).equals(List.of("Alice Wong")));
        tapRow(contacts, 0);
        await(contacts::isFinishing);
        // The chosen row comes back as a serializable OpenContacts under the
        // "StickyRecyclerActivity" extra.
        OpenContacts chosen = (OpenContacts) shadowOf(contacts).getResultIntent().getSerializableExtra("StickyRecyclerActivity");
        assertEquals("Alice Wong", chosen.getContactsName());
    }

    @Test
    public void aDetailOfAGoneRecordShowsTheServersMessageAndOffersNoActions() {
        // Id "99" matches no contact, so the server's message is shown as a toast.
        ContactDetailActivity detail = start(ContactDetailActivity.class, new Intent().putExtra("ContactDetailActivity", "99"));
        await(() -> "no such contact".equals(ShadowToast.getTextOfLatestToast()));
        menu(detail, R.string.label_delete);
        // With no record loaded, the delete entry shows toast_menu_editor_fail and the screen
        // stays open.
        assertEquals(detail.getString(R.string.toast_menu_editor_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
    }
}
