/*
 * Tests the options screen against the profile store: what it shows when it opens, what Apply
 * writes, and how switching profile reloads the controls. Each test prepares the selected profile
 * through DataAccess, builds the activity, changes its spinners or check box, and reads the stored
 * options back. Spinners are read and set by value through DropDownListAdapter, never by position.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	private DataAccess da;

	@Before
	public void startMenu() {
		MenuForm menu = Robolectric.buildActivity(MenuForm.class).setup().get();
		// Zero here keeps DataAccess from copying an older saved game, so the default profile
		// starts without options.
		OptionsWrapper.setSqListField_Size(0);
		da = new DataAccess(menu);
	}

	private static String value(OptionsActivity options, int spinnerId) {
		return DropDownListAdapter.getValue((Spinner) options.findViewById(spinnerId));
	}

	private static void choose(OptionsActivity options, int spinnerId, String value) {
		Spinner ddl = (Spinner) options.findViewById(spinnerId);
		// The adapter maps the value to a position; the looper is then drained so the selection
		// handler runs.
		ddl.setSelection(DropDownListAdapter.getPositionByValue(ddl, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setOption(String key, int value) {
		da.setProfileOptions(new ProfileOptionsEntity(da.getSelectedProfile().IdProfile(), key, String.valueOf(value), "int"));
	}

	@Test
	public void opensWithDefaultsAndListsProfiles() {
		// The added profile is created selected and has no options, so the screen must show the
		// defaults 8, 10 and 1, with sound on.
		da.addProfile(new ProfileEntity(-1, "Second", true));
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertEquals("8", value(options, R.id.ddlDifficulty));
		assertEquals("10", value(options, R.id.ddlSqFieldCount));
		assertEquals("1", value(options, R.id.ddlMainLevel));
		assertTrue(((CheckBox) options.findViewById(R.id.chbSound)).isChecked());
		Spinner ddlProfile = (Spinner) options.findViewById(R.id.ddlProfile);
		assertEquals(2, ddlProfile.getCount());
		assertEquals("Second", ((DropDownEntity) ddlProfile.getSelectedItem()).Text());
	}

	@Test
	public void applyStoresOptionsAndDropsSavedBoardOnlyWhenTheGameChanges() {
		setOption("SqListField_Size", 5);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		((CheckBox) options.findViewById(R.id.chbSound)).setChecked(false);
		// A change to sound alone keeps the saved board of size 5.
		options.findViewById(R.id.btnApply).performClick();
		assertEquals(0, da.getProfileOptionInt("Sound", -1));
		assertEquals(8, da.getProfileOptionInt("NumColors", -1));
		assertEquals(5, da.getProfileOptionInt("SqListField_Size", -1));
		assertEquals(options.getString(R.string.promt_apply_successfully), ShadowToast.getTextOfLatestToast());

		int[] spinners = { R.id.ddlDifficulty, R.id.ddlMainLevel, R.id.ddlSqFieldCount };
		String[] keys = { "NumColors", "MainLevel", "SqFieldCount" };
		String[] values = { "6", "3", "9" };
		for (int i = 0; i < spinners.length; i++) {
			// The size is reset to 5 in each round, so each of the three spinners on its own must
			// drop it to 0 on Apply.
			setOption("SqListField_Size", 5);
			choose(options, spinners[i], values[i]);
			options.findViewById(R.id.btnApply).performClick();
			assertEquals(Integer.parseInt(values[i]), da.getProfileOptionInt(keys[i], -1));
			assertEquals(0, da.getProfileOptionInt("SqListField_Size", -1));
		}
	}

	@Test
	public void choosingAnotherProfileSelectsItAndShowsItsOptions() {
		int first = da.getSelectedProfile().IdProfile();
		setOption("NumColors", 5);
		da.addProfile(new ProfileEntity(-1, "Second", true));
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// The selected Second profile has no colours option, so 8 shows; choosing the first
		// profile by its id must select it in the store and load its 5.
		assertEquals("8", value(options, R.id.ddlDifficulty));
		choose(options, R.id.ddlProfile, String.valueOf(first));
		assertEquals(first, da.getSelectedProfile().IdProfile());
		assertEquals("5", value(options, R.id.ddlDifficulty));
	}

	@Test
	public void backFinishes() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		options.findViewById(R.id.btnBack).performClick();
		assertTrue(options.isFinishing());
	}
}
