/*
 * Feeds a ListView with one row per ProfileEntity, each showing its id and name plus edit, delete
 * and select controls. getView reuses rows through ProfileViewHolder and wires click listeners
 * that open dialogs, write the change through DataAccess and then update the row text or call
 * notifyDataSetChanged. The selectedPosition field is shared by the select and delete handlers and
 * by the checked-state logic at the end of getView, so each redraw reflects the latest pick. Edit
 * reads the current name, and delete and select read the id, from sibling views of the tapped
 * button.
 */
package schiff.games.smartbricks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileArrayAdapter extends ArrayAdapter<ProfileEntity> {

	private Context context;
	private ArrayList<ProfileEntity> lst;
	private LayoutInflater inflater;
	/**
	 * -1 means no radio button has been tapped since this adapter was built, so rows show each
	 * entity's stored Selected flag; any other value is the row index that overrides those flags.
	 */
	private int selectedPosition = -1;
	private final ProfileArrayAdapter adapter;

	// =============================================================
	// Constructor
	// =============================================================
	public ProfileArrayAdapter(Context context, int resourceId, List<ProfileEntity> objects) {
		super(context, resourceId, objects);
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		lst = (ArrayList<ProfileEntity>) objects;
		inflater = LayoutInflater.from(this.context);
		
		adapter = this;
	}

	// =============================================================
	// Member Functions
	// =============================================================
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return lst != null ? lst.size() : 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		ProfileViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.profile_item, viewGroup, false);
			holder = new ProfileViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ProfileViewHolder) view.getTag();
		}

		// Bind data to controls
		final ProfileEntity ent = lst.get(position);
		holder.Id.setText(String.valueOf(ent.IdProfile()));
		holder.Name.setText(ent.NameProfile());

		// Edit button
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View currentView = v;
				AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());

				final EditText input = new EditText(v.getContext());
				// The name view is found among the button's siblings, so in profile_item the edit
				// button and txtName must share the same parent.
				final TextView txtName = (TextView) ((View) currentView.getParent()).findViewById(R.id.txtName);
				input.setText(txtName.getText());
				alert.setView(input);
				alert.setPositiveButton(v.getContext().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString().trim();
						if (ProfileListActivity.checkString(value)) {
							// Save to DB
							DataAccess da = new DataAccess(currentView.getContext());
							// Keeps the entity's id and Selected flag; only the name changes, in the
							// database and in the in-memory entity.
							da.updateProfile(new ProfileEntity(ent.IdProfile(), value, ent.Selected()));
							ent._name_profile = value;
							// Rename profile listing
							txtName.setText(value);
						} else {
							Common.showToast(currentView.getContext().getString(R.string.promt_profile_allow_symbol_edit));
						}
					}
				});
				alert.setNegativeButton(v.getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				alert.show();

			}
		});

		// Delete button
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View currentView = v;
				final TextView txtId = (TextView) ((View) currentView.getParent()).findViewById(R.id.txtId);

				AlertDialog.Builder builder = new AlertDialog.Builder(ProfileArrayAdapter.this.context);
				builder.setMessage(v.getContext().getString(R.string.promt_delete_profile));
				builder.setCancelable(true);
				builder.setPositiveButton(v.getContext().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						DataAccess da = new DataAccess(currentView.getContext());
						// getView wrote this text with String.valueOf, so parseInt recovers the
						// profile id.
						da.deleteProfile(Integer.parseInt(txtId.getText().toString()));

						adapter.remove(adapter.getItem(position));
						// A picked row below the removed one moves up by one.
						if (position < selectedPosition)
							selectedPosition--;
						adapter.notifyDataSetChanged();

					}
				});
				builder.setNegativeButton(v.getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});

		// Selected button
		holder.rbSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView txtId = (TextView) ((View) v.getParent()).findViewById(R.id.txtId);

				DataAccess da = new DataAccess(v.getContext());
				da.setSelectedProfile(Integer.parseInt(txtId.getText().toString()));

				// Storing the index rather than the entity means the checked state follows the row
				// position until a delete shifts it.
				selectedPosition = position;

				adapter.notifyDataSetChanged();
			}
		});

		// Apply data to controls
		if (this.selectedPosition == -1)
			holder.rbSelected.setChecked(ent.Selected());
		else
			holder.rbSelected.setChecked(this.selectedPosition == position);
		// Delete is hidden on the checked row and whenever at most one row remains, so the last
		// profile and the active one cannot be removed from here. Example: with two rows and row 0
		// checked, only row 1 shows delete.
		if (getCount() > 1 && !holder.rbSelected.isChecked())
			holder.btnDelete.setVisibility(View.VISIBLE);
		else
			holder.btnDelete.setVisibility(View.GONE);

		return view;

	}

}
