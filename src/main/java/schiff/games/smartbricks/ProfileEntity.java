/*
 * Holds one profile's id, name and selected flag as passed to and returned from DataAccess. The
 * fields are package-private, so classes in this package, such as the list adapter when renaming,
 * can write them directly; set_Selected is the only setter, and the no-argument constructor leaves
 * id 0, name null and selected false.
 */
package schiff.games.smartbricks;

public class ProfileEntity {

	// =============================================================
	// Member Variables
	// =============================================================

	// Variables for save data
	int _id_profile;
	String _name_profile;
	boolean _selected;

	// =============================================================
	// Constructor
	// =============================================================
	public ProfileEntity() {
	}

	public ProfileEntity(int id_profile, String name_profile, boolean selected) {
		this._id_profile = id_profile;
		this._name_profile = name_profile;
		this._selected = selected;
	}

	// =============================================================
	// Implementation of Member Functions
	// =============================================================
	public int IdProfile() {
		return this._id_profile;
	}

	public String NameProfile() {
		return this._name_profile;
	}

	public boolean Selected() {
		return this._selected;
	}

	public void set_Selected(boolean value) {
		this._selected = value;
	}

}
