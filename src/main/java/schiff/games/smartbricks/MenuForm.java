/*
 * Start menu. Each button handler opens another screen; New Game and Last Game both open MainForm
 * and differ only in the flag_new_game extra. onCreate stores the activity in a static field so
 * getPref and getPrefEditor can reach its private preferences from elsewhere. Both need onCreate
 * to have run first, because the context they cast is null before then.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MenuForm extends Activity {

	private static Context FContext = null;

	public static Context getContext() {
		return FContext;
	}

	public static SharedPreferences getPref() {
		// Activity.getPreferences names the file after this activity's class, so these preferences
		// are kept apart from the "MainForm" file used by OptionsWrapper.
		return ((Activity)getContext()).getPreferences(Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getPrefEditor() {
		// Returns a new editor; its changes take effect only once the caller commits or applies
		// them.
		return ((Activity)getContext()).getPreferences(Context.MODE_PRIVATE).edit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		FContext = this;
		
		setContentView(R.layout.main_menu);
		
		SetAppInfo();
	}

	public void SetAppInfo() {
		TextView tvInfo = (TextView)findViewById(R.id.tvInfo);
		try {
			tvInfo.setText("SmartBricks" + " ver." + Common.versionName());
		}
		catch (Exception e) {}
	}
	
	public void ButtonNewGame_Click(View target) {
		Intent myIntent = new Intent(this, MainForm.class);
		myIntent.putExtra("flag_new_game", true);
		startActivity(myIntent);
	}

	public void ButtonLastGame_Click(View target) {
		Intent myIntent = new Intent(this, MainForm.class);
		myIntent.putExtra("flag_new_game", false);
		startActivity(myIntent);
	}

	public void ButtonOptions_Click(View target) {
		Intent myIntent = new Intent(this, OptionsActivity.class);
		startActivity(myIntent);
	}
	
	public void ButtonRules_Click(View target) {
		Intent myIntent = new Intent(this, frmRules.class);
		startActivity(myIntent);
	}
	
	public void ButtonDonate_Click(View target) {
		Intent myIntent = new Intent(this, frmDonate.class);
		startActivity(myIntent);
	}
	
	public void ButtonExit_Click(View target) {
	    // Brings the home screen to the front instead of finishing, so this app's activities stay
	    // in their task.
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}

	public void ButtonProfiles_Click(View target) {
		Intent myIntent = new Intent(this, ProfileListActivity.class);
		startActivity(myIntent);
	}
	
}
