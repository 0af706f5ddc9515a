/*
 * Displays the rules layout and nothing else; it has no state or handlers.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.os.Bundle;

public class frmRules extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);

	}
}
