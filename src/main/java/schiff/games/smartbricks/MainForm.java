/*
 * Hosts the game screen. The layout holds a GameView (gvMain) whose game manager runs play, and
 * this activity passes pause and resume on to it and changes its settings through the options
 * menu. onPrepareOptionsMenu reads the manager's sound flag, colour count, main level and square
 * field count to check the matching menu items. onOptionsItemSelected turns a pick into one of
 * three pending fields, and when the value has changed it asks for confirmation before setting it
 * and starting a new game. The static context is set in onCreate so other classes can reach the
 * latest instance.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class MainForm extends Activity {

	/**
	 * Holds the most recently created MainForm. It is null until the first onCreate and is not
	 * cleared when the activity ends.
	 */
	private static Context FContext = null;

	public static Context getContext() {
		return FContext;
	}
	
	/**
	 * Pending menu picks, reset at the start of every onOptionsItemSelected call. A value of 0 for
	 * the two counts, or -1 for the level, means nothing was picked, since level 0 is a real
	 * choice.
	 */
	private int intNumColors;
	private int intMainLevel;
	private int intSqFieldCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set before setContentView, so code that runs while the layout inflates can already reach
		// this instance through getContext.
		FContext = this;
		
		setContentView(R.layout.main);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GameView gv = (GameView)findViewById(R.id.gvMain);
		//The game manager may not exist yet
		if (gv.getGameManager() != null)
			gv.getGameManager().DoResume();
    }

	@Override
	protected void onPause() {
	    super.onPause();

		GameView gv = (GameView)findViewById(R.id.gvMain);
		// As in onResume, the game manager may not exist yet
		if (gv.getGameManager() != null)
			gv.getGameManager().DoPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		GameView gv = (GameView)findViewById(R.id.gvMain);
		MenuItem item;

		item = menu.findItem(R.id.mnSound);
		// Setting the checked state does not change the icon, so the icon is swapped by hand to
		// match.
		item.setChecked(gv.getGameManager().getFlagSound());
		if (item.isChecked())
			item.setIcon(R.drawable.menu_check);
		else
			item.setIcon(R.drawable.menu_uncheck);

		// Item 3 is the fallback: a colour count outside 5 to 9 leaves it checked. Otherwise each
		// count maps to its own item, for example 8 colours checks item 4.
		item = menu.findItem(R.id.mnDifficultyItem3);
		switch (gv.getGameManager().getNumColors()) {
			case 5:
				item = menu.findItem(R.id.mnDifficultyItem1); break;
			case 6:
				item = menu.findItem(R.id.mnDifficultyItem2); break;
			case 7:
				item = menu.findItem(R.id.mnDifficultyItem3); break;
			case 8:
				item = menu.findItem(R.id.mnDifficultyItem4); break;
			case 9:
				item = menu.findItem(R.id.mnDifficultyItem5); break;
		}
		item.setChecked(true);

		// Same pattern for the main level, with item 1 as the fallback for a level outside 0 to 3.
		item = menu.findItem(R.id.mnMainLevelItem1);
		switch (gv.getGameManager().getMainLevel()) {
			case 0:
				item = menu.findItem(R.id.mnMainLevelItem0); break;
			case 1:
				item = menu.findItem(R.id.mnMainLevelItem1); break;
			case 2:
				item = menu.findItem(R.id.mnMainLevelItem2); break;
			case 3:
				item = menu.findItem(R.id.mnMainLevelItem3); break;
		}
		item.setChecked(true);
		
		// Field counts 8, 9 and 10 map to items 1 to 3, and any other count checks item 3.
		item = menu.findItem(R.id.mnSqFieldCountItem3);
		switch (gv.getGameManager().getSqFieldCount()) {
			case 8:
				item = menu.findItem(R.id.mnSqFieldCountItem1); break;
			case 9:
				item = menu.findItem(R.id.mnSqFieldCountItem2); break;
			case 10:
				item = menu.findItem(R.id.mnSqFieldCountItem3); break;
		}
		item.setChecked(true);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		Resources res = getResources();
		AlertDialog.Builder ad;
		
		GameView gv = (GameView)findViewById(R.id.gvMain);
		
		// Reset before the switch so that a pick from an earlier call cannot trigger a dialog now.
		intNumColors = 0;
		intMainLevel = -1;
		intSqFieldCount = 0;
		switch (item.getItemId()) {
			case R.id.mnNewGame:
				// A new game discards the current one, so it waits for the Yes button; No just
				// closes the dialog.
				ad = Dialogs.MessageDlg(this, res.getString(R.string.promt_new_game),
						Dialogs.MessageType.mtConfirmation, Dialogs.MessageButton.mbYesNo);
				ad.setPositiveButton("Yes",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								GameView gv = (GameView)findViewById(R.id.gvMain);
								gv.getGameManager().DoNewGame();
						    }
						});
				ad.setNegativeButton("No",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
							}
						});
				ad.show();
				handled = true;
			break;
			case R.id.mnSound:
				// The menu does not toggle a checkable item by itself, so the state is flipped
				// here and then passed to the game manager.
				item.setChecked(!item.isChecked());
				if (item.isChecked())
					item.setIcon(R.drawable.menu_check);
				else
					item.setIcon(R.drawable.menu_uncheck);
				gv.getGameManager().setFlagSound(item.isChecked());
				handled = true;
			break;
			case R.id.mnDonate:
				Intent donateIntent = new Intent(this, frmDonate.class);
				startActivity(donateIntent);
				
				handled = true;
			break;
			case R.id.mnExit:
				MainForm.this.finish();
				handled = true;
			break;
			// The size, difficulty and level items only record the pick; the blocks after the
			// switch act on it.
			case R.id.mnSqFieldCountItem1:
				intSqFieldCount = 8;
			break;
			case R.id.mnSqFieldCountItem2:
				intSqFieldCount = 9;
			break;
			case R.id.mnSqFieldCountItem3:
				intSqFieldCount = 10;
			break;
			case R.id.mnDifficultyItem1:
				intNumColors = 5;
			break;
			case R.id.mnDifficultyItem2:
				intNumColors = 6;
			break;
			case R.id.mnDifficultyItem3:
				intNumColors = 7;
			break;
			case R.id.mnDifficultyItem4:
				intNumColors = 8;
			break;
			case R.id.mnDifficultyItem5:
				intNumColors = 9;
			break;
			case R.id.mnMainLevelItem0:
				intMainLevel = 0;
			break;
			case R.id.mnMainLevelItem1:
				intMainLevel = 1;
			break;
			case R.id.mnMainLevelItem2:
				intMainLevel = 2;
			break;
			case R.id.mnMainLevelItem3:
				intMainLevel = 3;
			break;
			case R.id.mnRules:

				Intent rulesIntent = new Intent(this, frmRules.class);
				startActivity(rulesIntent);
				
				handled = true;
			break;
			default:
		}
		
		// At most one field can be set per call, since each item id sets at most one. A pick equal
		// to the current value counts as handled but shows no dialog; for example, picking 7
		// colours while the manager already has 7 does nothing.
		if (intNumColors != 0) {
			handled = true;
			if (intNumColors != gv.getGameManager().getNumColors()) {
				// Copied to a final local because the anonymous listener can only capture final
				// locals.
				final int numColors = intNumColors;
				ad = Dialogs.MessageDlg(this, res.getString(R.string.promt_option_data_lost),
						Dialogs.MessageType.mtConfirmation, Dialogs.MessageButton.mbYesNo);
				ad.setPositiveButton("Yes",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								GameView gv = (GameView)findViewById(R.id.gvMain);
								// The pick is kept from when the dialog was built, since a later
								// menu pick resets the field.
								gv.getGameManager().setNumColors(numColors);
								gv.getGameManager().DoNewGame();
						    }
						});
				ad.setNegativeButton("No",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
							}
						});
				ad.show();
			}
		}
		else if (intMainLevel != -1) {
			handled = true;
			if (intMainLevel != gv.getGameManager().getMainLevel()) {
				final int mainLevel = intMainLevel;
				ad = Dialogs.MessageDlg(this, res.getString(R.string.promt_option_data_lost),
						Dialogs.MessageType.mtConfirmation, Dialogs.MessageButton.mbYesNo);
				ad.setPositiveButton("Yes",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								GameView gv = (GameView)findViewById(R.id.gvMain);
								gv.getGameManager().setMainLevel(mainLevel);
								gv.getGameManager().DoNewGame();
						    }
						});
				ad.setNegativeButton("No",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
							}
						});
				ad.show();
			}
		}
		else if (intSqFieldCount != 0) {
			handled = true;
			if (intSqFieldCount != gv.getGameManager().getSqFieldCount()) {
				final int sqFieldCount = intSqFieldCount;
				ad = Dialogs.MessageDlg(this, res.getString(R.string.promt_option_data_lost),
						Dialogs.MessageType.mtConfirmation, Dialogs.MessageButton.mbYesNo);
				ad.setPositiveButton("Yes",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								GameView gv = (GameView)findViewById(R.id.gvMain);
								gv.getGameManager().setSqFieldCount(sqFieldCount);
								gv.getGameManager().DoNewGame();
						    }
						});
				ad.setNegativeButton("No",
						new OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
							}
						});
				ad.show();
			}
		}
		
		// This is false only for ids that match no case, which lets the framework go on with its
		// normal handling of the item.
		return handled;
	}
	
}
