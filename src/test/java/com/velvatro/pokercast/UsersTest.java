/*
 * Tests ActivityUsers after connecting as s1 and receiving three users: Ann (7) and Cy (9) on this
 * phone and Bob (8) on s2. The list shows only this sender's users, and each row's text view is
 * tagged with the user id. Tapping or long-pressing a row opens the name dialog or a context
 * dialog. Confirming sends createuser, modifyuser or deleteuser, then a getusers request.
 */
package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** This phone's users, added, renamed and deleted from ActivityUsers. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    ActivityUsers users;
    ListView list;

    @Before
    public void openUsers() {
        users = Robolectric.buildActivity(ActivityUsers.class).setup().get();
        connect(users, "s1");
        receive("{\"userslist\":[{\"name\":\"Ann\",\"id\":\"7\",\"sender\":\"s1\"},"
                + "{\"name\":\"Bob\",\"id\":\"8\",\"sender\":\"s2\"},{\"name\":\"Cy\",\"id\":\"9\",\"sender\":\"s1\"}]}");
        list = (ListView) users.findViewById(R.id.userlist_listview);
    }

    private View row(int position) {
        // Asks the adapter for a new row each time; passing a row back as the convertView, as one
        // test does, checks reuse.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Types the name, presses the dialog's yes button, then lets the looper run.
     */
    private void confirmName(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.yes_user).performClick();
        idle();
    }

    @Test
    public void listShowsOnlyThisPhonesUsersAndHidesWhenThereAreNone() {
        assertEquals(View.VISIBLE, list.getVisibility());
        // Bob, on s2, is left out, so Cy is row 1 and carries id 9 as its tag.
        assertEquals(2, list.getAdapter().getCount());
        TextView cy = (TextView) row(1).findViewById(R.id.userel_list);
        assertEquals("Cy", cy.getText().toString());
        assertEquals("9", cy.getTag());

        // A list with no user of this phone empties the adapter and hides the list.
        receive("{\"userslist\":[{\"name\":\"Bob\",\"id\":\"8\",\"sender\":\"s2\"}]}");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void addUserClosesOnBackRefusesAnEmptyNameThenCreatesIt() {
        // Called directly, as the add button would call it, with null for the view.
        users.newUser(null);
        // Back closes the dialog and sends nothing.
        dialog(users, "NewUserDialogFragment").cancel();
        assertNull(dialog(users, "NewUserDialogFragment"));

        users.newUser(null);
        Dialog dialog = dialog(users, "NewUserDialogFragment");
        // An empty name shows a toast and keeps the dialog open, so the same dialog can be tried
        // again.
        confirmName(dialog, "");
        assertEquals(users.getString(R.string.userEmptyError), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(sent().isEmpty());

        confirmName(dialog, "Dee");
        assertFalse(dialog.isShowing());
        // Each change is followed by getusers so the list is reloaded.
        assertEquals(Arrays.asList("{\"createuser\":[{\"name\":\"Dee\",\"isPremium\":false}]}", "{\"getusers\":\"true\"}"), sent());
    }

    @Test
    public void tapOnARowRenamesThatUser() {
        // Tapping a row opens the same dialog filled with that name; confirming sends modifyuser
        // with the row's id.
        list.performItemClick(row(0), 0, 0);
        Dialog dialog = dialog(users, "NewUserDialogFragment");
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
        confirmName(dialog, "Anna");
        assertEquals(Arrays.asList("{\"modifyuser\":[{\"id\":\"7\",\"name\":\"Anna\"}]}", "{\"getusers\":\"true\"}"), sent());
    }

    @Test
    public void aReusedRowShowsAndRenamesTheOtherUser() {
        // Row 0's view passed back as convertView for position 1 must show Cy and take Cy's id
        // instead of keeping Ann's.
        View reused = list.getAdapter().getView(1, row(0), list);
        TextView cy = (TextView) reused.findViewById(R.id.userel_list);
        assertEquals("Cy", cy.getText().toString());
        assertEquals("9", cy.getTag());
        list.performItemClick(reused, 1, 1);
        confirmName(dialog(users, "NewUserDialogFragment"), "Cyd");
        assertEquals(Arrays.asList("{\"modifyuser\":[{\"id\":\"9\",\"name\":\"Cyd\"}]}", "{\"getusers\":\"true\"}"), sent());
    }

    @Test
    public void longPressRenamesOrDeletesAfterConfirmation() {
        View row = row(1);
        // A long press opens a context dialog, and modify reuses the name dialog filled with Cy.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        dialog(users, "ContextDialogFragment").findViewById(R.id.modify_context).performClick();
        assertEquals("Cy", ((EditText) dialog(users, "NewUserDialogFragment").findViewById(R.id.name)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        dialog(users, "ContextDialogFragment").findViewById(R.id.delete_context).performClick();
        // Delete asks for confirmation naming the user, and only yes sends deleteuser for id 9.
        Dialog confirm = dialog(users, "NewConfirmDialogFragment");
        assertEquals("Delete the user Cy?", ((TextView) confirm.findViewById(R.id.text_textview)).getText().toString());
        confirm.findViewById(R.id.yes_button).performClick();
        assertEquals(Arrays.asList("{\"deleteuser\":[{\"id\":\"9\"}]}", "{\"getusers\":\"true\"}"), sent());
    }
}
