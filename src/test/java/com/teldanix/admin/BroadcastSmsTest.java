/*
 * Drives the broadcast SMS screens under Robolectric: the template list and its add form, the
 * broadcast list and its add form with three recipient pickers, and direct session calls that
 * check SMS counting and the balance limit. Each screen step follows the same order. Start the
 * child from the Intent its parent launched, await its asynchronous load, act on it, then use back
 * to return the finished child's result to the parent. rows reads the data held by a screen's
 * BaseQuickAdapter, so assertions check loaded records rather than drawn text.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.BroadcastSmsActivity;
import com.teldanix.admin.activity.BroadcastSmsAddActivity;
import com.teldanix.admin.activity.BroadcastSmsTemplateActivity;
import com.teldanix.admin.activity.BroadcastSmsTemplateAddActivity;
import com.teldanix.admin.activity.CustomerMultiSelectActivity;
import com.teldanix.admin.activity.DriverMultiSelectActivity;
import com.teldanix.admin.activity.SystemContactActivity;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddTaskReq;
import com.work.api.open.model.CountSmsReq;
import com.work.api.open.model.CountSmsResp;
import com.http.network.model.ResponseWork;
import com.work.api.open.model.client.OpenTask;
import com.work.api.open.model.client.OpenTemplate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Broadcast SMS: templates written, picked and deleted, a broadcast sent to drivers, contacts and
 * people of the phone book, and the server's count and balance rules.
 */
public class BroadcastSmsTest extends AppTest {

