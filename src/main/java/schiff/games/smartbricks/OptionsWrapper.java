/*
 * Static getters and setters over the SharedPreferences file "MainForm", with one key per option
 * and each getter supplying its own default when the key is absent. The file handle comes from
 * MenuForm's context when this class first loads, so the class must not be touched before
 * MenuForm.onCreate has run.
 */
package schiff.games.smartbricks;

import android.content.Context;
import android.content.SharedPreferences;

public class OptionsWrapper {

	private static SharedPreferences pref = MenuForm.getContext().getSharedPreferences("MainForm", Context.MODE_PRIVATE);
	
	public static String OptionName(String baseName) {
		return baseName;
	}
	
	public static int MainLevel() {
		return pref.getInt(OptionName("MainLevel"), 1);
	}
	
	public static void setMainLevel(int value) {
		// Each setter commits, which writes to storage before returning, unlike apply.
		pref.edit().putInt(OptionName("MainLevel"), value).commit(); 
	}
	
	public static int Level() {
		return pref.getInt(OptionName("Level"), 1);
	}
	
	public static void setLevel(int value) {
		pref.edit().putInt(OptionName("Level"), value).commit(); 
	}
	
	public static int Points() {
		return pref.getInt(OptionName("Points"), 0);
	}
	
	public static void setPoints(int value) {
		pref.edit().putInt(OptionName("Points"), value).commit(); 
	}
	
	public static int NumColors() {
		return pref.getInt(OptionName("NumColors"), 8);
	}
	
	public static void setNumColors(int value) {
		pref.edit().putInt(OptionName("NumColors"), value).commit(); 
	}
	
	public static int SqFieldCount() {
		return pref.getInt(OptionName("SqFieldCount"), 10);
	}
	
	public static void setSqFieldCount(int value) {
		pref.edit().putInt(OptionName("SqFieldCount"), value).commit(); 
	}
	
	public static boolean Sound() {
		return pref.getBoolean(OptionName("Sound"), true);
	}
	
	public static void setSound(boolean value) {
		pref.edit().putBoolean(OptionName("Sound"), value).commit(); 
	}
	
	public static int SqListField_Size() {
		return pref.getInt(OptionName("SqListField_Size"), 0);
	}
	
	public static void setSqListField_Size(int value) {
		pref.edit().putInt(OptionName("SqListField_Size"), value).commit(); 
	}
	
	/**
	 * The key appends the index, so i = 3 reads "SqListField_Cube3"; a key that is absent yields
	 * null.
	 */
	public static String SqListField_Cube(int i) {
		return pref.getString(OptionName("SqListField_Cube" + Integer.toString(i)), null);
	}
	
	public static String SqListAround_Cube(int i) {
		return pref.getString(OptionName("SqListAround_Cube" + Integer.toString(i)), null);
	}
	
}
