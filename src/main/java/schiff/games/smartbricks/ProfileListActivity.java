/*
 * Screen that lists stored profiles and lets the user add one. onCreate and the add dialog both
 * start BindDataTask, which shows a progress dialog, loads all profiles from DataAccess off the UI
 * thread, then dismisses the dialog and calls BindList to build a fresh ProfileArrayAdapter.
 * Editing, deleting and selecting are handled by that adapter, which also uses checkString here to
 * validate names.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		// ProgressDialog
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));

		// Bind data (AsyncTask)
		new BindDataTask(this, progress).execute();
	}

	/**
	 * A non-static inner task, so onPostExecute can call the activity's BindList; onPreExecute and
	 * onPostExecute run on the UI thread, doInBackground on a worker thread.
	 */
	public class BindDataTask extends AsyncTask<String, Void, List<ProfileEntity>> {

		Context context;
		ProgressDialog progress;

		public BindDataTask(Context context, ProgressDialog progress) {
			this.context = context;
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show();
		}

		@Override
		public List<ProfileEntity> doInBackground(String... params) {
			return GetList();
		}

		@Override
		public void onPostExecute(List<ProfileEntity> result) {
			progress.dismiss();
			BindList(result);

		}

		/**
		 * 
		 * Method for extract list of profiles
		 * 
		 * @return List
		 */
		private List<ProfileEntity> GetList() {
			List<ProfileEntity> values = new ArrayList<ProfileEntity>();

			DataAccess da = new DataAccess(context);
			values = da.getAllProfile();

			return values;
		}
	}

	/**
	 * Method for create listview with profiles
	 * 
	 * @param lst
	 */
	private void BindList(List<ProfileEntity> lst) {
		final ListView listview = (ListView) findViewById(R.id.listProfile);

		TextView emptyList = (TextView) findViewById(R.id.txtEmptyList);
		emptyList.setText("No profiles");
		// With an empty list the ListView hides itself and shows this text instead.
		listview.setEmptyView(emptyList);

		// This resource id is not used to inflate rows, because ProfileArrayAdapter.getView
		// inflates profile_item itself.
		final ProfileArrayAdapter adapter = new ProfileArrayAdapter(this, R.id.txtLoadingList, lst);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ProfileEntity itemAtPosition = (ProfileEntity) parent.getItemAtPosition(position);
			}
		});

	}

	/**
	 * This method to return to the Main Screen
	 * 
	 * @param target
	 */
	public void ButtonBack_Click(View target) {
		finish();
	}

	/**
	 * This method shows a dialog for entering the profile name and add the new profile to the DB
	 */
	public void ButtonAdd_Click(View target) {
		final View currentView = target;
		AlertDialog.Builder alert = new AlertDialog.Builder(currentView.getContext());

		final EditText input = new EditText(currentView.getContext());

		alert.setView(input);
		alert.setPositiveButton(currentView.getContext().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString().trim();
				if (checkString(value)) {
					// Insert data to DB
					DataAccess da = new DataAccess(currentView.getContext());
					// After inserting, the whole list is reloaded by a new task and the adapter
					// replaced, so the new row appears as read back from the database.
					da.addProfile(new ProfileEntity(-1, value, true));

					// ProgressDialog
					ProgressDialog progress = new ProgressDialog(currentView.getContext());
					progress.setMessage(getString(R.string.loading));

					// Bind data (AsyncTask)
					new BindDataTask(currentView.getContext(), progress).execute();

					dialog.dismiss();
				} else {
					// A positive-button tap closes the dialog either way, so on invalid input the
					// toast is the only feedback.
					Common.showToast(getString(R.string.promt_profile_allow_symbol_add));
				}
			}
		});
		alert.setNegativeButton(currentView.getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.show();

	}

	/**
	 * Method for checking value in textbox
	 * 
	 * @param value
	 * @return true if valid, otherwise false
	 */
	public static boolean checkString(String value) {

		// matches requires the whole string to fit: a letter, digit or underscore first, then any
		// mix of those and whitespace. Example: "Team 2" passes, "-Team" and "a-b" fail; the empty
		// string fails because at least one character is needed, and a null value throws.
		return value.matches("\\w[\\w\\s]*");
	}
}
