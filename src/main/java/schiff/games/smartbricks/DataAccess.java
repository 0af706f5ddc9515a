/*
 * Keeps player profiles and their per-profile settings in a local SQLite database with two tables:
 * profile, in which the methods here keep at most one row flagged selected, and profile_options, a
 * key/value store whose rows carry a profile id. Settings are always read for the selected
 * profile, so the option getters depend on addProfile or setSelectedProfile having flagged one. On
 * first creation the database is seeded with a default selected profile and a snapshot of the
 * current OptionsWrapper values. It also builds the label/value lists for the settings dropdowns.
 */
package schiff.games.smartbricks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataAccess extends SQLiteOpenHelper{

	/**
	 * Only version 1 exists; raising this makes SQLiteOpenHelper call onUpgrade, which is empty.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "smartbricks";
	/**
	 * Used for the dropdown labels; the seeding in TestDefaultProfile gets its profile name
	 * through MenuForm.getContext() instead.
	 */
	private Context context;
	
	public DataAccess(Context context){
		// A null CursorFactory means the default cursor; the database file is opened on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs only when the database file does not exist yet. It works on the db handed in and never
	 * reopens it through the helper, and any exception from the schema or the seeding is shown as
	 * a toast instead of propagating.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String strSQL;
		try {
			strSQL = "CREATE TABLE profile (";
			strSQL += "id_profile" + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
			strSQL += "name_profile" + " TEXT, ";
			strSQL += "selected" + " INTEGER ";
			strSQL += ")";
			db.execSQL(strSQL);
			// profile_options has no foreign key or unique constraint, so deleteProfile removes a
			// profile's options itself and setProfileOptions avoids duplicates by updating before
			// inserting.
			strSQL = "CREATE TABLE profile_options (";
			strSQL += "id_po" + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
			strSQL += "id_profile" + " INTEGER, ";
			strSQL += "key" + " TEXT, ";
			strSQL += "value_text" + " TEXT, ";
			strSQL += "value_int" + " INT ";
			strSQL += ")";
			db.execSQL(strSQL);
			TestDefaultProfile(db);
		} catch (Exception e) {
			Common.showToast(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Inserts the default profile as selected, reads it back to learn the id SQLite assigned,
	 * then, if OptionsWrapper reports a non-empty field list, stores the current options under
	 * that id in one batch.
	 */
	private void TestDefaultProfile(SQLiteDatabase db){
		String strValue;
		// default profile
		addProfile(db, new ProfileEntity(-1, MenuForm.getContext().getString(R.string.default_profile), true));
		// load profiles options
		ProfileEntity p = getSelectedProfile(db);
		int intValue = OptionsWrapper.SqListField_Size();
		if(intValue > 0){
			List<ProfileOptionsEntity> po = new ArrayList<ProfileOptionsEntity>();
			po.add(new ProfileOptionsEntity(p.IdProfile(), "MainLevel", String.valueOf(OptionsWrapper.MainLevel()), "int"));
			po.add(new ProfileOptionsEntity(p.IdProfile(), "Level", String.valueOf(OptionsWrapper.Level()), "int"));
			po.add(new ProfileOptionsEntity(p.IdProfile(), "Points", String.valueOf(OptionsWrapper.Points()), "int"));
			po.add(new ProfileOptionsEntity(p.IdProfile(), "NumColors", String.valueOf(OptionsWrapper.NumColors()), "int"));
			po.add(new ProfileOptionsEntity(p.IdProfile(), "SqFieldCount", String.valueOf(OptionsWrapper.SqFieldCount()), "int"));
			// Sound is a boolean but is stored as an int row of 1 or 0, which getProfileOptionBool
			// turns back into true or false.
			po.add(new ProfileOptionsEntity(p.IdProfile(), "Sound", (OptionsWrapper.Sound() ? "1" : "0"), "int"));
			// The list length is saved so a reader knows how many SqListField_Cube keys to look
			// for.
			po.add(new ProfileOptionsEntity(p.IdProfile(), "SqListField_Size", String.valueOf(OptionsWrapper.SqListField_Size()), "int"));
			// Indexes whose cube string is null are skipped, leaving gaps: with size 3 and cube 1
			// null, only SqListField_Cube0 and SqListField_Cube2 are written.
			for(int i = 0; i < intValue; i++){
	    		strValue = OptionsWrapper.SqListField_Cube(i);
	    		if(strValue != null){
	    			po.add(new ProfileOptionsEntity(p.IdProfile(), "SqListField_Cube" + Integer.toString(i), strValue, "string"));
	    		}
			}
			// The around list has no stored count, so this loop runs until the first null; with
			// non-null entries at 0 and 1 it writes SqListAround_Cube0 and SqListAround_Cube1 and
			// stops at index 2.
			for(int i = 0;;i++){
	    		strValue = OptionsWrapper.SqListAround_Cube(i);
	    		if(strValue != null){
	    			po.add(new ProfileOptionsEntity(p.IdProfile(), "SqListAround_Cube" + Integer.toString(i), strValue, "string"));
	    		}else{
	    			break;
	    		}
			}
			setProfileOptions(db, po);
		}
	}
	
	// PROFILE

	public void addProfile(ProfileEntity p){
		SQLiteDatabase db = this.getWritableDatabase();
		addProfile(db, p);
		db.close();
	}

	/**
	 * Works on a caller-supplied database and leaves it open, which lets the seeding in onCreate
	 * reuse its handle. The id carried by p is ignored; SQLite assigns a new one through
	 * AUTOINCREMENT.
	 */
	private void addProfile(SQLiteDatabase db, ProfileEntity p){
		db.beginTransaction();
		
		// set unselected previous selected profile
		if(p.Selected()){
			// Clearing every flag before inserting a selected profile keeps at most one row
			// selected; the update and the insert share the transaction, so they apply together.
			String strSQL = "UPDATE profile SET selected = 0";
			db.execSQL(strSQL);
		}
		
		ContentValues values = new ContentValues();
		values.put("name_profile", p.NameProfile());
		// The boolean is bound as 1 or 0, matching the == 1 test in getProfileByQuery.
		values.put("selected", p.Selected());
		
		// Inserting Row
		db.insert("profile", null, values);
		
		db.setTransactionSuccessful();
        db.endTransaction();
	}
	
	/**
	 * Only the name changes; the selected flag is left as it is, and an id with no row updates
	 * nothing.
	 */
	public void updateProfile(ProfileEntity p){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("name_profile", p.NameProfile());

		db.update("profile", values, "id_profile = ?", new String[] { Integer.toString(p.IdProfile()) });
		db.close();
	}
	
	public ProfileEntity getProfile(int id){
		// Throws IndexOutOfBoundsException when no profile has this id, since the result list is
		// then empty.
		return getProfileByQuery(" WHERE id_profile = " + String.valueOf(id)).get(0);
	}
	
	public ProfileEntity getSelectedProfile(){
		// Returns null when no profile is flagged, for example after the selected one was deleted.
		List<ProfileEntity> p = getProfileByQuery(" WHERE selected = 1");
		return (p.size() > 0 ? p.get(0) : null);
	}
	
	/**
	 * Same lookup on an already open database, which it does not close; used while seeding inside
	 * onCreate.
	 */
	public ProfileEntity getSelectedProfile(SQLiteDatabase db){
		List<ProfileEntity> p = getProfileByQuery(db, " WHERE selected = 1");
		return (p.size() > 0 ? p.get(0) : null);
	}
	
	public void setSelectedProfile(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		
		// Clear, then set, inside one transaction; if id matches no row, no profile ends up
		// selected.
		String strSQL = "UPDATE profile SET selected = 0";
		db.execSQL(strSQL);
		strSQL = "UPDATE profile SET selected = 1 WHERE id_profile = " + String.valueOf(id);
		db.execSQL(strSQL);
		
		db.setTransactionSuccessful();
        db.endTransaction();
		db.close();
	}
	
	public void deleteProfile(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		// delete profile options
		String strSQL = "DELETE FROM profile_options WHERE id_profile = " + String.valueOf(id);
		// Options go first because no constraint ties them to the profile; both deletes commit
		// together. Deleting the selected profile leaves none selected, so the option getters fall
		// back to their defaults.
		db.execSQL(strSQL);
		//delete profile
		strSQL = "DELETE FROM profile WHERE id_profile = " + String.valueOf(id);
		db.execSQL(strSQL);
		db.setTransactionSuccessful();
        db.endTransaction();
		db.close();
	}
	
	public List<ProfileEntity> getAllProfile() {
		return getProfileByQuery("");
	}
	
	/**
	 * The filter is appended right after the FROM clause, so it must be empty or a WHERE clause;
	 * the callers pass a leading space. Each row becomes a ProfileEntity whose selected flag is
	 * true only for a stored 1, and no rows give an empty list, not null.
	 */
	private List<ProfileEntity> getProfileByQuery(SQLiteDatabase db, String filter) {
		String strSQL = "SELECT " +
				"id_profile, name_profile, selected " +
				" FROM profile ";
		ProfileEntity p;
		List<ProfileEntity> result = new ArrayList<ProfileEntity>();
		
		Cursor cursor = db.rawQuery(strSQL + filter, null);
		if(cursor.moveToFirst()){
	        do{
	            p = new ProfileEntity(cursor.getInt(0), 
	            		cursor.getString(1), 
	            		(cursor.getInt(2) == 1));
	            result.add(p);
	        }while(cursor.moveToNext());
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Opens a readable database just for this query and closes it before returning.
	 */
	private List<ProfileEntity> getProfileByQuery(String filter) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<ProfileEntity> result = getProfileByQuery(db, filter);
		db.close();
		return result;
	}
	
	// PROFILE OPTIONS
	
	public String getProfileOptionString(String key, String defaultValue) {
		String result = defaultValue;
		// The selected profile is read through its own open/close cycle before the database is
		// opened again for the option query.
		ProfileEntity p = getSelectedProfile();
		// With no selected profile there are no options to read.
		if(p == null){
			return result;
		}
		String strSQL = "SELECT " +
				"value_text " +
				" FROM profile_options " +
				"WHERE id_profile = " + String.valueOf(p.IdProfile()) +
				" AND key = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strSQL, new String[] { key });
		// Only the first matching row is used; a missing key keeps defaultValue.
		if(cursor.moveToFirst()){
			result = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return result;	
	}
	
	public int getProfileOptionInt(String key, int defaultValue) {
		// Same lookup as getProfileOptionString, but on the value_int column.
		int result = defaultValue;
		ProfileEntity p = getSelectedProfile();
		if(p == null){
			return result;
		}
		String strSQL = "SELECT " +
				"value_int " +
				" FROM profile_options " +
				"WHERE id_profile = " + String.valueOf(p.IdProfile()) +
				" AND key = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strSQL, new String[] { key });
		if(cursor.moveToFirst()){
			result = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return result;	
	}
	
	public boolean getProfileOptionBool(String key, boolean defaultValue) {
		boolean result = defaultValue;
		// -1 marks a missing key: a stored 1 gives true, any other stored number gives false, and
		// a missing key or a stored -1 returns defaultValue.
		int intValue = getProfileOptionInt(key, -1);
		if(intValue != -1){
			if(intValue == 1){
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Upserts one option for po's profile: an update matched on profile id and key, then an insert
	 * when no row matched.
	 */
	public void setProfileOptions(ProfileOptionsEntity po){
		SQLiteDatabase db = this.getWritableDatabase();
			
		ContentValues values = new ContentValues();
		// The type picks the column: int and boolean values are parsed into value_int, so a
		// non-numeric value throws NumberFormatException, and string values go to value_text.
		if (po.Type() == "int" || po.Type() == "boolean") {
			values.put("value_int", Integer.parseInt(po.Value()));
		} else if (po.Type() == "string") {
			values.put("value_text", po.Value());
		}

		int cnt = db.update("profile_options", values, "(id_profile = ?) and (key = ?)", new String[] { Integer.toString(po.IdProfile()), po.Key() });
		// No row was updated, so the key is new for this profile; id_profile and key are added to
		// the same values before inserting.
		if(cnt == 0){
			values.put("id_profile", po.IdProfile());
			values.put("key", po.Key());
			//Inserting Row
			db.insert("profile_options", null, values);
		}
		db.close();
	}
	
	/**
	 * Opens and closes the writable database around the batch overload.
	 */
	public void setProfileOptions(List<ProfileOptionsEntity> pos){
		SQLiteDatabase db = this.getWritableDatabase();
		setProfileOptions(db, pos);
		db.close();
	}
	
	/**
	 * Upserts every option in one transaction and leaves db open for the caller, using the same
	 * update-then-insert per entry as the single-option overload.
	 */
	public void setProfileOptions(SQLiteDatabase db, List<ProfileOptionsEntity> pos){
		db.beginTransaction();
		for(ProfileOptionsEntity po : pos){
			ContentValues values = new ContentValues();
			if (po.Type() == "int" || po.Type() == "boolean") {
				values.put("value_int", Integer.parseInt(po.Value()));
			} else if (po.Type() == "string") {
				values.put("value_text", po.Value());
			}
	
			int cnt = db.update("profile_options", values, "(id_profile = ?) and (key = ?)", new String[] { Integer.toString(po.IdProfile()), po.Key() });
			if(cnt == 0){
				values.put("id_profile", po.IdProfile());
				values.put("key", po.Key());
				//Inserting Row
				db.insert("profile_options", null, values);
			}
		}
		db.setTransactionSuccessful();
        db.endTransaction();
	}
	
	// for controls
	public List<DropDownEntity> getProfileForDropDown(){
		// Each profile becomes an item labelled with its name and valued with its id as a string,
		// the form getPositionByValue and getValue work with.
		List<ProfileEntity> result = getAllProfile();
		List<DropDownEntity> resultDD = new ArrayList<DropDownEntity>();
		DropDownEntity ddItem;
		for (ProfileEntity item : result) {
			ddItem = new DropDownEntity(item.NameProfile(), String.valueOf(item.IdProfile()));
			resultDD.add(ddItem);
		}
		return resultDD;
	}
	
	public List<DropDownEntity> getDifficultyForDropDown(){
		List<DropDownEntity> result = new ArrayList<DropDownEntity>();
		DropDownEntity ddItem;
		
		// Labels come from string resources; the value strings are what the dropdown helpers match
		// and return.
		ddItem = new DropDownEntity(context.getString(R.string.mn_difficulty_item1), "5");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_difficulty_item2), "6");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_difficulty_item3), "7");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_difficulty_item4), "8");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_difficulty_item5), "9");
		result.add(ddItem);

		return result;
	}
	
	public List<DropDownEntity> getSqFieldCountForDropDown(){
		List<DropDownEntity> result = new ArrayList<DropDownEntity>();
		DropDownEntity ddItem;
		
		ddItem = new DropDownEntity(context.getString(R.string.mn_sq_field_count_item1), "8");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_sq_field_count_item2), "9");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_sq_field_count_item3), "10");
		result.add(ddItem);

		return result;
	}
	
	public List<DropDownEntity> getMainLevelForDropDown(){
		List<DropDownEntity> result = new ArrayList<DropDownEntity>();
		DropDownEntity ddItem;
		
		ddItem = new DropDownEntity(context.getString(R.string.mn_main_level_item0), "0");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_main_level_item1), "1");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_main_level_item2), "2");
		result.add(ddItem);
		ddItem = new DropDownEntity(context.getString(R.string.mn_main_level_item3), "3");
		result.add(ddItem);

		return result;
	}

}
