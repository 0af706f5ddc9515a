/*
 * Tests the profile list screen over the real profile store: its rows, the selected radio button,
 * when the delete button shows, and the add, rename, delete and select actions. open() builds the
 * activity and drains the main looper so that the list is filled. Rows are then found by their
 * shown name among the list's child views. Dialogs are answered by typing into the dialog's
 * EditText and pressing a button, and every check reads the store again through DataAccess.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileListActivityTest {

	private DataAccess da;
	private int firstId;

	@Before
	public void startMenu() {
		MenuForm menu = Robolectric.buildActivity(MenuForm.class).setup().get();
		OptionsWrapper.setSqListField_Size(0);
		// Zero keeps the store from copying older settings, so the default profile starts without
		// options.
		da = new DataAccess(menu);
		firstId = da.getSelectedProfile().IdProfile();
		// The list is bound by an AsyncTask: its background work runs at once, its result on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ProfileListActivity open() {
		ProfileListActivity activity = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
		// Idling delivers the list result that was posted on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView list(ProfileListActivity activity) {
		return (ListView) activity.findViewById(R.id.listProfile);
	}

	private static View row(ProfileListActivity activity, String name) {
		ListView list = list(activity);
		// Only rows the ListView has laid out as children are searched; null means that no row
		// shows that name.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(name)) return row;
		}
		return null;
	}

	private static void answer(String text, int button) {
		// The text is typed into the dialog's custom view, the name field, before the button is
		// pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(View row) {
		return ((RadioButton) row.findViewById(R.id.rbChoise)).isChecked();
	}

	@Test
	public void listsProfilesAndHidesDeleteOnSelectedOrOnlyRow() {
		ProfileListActivity activity = open();
		View only = row(activity, activity.getString(R.string.default_profile));
		assertEquals(1, list(activity).getChildCount());
		assertTrue(checked(only));
		// With one profile, the selected row is also the only row, and its delete button is gone.
		assertEquals(View.GONE, only.findViewById(R.id.btnDelete).getVisibility());

		da.addProfile(new ProfileEntity(-1, "Second", true));
		activity = open();
		View first = row(activity, activity.getString(R.string.default_profile));
		View second = row(activity, "Second");
		// txtId shows the profile's id from the store.
		assertEquals(String.valueOf(firstId), ((TextView) first.findViewById(R.id.txtId)).getText().toString());
		assertFalse(checked(first));
		assertTrue(checked(second));
		// Only the row that is not selected may be deleted.
		assertEquals(View.VISIBLE, first.findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.btnDelete).getVisibility());
	}

	@Test
	public void addTakesOnlyValidNames() {
		ProfileListActivity activity = open();
		activity.findViewById(R.id.btnAdd).performClick();
		// A lone space is refused with a toast, and no profile is added.
		answer(" ", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, da.getAllProfile().size());
		assertEquals(activity.getString(R.string.promt_profile_allow_symbol_add), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btnAdd).performClick();
		// A name with a space and a digit is accepted, and the new profile becomes the selected
		// one.
		answer("Ann 2", DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, da.getAllProfile().size());
		assertEquals("Ann 2", da.getSelectedProfile().NameProfile());
		assertEquals(2, list(activity).getChildCount());
		assertTrue(checked(row(activity, "Ann 2")));
	}

	@Test
	public void renameStoresOnlyValidNames() {
		ProfileListActivity activity = open();
		String name = activity.getString(R.string.default_profile);
		row(activity, name).findViewById(R.id.btnEdit).performClick();
		// A name with '!' is refused, and the old name is kept.
		answer("bad!", DialogInterface.BUTTON_POSITIVE);
		assertEquals(name, da.getProfile(firstId).NameProfile());
		assertEquals(activity.getString(R.string.promt_profile_allow_symbol_edit), ShadowToast.getTextOfLatestToast());

		row(activity, name).findViewById(R.id.btnEdit).performClick();
		answer("Bob", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bob", da.getProfile(firstId).NameProfile());
		assertTrue(row(activity, "Bob") != null);
	}

	@Test
	public void deleteAsksAndRemovesProfileWithItsOptions() {
		da.setProfileOptions(new ProfileOptionsEntity(firstId, "Points", "40", "int"));
		da.addProfile(new ProfileEntity(-1, "Second", true));
		ProfileListActivity activity = open();
		String name = activity.getString(R.string.default_profile);

		row(activity, name).findViewById(R.id.btnDelete).performClick();
		// Cancelling the confirmation keeps both profiles.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, da.getAllProfile().size());

		row(activity, name).findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, da.getAllProfile().size());
		assertEquals(null, row(activity, name));
		// The profile_options table is queried directly, because deleting a profile must also
		// remove its rows there, such as the Points 40 stored above.
		Cursor options = da.getReadableDatabase().rawQuery("SELECT id_po FROM profile_options WHERE id_profile = ?",
				new String[] { String.valueOf(firstId) });
		assertEquals(0, options.getCount());
		options.close();
	}

	@Test
	public void radioSelectsItsProfileOnlyAndKeepsItAfterDeleteAbove() {
		da.addProfile(new ProfileEntity(-1, "Second", true));
		da.addProfile(new ProfileEntity(-1, "Third", false));
		ProfileListActivity activity = open();
		// Clicking a radio button selects its profile in the store and unchecks the row that was
		// selected before.
		row(activity, "Third").findViewById(R.id.rbChoise).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Third", da.getSelectedProfile().NameProfile());
		assertTrue(checked(row(activity, "Third")));
		assertFalse(checked(row(activity, "Second")));

		// Deleting the row above must keep Third checked, and since it is selected, it shows no
		// delete button.
		row(activity, "Second").findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(checked(row(activity, "Third")));
		assertEquals(View.GONE, row(activity, "Third").findViewById(R.id.btnDelete).getVisibility());
	}

	@Test
	public void backFinishes() {
		ProfileListActivity activity = open();
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
