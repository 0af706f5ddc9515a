/*
 * Drives the game screen's options menu through GameHarness, opening it as a player does by
 * touching the bottom-left panel. Options are written into the selected profile before
 * start(false) loads them. After each menu pick the main looper is drained, so dialogs and toggles
 * take effect before the asserts. The tests cover the check marks that mirror the running game,
 * the confirmation dialogs before a new game or a changed setting, the sound toggle, and the items
 * that open other screens.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schiff.games.smartbricks.GameHarness.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMenuTest {

	/**
	 * Each test gets a fresh harness, which builds the menu activity and DataAccess; stopGame ends
	 * its game thread after the test.
	 */
	private GameHarness h = new GameHarness();

	@After
	public void stopGame() throws InterruptedException {
		h.stop();
	}

	/**
	 * Stores one int option on the selected profile; only a following start(false) or restore
	 * picks it up.
	 */
	private void setOption(String key, int value) {
		h.da.setProfileOptions(new ProfileOptionsEntity(h.da.getSelectedProfile().IdProfile(), key, String.valueOf(value), "int"));
	}

	/** Opens the menu as a player does, by touching the bottom-left panel. */
	private Menu openMenu() {
		h.touch(h.gm.ScreenWidth / 6, h.bottomPanelY());
		// The touch only posts the opening of the menu, so the looper must run before the panel
		// can be inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// the window's options panel holds the menu that the activity filled
		Object panel = ReflectionHelpers.callInstanceMethod(h.form.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		// The panel state is read by reflection; isOpen proves that the touch actually opened the
		// menu, not just filled it.
		assertTrue(ReflectionHelpers.<Boolean>getField(panel, "isOpen"));
		Menu menu = ReflectionHelpers.getField(panel, "menu");
		return menu;
	}

	private void pick(Menu menu, int id) {
		// performIdentifierAction runs the item's handler, and idling then lets any dialog it
		// shows appear.
		menu.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bottomLeftPanelOpensMenuCheckedForTheGameInForce() {
		setOption("NumColors", 6);
		setOption("MainLevel", 3);
		setOption("SqFieldCount", 9);
		setOption("Sound", 0);
		h.start(false);
		Menu menu = openMenu();
		assertFalse(menu.findItem(R.id.mnSound).isChecked());
		// Six colours map to the second difficulty item, while the fourth item (eight colours)
		// stays unchecked; field size 9 maps to the second size item.
		assertTrue(menu.findItem(R.id.mnDifficultyItem2).isChecked());
		assertFalse(menu.findItem(R.id.mnDifficultyItem4).isChecked());
		assertTrue(menu.findItem(R.id.mnMainLevelItem3).isChecked());
		assertTrue(menu.findItem(R.id.mnSqFieldCountItem2).isChecked());
	}

	@Test
	public void newGameAsksFirst() {
		h.cube(3, 4, BLUE, SOLID).restore(3, 57);
		Menu menu = openMenu();
		pick(menu, R.id.mnNewGame);
		assertEquals(h.form.getString(R.string.promt_new_game), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Cancelling must leave the restored blue cube and the 57 points untouched.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BLUE, h.color(3, 4));
		assertEquals(57, h.saved("Points"));

		pick(menu, R.id.mnNewGame);
		answer(DialogInterface.BUTTON_POSITIVE);
		h.await(GameManager.GameState.gsWaitForUser);
		assertEquals(-1, h.color(3, 4));
		assertEquals(1, h.saved("Level"));
		assertEquals(0, h.saved("Points"));
	}

	@Test
	public void soundFlipsCheckIconAndGameFlag() {
		h.start(true);
		Menu menu = openMenu();
		MenuItem sound = menu.findItem(R.id.mnSound);
		assertTrue(sound.isChecked());
		pick(menu, R.id.mnSound);
		assertFalse(sound.isChecked());
		assertFalse(h.gm.getFlagSound());
		// The sound icon is redrawn for each state, so its centre pixel must switch between two
		// fixed colours.
		assertEquals(0xFF888888, ((BitmapDrawable) sound.getIcon()).getBitmap().getPixel(16, 16));
		pick(menu, R.id.mnSound);
		assertTrue(sound.isChecked());
		assertTrue(h.gm.getFlagSound());
		assertEquals(0xFF33CC33, ((BitmapDrawable) sound.getIcon()).getBitmap().getPixel(16, 16));
	}

	@Test
	public void changingColoursLevelOrFieldSizeAsksAndStartsNewGameWithIt() {
		h.cube(3, 4, BLUE, SOLID).restore(3, 57);
		Menu menu = openMenu();
		int[] same = { R.id.mnDifficultyItem4, R.id.mnMainLevelItem1, R.id.mnSqFieldCountItem3 };
		int[] other = { R.id.mnDifficultyItem1, R.id.mnMainLevelItem2, R.id.mnSqFieldCountItem1 };
		for (int i = 0; i < same.length; i++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			// Picking the item already in force must show no dialog, so the latest dialog stays
			// the same object; restore set 8 colours, main level 1 and field size 10.
			pick(menu, same[i]);
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			pick(menu, other[i]);
			assertEquals(h.form.getString(R.string.promt_option_data_lost), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			answer(DialogInterface.BUTTON_POSITIVE);
			h.await(GameManager.GameState.gsWaitForUser);
			assertEquals(1, h.saved("Level"));
		}
		// The picks map difficulty item 1 to 5 colours, main level item 2 to level 2, and field
		// item 1 to size 8, which also sizes the cube matrix.
		assertEquals(5, h.gm.getNumColors());
		assertEquals(2, h.gm.getMainLevel());
		assertEquals(8, h.gm.getSqFieldCount());
		assertEquals(8, h.gm.SqListByMatrix.length);
	}

	@Test
	public void rulesDonateAndExit() {
		h.start(true);
		Menu menu = openMenu();
		pick(menu, R.id.mnRules);
		assertEquals(frmRules.class.getName(), shadowOf(h.form).getNextStartedActivity().getComponent().getClassName());
		pick(menu, R.id.mnDonate);
		assertEquals(frmDonate.class.getName(), shadowOf(h.form).getNextStartedActivity().getComponent().getClassName());
		pick(menu, R.id.mnExit);
		assertTrue(h.form.isFinishing());
	}
}
