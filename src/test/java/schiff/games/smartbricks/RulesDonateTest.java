/*
 * Robolectric tests that start the rules and donate activities and check what they show and copy.
 * The rules test gathers the text of every TextView under the content view and checks that each of
 * four rules strings appears in it. The donate test clicks each copy button in turn and compares
 * the clipboard's first item with the expected id at the same index.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesDonateTest {

	/**
	 * Recurses depth-first through every child of a ViewGroup, so nested layouts are searched;
	 * each TextView adds its text and a newline.
	 */
	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
	}

	@Test
	public void rulesScreenShowsTheRules() {
		frmRules rules = Robolectric.buildActivity(frmRules.class).setup().get();
		StringBuilder text = new StringBuilder();
		collectText(rules.findViewById(android.R.id.content), text);
		// Each string is read through the activity's own resources, so the expected text matches
		// whatever the screen loaded.
		for (int id : new int[] { R.string.rules_string1, R.string.rules_string2, R.string.rules_string3, R.string.rules_string4 })
			assertTrue(text.toString().contains(rules.getString(id)));
	}

	@Test
	public void eachDonateButtonCopiesItsId() {
		frmDonate donate = Robolectric.buildActivity(frmDonate.class).setup().get();
		ClipboardManager clipboard = (ClipboardManager) donate.getSystemService(Context.CLIPBOARD_SERVICE);
		int[] buttons = { R.id.copyd, R.id.copye, R.id.copyh, R.id.copyr };
		// These are matched by index to the buttons array, so both arrays must keep the same
		// length and order.
		String[] ids = { "Z000000000000", "E000000000000", "U000000000000", "R000000000000" };
		for (int i = 0; i < buttons.length; i++) {
			donate.findViewById(buttons[i]).performClick();
			// The clipboard is read right after each click, so each check sees only what the
			// latest button copied.
			assertEquals(ids[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		}
	}
}
