/*
 * Drives the invite dialog from the Social hub, with a contacts provider registered in
 * Robolectric. In the first pass, one option of the dialog should close it and start nothing. The
 * second pass asks for the contacts permission, grants it by hand and delivers the result to the
 * main activity, which should open the contact invite screen. That screen is checked for a section
 * of contacts who have an account and a section of those who don't. On a not-joined row, the
 * invite button should give way to an invited label. PhoneContacts answers the contacts queries
 * from the CONTACTS table.
 */
package qa.zalmetia.com.zalmetia.social;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAContactInviteActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.dialog.InviteFriendsDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invites from the Social tab: Facebook refused, contacts read, joined apart from not joined, an SMS invite. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /** The phone's contacts (id, name, email, number): Robolectric has no contacts provider of its own. */
    private static final String[][] CONTACTS = {
            {"1", "Joined Friend", "joined@invite.example", "+974 5550 0001"},
            {"2", "Not Joined", null, "+974 5550 0002"}};

    @Test
    public void contactsShowWhoJoinedAndTheOthersAreInvitedBySms() throws Exception {
        AppFlow.freshInstall();
        // This account's email matches the first contact's email, which is what should put that
        // contact in the joined section.
        AppFlow.account("Joined Friend", "joined@invite.example", "secret12");
        AppFlow.account("Inviter", "me@invite.example", "secret12");
        // Registered under the contacts authority before login, so that the contact screen opened
        // later reads from this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneContacts());
        QAMainActivity main = AppFlow.logIn("me@invite.example", "secret12");
        View hub = Social.hub(main);

        Social.click(hub, R.id.ll_invite);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals(InviteFriendsDialog.class, invite.getClass());
        Social.click(invite, R.id.tv_invite_fb);
        // This option is expected to close the dialog and start no activity.
        assertFalse(invite.isShowing());
        assertNull(shadowOf(AppFlow.app()).getNextStartedActivity());

        Social.click(hub, R.id.ll_invite);
        invite = ShadowDialog.getLatestDialog();
        Social.click(invite, R.id.tv_invite_contacts);
        // Robolectric records the request instead of showing a prompt, so the requested
        // permissions are read from the activity's shadow.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer the request on its own. The permission is granted on the
        // application shadow, and the result is handed to the activity with the recorded request
        // code. The activity is then expected to start the contact screen.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        QAContactInviteActivity contacts = AppFlow.follow();
        RecyclerView list = contacts.findViewById(R.id.contact_invite_list);
        AppFlow.waitUntil(() -> Social.texts(list, R.id.member_name).contains("Not Joined"));
        assertEquals(Arrays.asList("FRIENDS USING QURAN COMPANION", "INVITE FRIENDS"), Social.texts(list, R.id.tv_section_header));
        assertTrue(Social.texts(list, R.id.member_name).containsAll(Arrays.asList("Joined Friend", "Not Joined")));

        // The row is found by its number; this is the second contact, who has no email.
        View notJoined = Social.holder(list, R.id.member_number, "+974 5550 0002").itemView;
        Social.click(notJoined, R.id.tv_invite_btn);
        // The invited label may appear only after the invite step finishes, so the test waits for
        // it; the invite button must be gone by then.
        AppFlow.waitUntil(() -> notJoined.findViewById(R.id.tv_invited_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notJoined.findViewById(R.id.tv_invite_btn).getVisibility());
    }

    /** Answers the three contacts queries the app makes, from CONTACTS. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Queries are told apart only by URI. The contacts URI gets one row per contact with its
         * id, name and a has-phone flag. The email URI reads column 2 of CONTACTS, and any other
         * URI reads column 3, the number. Those two return only the row for the contact asked
         * about, and nothing when that field is null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
            int field = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) ? 2 : 3;
            MatrixCursor cursor = new MatrixCursor(contacts
                    ? new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER}
                    : new String[]{ContactsContract.Data.DATA1});
            // The contact id comes from the first selection argument, or else from the selection's
            // digits. For example, a selection "contact_id = 2" gives "2". With neither, id is
            // null and no data row matches.
            String id = args != null ? args[0] : selection == null ? null : selection.replaceAll("\\D", "");
            for (String[] contact : CONTACTS) {
                if (contacts) {
                    // Every contact is reported as having a phone, through the value "1".
                    cursor.addRow(new Object[]{contact[0], contact[1], "1"});
                } else if (contact[0].equals(id) && contact[field] != null) {
                    cursor.addRow(new Object[]{contact[field]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only in effect: it inserts nothing and reports no rows changed.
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
}