    /**
     * Runs before every test, so each screen and session call works under a logged-in session.
     */
    @Before
    public void logInAdmin() {
        logIn();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(BaseActivity activity) {
        // The cast is unchecked, so a wrong T fails only later, with a ClassCastException where
        // the caller uses an element.
        return ((BaseQuickAdapter<T, ?>) activity.getRecyclerView().getAdapter()).getData();
    }

    private static List<String> templateNames(BaseActivity activity) {
        List<String> names = new ArrayList<>();
        // Every row is cast to OpenTemplate, so this works only on template lists.
        for (Object row : rows(activity)) names.add(((OpenTemplate) row).getName());
        return names;
    }

    /** Opens a picker of the add screen by the view, ticks the rows and confirms. */
    private static void pick(BroadcastSmsAddActivity add, int view, Class<? extends BaseActivity> picker, int rows, int... ticked) {
        click(add, view);
        Intent started = awaitStarted(add);
        BaseActivity list = start(picker, started);
        // Waits for exactly the expected row count before ticking, so the positions refer to
        // loaded rows. For example, 3 drivers with 0 and 2 ticked gives "Drivers (2)".
        await(() -> rows(list).size() == rows);
        for (int position : ticked) row(list, position).performClick();
        // The title's right button confirms the picker's selection.
        clickTitleRight(list);
        await(list::isFinishing);
        // With no ticked positions, the picker returns whatever it started with, which is how the
        // reopened phone book is checked.
        back(list, add, started);
    }

    /** Opens the add screen from the title menu, fills it in, submits it and hands its result back. */
    private static void addTemplate(BroadcastSmsTemplateActivity templates, Consumer<BroadcastSmsTemplateAddActivity> fill) {
        menu(templates, R.string.label_add_template);
        Intent started = awaitStarted(templates);
        BroadcastSmsTemplateAddActivity add = start(BroadcastSmsTemplateAddActivity.class, started);
        // fill runs before the final submit and may submit on its own to trigger validation
        // toasts.
        fill.accept(add);
        click(add, R.id.submit);
        confirm(add, "add_template");
        await(add::isFinishing);
        back(add, templates, started);
    }

    @Test
    public void aTemplateIsWrittenWithPlaceholdersSubmittedForReviewAndDeleted() {
        BroadcastSmsTemplateActivity templates = start(BroadcastSmsTemplateActivity.class, null);
        // The first seeded template offers no delete button.
        await(() -> templateNames(templates).equals(List.of("Holiday greeting", "Delivery notice")));
        assertEquals(View.INVISIBLE, row(templates, 0).findViewById(R.id.delete).getVisibility());

        addTemplate(templates, add -> {
            type(add, R.id.content, "Load at ");
            // Traced by the assertion below: "Load at " followed by the first placeholder gives
            // "Load at${params1}", with the trailing space dropped. Appending " dock " and adding
            // a second placeholder gives "Load at${params1} dock${params2}", numbered in order.
            click(add, R.id.params);
            // Submitting without a name must show the name hint toast and leave the form open.
            click(add, R.id.submit);
            assertEquals(add.getString(R.string.hint_template_name), ShadowToast.getTextOfLatestToast());
            type(add, R.id.name, "Loading call");
            type(add, R.id.content, text(add, R.id.content) + " dock ");
            click(add, R.id.params);
            assertEquals("Load at${params1} dock${params2}", text(add, R.id.content));
        });

        // the new one is the company's own, under review, so it can't be picked
        await(() -> templateNames(templates).equals(List.of("Safety meeting", "Loading call")));
        assertEquals(templates.getString(R.string.text_broadcast_sms_1), ((TextView) row(templates, 1).findViewById(R.id.status)).getText().toString());
        // Tapping a template that is under review shows the "sms_1" dialog instead of returning
        // it, so the screen stays open.
        row(templates, 1).performClick();
        confirm(templates, "sms_1");
        assertFalse(templates.isFinishing());

        row(templates, 1).findViewById(R.id.delete).performClick();
        confirm(templates, "delete_template");
        await(() -> templateNames(templates).equals(List.of("Safety meeting")));

        // one added on the company's tab is listed once with the others
        addTemplate(templates, add -> {
            type(add, R.id.name, "Gate notice");
            type(add, R.id.content, "Use gate 3");
        });
        await(() -> templateNames(templates).contains("Gate notice"));
        // The exact list proves the new template appears once, after the existing one.
        assertEquals(List.of("Safety meeting", "Gate notice"), templateNames(templates));
    }

    @Test
    public void aBroadcastFromAnApprovedTemplateGoesToTheChosenPeopleAndShowsInTheList() {
        // The permission and the PhoneBook provider give SystemContactActivity its two
        // address-book entries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(CustomerTest.PhoneBook.class, ContactsContract.AUTHORITY);
        BroadcastSmsActivity tasks = start(BroadcastSmsActivity.class, null);
        await(() -> rows(tasks).size() == 1);
        clickTitleRight(tasks);
        Intent opened = awaitStarted(tasks);
        BroadcastSmsAddActivity add = start(BroadcastSmsAddActivity.class, opened);
        type(add, R.id.name, "Holiday wishes");

        click(add, R.id.template);
        Intent started = awaitStarted(add);
        BroadcastSmsTemplateActivity templates = start(BroadcastSmsTemplateActivity.class, started);
        await(() -> rows(templates).size() == 2);
        row(templates, 0).performClick();
        await(templates::isFinishing);
        back(templates, add, started);
        ViewGroup params = add.findViewById(R.id.params_layout);
        // The chosen template has two placeholders, so two editors are added. Filling them
        // rewrites the content into the message below.
        assertEquals(2, params.getChildCount());
        ((TextView) params.getChildAt(0).findViewById(R.id.customize_editor)).setText("Mr Li");
        ((TextView) params.getChildAt(1).findViewById(R.id.customize_editor)).setText("Spring Festival");
        String message = "Dear Mr Li, Teldanix Logistics wishes you a happy Spring Festival!";
        assertEquals(message, text(add, R.id.content));

        click(add, R.id.submit);
        // Submitting with no recipients is refused with a toast.
        assertEquals(add.getString(R.string.toast_broadcast_select_empty), ShadowToast.getTextOfLatestToast());

        pick(add, R.id.all_driver, DriverMultiSelectActivity.class, 3, 0, 2);
        assertEquals("Drivers (2)", text(add, R.id.all_driver));
        pick(add, R.id.all_contacts, CustomerMultiSelectActivity.class, 2, 1);
        assertEquals("Contacts (1)", text(add, R.id.all_contacts));
        pick(add, R.id.phone_contacts, SystemContactActivity.class, 2, 1);
        // opened again, the book starts with the number chosen before
        pick(add, R.id.phone_contacts, SystemContactActivity.class, 2);
        assertEquals("Phone contacts (1)", text(add, R.id.phone_contacts));

        // one SMS each for four people
        click(add, R.id.submit);
        confirm(add, "count_sms");
        await(add::isFinishing);
        back(add, tasks, opened);
        await(() -> rows(tasks).size() == 2);
        OpenTask sent = (OpenTask) rows(tasks).get(0);
        assertEquals("Holiday wishes", sent.getName());
        assertEquals(message, sent.getContent());
        // The recipients add up as 2 drivers + 1 contact + 1 phone-book entry = 4.
        assertEquals("Recipients: 4", ((TextView) row(tasks, 0).findViewById(R.id.receiver)).getText().toString());
        // typed fast, the list shows only what the last text finds
        type(tasks, R.id.search, "Spring");
        type(tasks, R.id.search, "Spring festival gr");
        // Two searches are typed in quick succession; only the result of the second may remain.
        await(() -> rows(tasks, OpenTask::getName).equals(List.of("Spring festival greeting")));
        // The balance is the 120 seen in the refusal test, less 4 people × 1 SMS each = 116.
        assertEquals("116", logIn(ADMIN_PHONE, ADMIN_PASSWORD).getData().getSmsBalance());
    }

    private static ResponseWork countSms(String goods) {
        CountSmsReq req = new CountSmsReq();
        req.setTemplateId("2");
        // The JSON is built by concatenation, so goods must not contain quotes or backslashes.
        req.setParams("{\"params1\":\"" + goods + "\",\"params2\":\"May 1\",\"params3\":\"13712345678\"}");
        return call(l -> Cheoa.getSession().countSms(req, l));
    }

    @Test
    public void aMessageOver70CharactersTakesAnSmsPer67AndABroadcastBeyondTheBalanceIsRefused() {
        // Read with the rule in the test name, 15 characters of goods stay within 70 and 16 exceed
        // it, so 15 gives exactly 70. Then 80 gives 70 + 65 = 135 characters, which need
        // ceil(135/67) = 3 SMS.
        assertEquals(1, ((CountSmsResp) countSms("A".repeat(15))).getData());
        assertEquals(2, ((CountSmsResp) countSms("A".repeat(16))).getData());
        assertEquals(3, ((CountSmsResp) countSms("A".repeat(80))).getData());

        AddTaskReq req = new AddTaskReq();
        req.setName("Too many");
        req.setTemplateId("3");
        req.setParams("{\"params1\":\"9 am\"}");
        // The same number is repeated 121 times with a trailing ';' each, and the server counts
        // all 121 rather than merging duplicates.
        req.setPhones("13700000000;".repeat(121));
        assertEquals("not enough SMS left: this broadcast takes 121, the balance is 120", call(l -> Cheoa.getSession().addTask(req, l)).getMessage());
        // The refused broadcast takes nothing from the balance.
        assertEquals("120", logIn(ADMIN_PHONE, ADMIN_PASSWORD).getData().getSmsBalance());
    }
}
