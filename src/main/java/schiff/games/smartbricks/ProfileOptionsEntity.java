/*
 * Holds one profile option as key, value and type strings tied to a profile id. Only the value can
 * change after construction, through setValue; the no-argument constructor leaves every field at
 * its default.
 */
package schiff.games.smartbricks;

public class ProfileOptionsEntity {

	// =============================================================
	// Member Variables
	// =============================================================

	// Variables for save data
	private int _id_profile;
	private String _value;
	private String _key;
	private String _type;

	// =============================================================
	// Properties
	// =============================================================
	public int IdProfile() {
		return this._id_profile;
	}

	public String Value() {
		return this._value;
	}

	public String Key() {
		return this._key;
	}

	public String Type() {
		return this._type;
	}

	public void setValue(String value) {
		this._value = value;
	}

	// =============================================================
	// Constructor
	// =============================================================
	public ProfileOptionsEntity() {
	}

	/**
	 * Takes key before value, the reverse of the field order, so callers must pass the arguments
	 * in this order.
	 */
	public ProfileOptionsEntity(int idProfile, String key, String value, String type) {
		this._id_profile = idProfile;
		this._value = value;
		this._key = key;
		this._type = type;
	}

}
