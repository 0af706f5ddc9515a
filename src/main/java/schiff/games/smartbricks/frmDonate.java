/*
 * Screen with four buttons, each copying its own fixed string to the system clipboard when tapped.
 * It uses the older android.text.ClipboardManager, whose setText replaces the clipboard contents
 * with plain text; nothing is shown to confirm the copy.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;

public class frmDonate extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);

		// Each button is looked up by id and given its own listener; the four blocks differ only
		// in the view id and the string copied.
		final Button btn1 = (Button) findViewById(R.id.copyd);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("Z000000000000");
			}
		});

		final Button btn2 = (Button) findViewById(R.id.copye);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("E000000000000");
			}
		});

		final Button btn3 = (Button) findViewById(R.id.copyh);
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("U000000000000");
			}
		});

		final Button btn4 = (Button) findViewById(R.id.copyr);
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("R000000000000");
			}
		});

	}

}
