/*
 * Caches the child views of one profile_item row so ProfileArrayAdapter looks them up once per
 * inflated row and reuses them through the row's tag when the ListView recycles it.
 */
package schiff.games.smartbricks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class ProfileViewHolder {

	// =============================================================
	// Member Variables
	// =============================================================
	TextView Name;
	TextView Id;
	ImageButton btnEdit;
	ImageButton btnDelete;
	RadioButton rbSelected;

	// =============================================================
	// Constructor
	// =============================================================
	public ProfileViewHolder() {
	}

	/**
	 * The radio button is found under R.id.rbChoise; an id missing from the layout leaves its
	 * field null.
	 */
	public ProfileViewHolder(View view) {
		this.Name = (TextView) view.findViewById(R.id.txtName);
		this.Id = (TextView) view.findViewById(R.id.txtId);
		this.btnEdit = (ImageButton) view.findViewById(R.id.btnEdit);
		this.btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
		this.rbSelected = (RadioButton) view.findViewById(R.id.rbChoise);
	}

}
