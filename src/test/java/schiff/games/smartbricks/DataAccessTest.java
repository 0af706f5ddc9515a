/*
 * Checks how DataAccess sets up its profile store when it is first built, and how its option reads
 * fall back. Each test first primes the older settings kept by OptionsWrapper, then builds
 * DataAccess and reads the default profile back. A non-zero SqListField_Size there marks an older
 * saved game, which the constructor copies into the new profile; zero leaves that profile without
 * options.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {

	private MenuForm menu;

	@Before
	public void startMenu() {
		// The started menu activity serves as the Context that each DataAccess is built on.
		menu = Robolectric.buildActivity(MenuForm.class).setup().get();
	}

	@Test
	public void freshInstallCreatesSelectedDefaultProfileWithoutOptions() {
		// The size is zero but Points is 77: the test expects the 77 not to reach the new profile,
		// so only a saved board triggers the copy.
		OptionsWrapper.setSqListField_Size(0);
		OptionsWrapper.setPoints(77);
		DataAccess da = new DataAccess(menu);
		List<ProfileEntity> all = da.getAllProfile();
		assertEquals(1, all.size());
		assertEquals(menu.getString(R.string.default_profile), all.get(0).NameProfile());
		assertTrue(all.get(0).Selected());
		assertEquals(-1, da.getProfileOptionInt("Points", -1));
		assertEquals(-1, da.getProfileOptionInt("SqListField_Size", -1));
	}

	@Test
	public void firstUseCopiesOlderSavedGameIntoDefaultProfile() throws Exception {
		OptionsWrapper.setMainLevel(2);
		OptionsWrapper.setLevel(3);
		OptionsWrapper.setPoints(45);
		OptionsWrapper.setNumColors(6);
		OptionsWrapper.setSqFieldCount(9);
		OptionsWrapper.setSound(false);
		OptionsWrapper.setSqListField_Size(2);
		// The cube strings are written straight into the SharedPreferences held in
		// OptionsWrapper's static pref field, which is reached by reflection.
		Field f = OptionsWrapper.class.getDeclaredField("pref");
		f.setAccessible(true);
		((SharedPreferences) f.get(null)).edit()
				.putString("SqListField_Cube0", "3;4;1;0;0;").putString("SqListField_Cube1", "3;5;2;0;0;")
				.putString("SqListAround_Cube0", "1;1;0;0;1;").commit();

		DataAccess da = new DataAccess(menu);
		assertEquals(2, da.getProfileOptionInt("MainLevel", -1));
		assertEquals(3, da.getProfileOptionInt("Level", -1));
		assertEquals(45, da.getProfileOptionInt("Points", -1));
		assertEquals(6, da.getProfileOptionInt("NumColors", -1));
		assertEquals(9, da.getProfileOptionInt("SqFieldCount", -1));
		assertEquals(false, da.getProfileOptionBool("Sound", true));
		assertEquals(2, da.getProfileOptionInt("SqListField_Size", -1));
		assertEquals("3;4;1;0;0;", da.getProfileOptionString("SqListField_Cube0", null));
		assertEquals("3;5;2;0;0;", da.getProfileOptionString("SqListField_Cube1", null));
		assertEquals("1;1;0;0;1;", da.getProfileOptionString("SqListAround_Cube0", null));
		// Only SqListAround_Cube0 was written, so Cube1 must come back as the caller's null
		// default rather than as an empty entry.
		assertNull(da.getProfileOptionString("SqListAround_Cube1", null));
	}

	@Test
	public void optionReadsWithNoSelectedProfileGiveTheDefaults() {
		OptionsWrapper.setSqListField_Size(0);
		DataAccess da = new DataAccess(menu);
		int id = da.getSelectedProfile().IdProfile();
		da.setProfileOptions(new ProfileOptionsEntity(id, "Points", "40", "int"));
		// Deleting the only profile leaves none selected, so the Points value of 40 stored just
		// before must not be returned.
		da.deleteProfile(id);
		assertEquals(5, da.getProfileOptionInt("Points", 5));
		assertEquals("x", da.getProfileOptionString("SqListField_Cube0", "x"));
	}
}
