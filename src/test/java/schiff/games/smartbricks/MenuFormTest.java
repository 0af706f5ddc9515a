/*
 * Checks the start menu: its label shows the app name with the package's version, and each button
 * starts its own screen. click() performs a button's click and returns the intent that Robolectric
 * recorded as the next started activity, so every button is checked in turn on one menu instance.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFormTest {

	private Intent click(MenuForm menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void showsVersionAndEachButtonStartsItsScreen() throws Exception {
		MenuForm menu = Robolectric.buildActivity(MenuForm.class).setup().get();
		// The expected text is built from the installed package's versionName, not from a fixed
		// string.
		String versionName = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
		assertEquals("SmartBricks ver." + versionName, ((TextView) menu.findViewById(R.id.tvInfo)).getText().toString());

		Intent intent = click(menu, R.id.btnNewGame);
		assertEquals(MainForm.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("flag_new_game", false));
		intent = click(menu, R.id.btnLastGame);
		assertEquals(MainForm.class.getName(), intent.getComponent().getClassName());
		// The default of true makes this check fail if the last-game button sends no flag at all.
		assertEquals(false, intent.getBooleanExtra("flag_new_game", true));
		assertEquals(ProfileListActivity.class.getName(), click(menu, R.id.btnProfiles).getComponent().getClassName());
		assertEquals(OptionsActivity.class.getName(), click(menu, R.id.btnOptions).getComponent().getClassName());
		assertEquals(frmRules.class.getName(), click(menu, R.id.btnRules).getComponent().getClassName());
		assertEquals(frmDonate.class.getName(), click(menu, R.id.btnDonate).getComponent().getClassName());
		intent = click(menu, R.id.btnExit);
		// Exit sends the main intent with the home category rather than finishing the menu.
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
	}
}
