/*
 * Options screen for the selected profile. BindDropDowns fills spinners for colour count, square
 * field count, main level and profile, plus a sound checkbox, each from DataAccess, with defaults
 * of 8, 10, 1 and true when a value is missing. Choosing another profile stores it as the selected
 * one and rebinds everything, so the widgets show that profile's values. ButtonApply_Click writes
 * the widget values back as options of the selected profile and confirms with a toast; nothing is
 * saved before then.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class OptionsActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.options);
		BindDropDowns();
	}

	private void BindDropDowns() {
		List<DropDownEntity> lst = new ArrayList<DropDownEntity>();
		
		final DataAccess da = new DataAccess(this);
		
		lst = da.getDifficultyForDropDown();
		Spinner ddl = (Spinner)findViewById(R.id.ddlDifficulty);
		DropDownListAdapter dataAdapter = new DropDownListAdapter(this,
				R.id.txtLoadingList, lst);
		dataAdapter
				.setDropDownViewResource(R.layout.drop_down_item);
		ddl.setAdapter(dataAdapter);
		// Selection goes by the stored value as text; for example, a stored NumColors of 8 selects
		// the entry whose value is "8".
		ddl.setSelection(DropDownListAdapter.getPositionByValue(ddl, String
				.valueOf(da.getProfileOptionInt("NumColors", 8))));
		
		// Kept in its own final variable so the anonymous listener below can read it, since the
		// reused ddl variable cannot be captured.
		final Spinner ddlP;
		
		lst = da.getSqFieldCountForDropDown();
		ddl = (Spinner)findViewById(R.id.ddlSqFieldCount);
		dataAdapter = new DropDownListAdapter(this, R.id.txtLoadingList, lst);
		dataAdapter.setDropDownViewResource(R.layout.drop_down_item);
		ddl.setAdapter(dataAdapter);
		ddl.setSelection(DropDownListAdapter.getPositionByValue(ddl, String
				.valueOf(da.getProfileOptionInt("SqFieldCount", 10))));
		
		lst = da.getMainLevelForDropDown();
		ddl = (Spinner)findViewById(R.id.ddlMainLevel);
		dataAdapter = new DropDownListAdapter(this, R.id.txtLoadingList, lst);
		dataAdapter.setDropDownViewResource(R.layout.drop_down_item);
		ddl.setAdapter(dataAdapter);
		ddl.setSelection(DropDownListAdapter.getPositionByValue(ddl, String
				.valueOf(da.getProfileOptionInt("MainLevel", 1))));
		
		CheckBox chkb = (CheckBox)findViewById(R.id.chbSound);
		chkb.setChecked(da.getProfileOptionBool("Sound", true));
		
		lst = da.getProfileForDropDown();
		ddlP = (Spinner)findViewById(R.id.ddlProfile);
		dataAdapter = new DropDownListAdapter(this, R.id.txtLoadingList, lst);
		dataAdapter.setDropDownViewResource(R.layout.drop_down_item);
		ddlP.setAdapter(dataAdapter);
		ddlP.setSelection(DropDownListAdapter.getPositionByValue(ddlP, String
				.valueOf(da.getSelectedProfile().IdProfile())));
		
		ddlP.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	int currProfileId = da.getSelectedProfile().IdProfile();
				int ddlProfileId = Integer.parseInt(DropDownListAdapter.getValue(ddlP));
				// The id check stops the rebind from repeating. After a rebind the spinner shows
				// the selected profile, so its next selection event finds equal ids and stops
				// there.
				if (currProfileId != ddlProfileId) {
					da.setSelectedProfile(ddlProfileId);
					BindDropDowns();
				}
		 
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
	}
	
	public void ButtonBack_Click(View target) {
    	finish();
    }

	public void ButtonApply_Click(View target) {
		final DataAccess da = new DataAccess(this);
		ProfileEntity prof = da.getSelectedProfile();

		Spinner ddl = (Spinner)findViewById(R.id.ddlDifficulty);
		int oldValue = da.getProfileOptionInt("NumColors", 8);
		int currValue = Integer.parseInt(DropDownListAdapter.getValue(ddl));
		// A change to the colour count, main level or field count writes 0 to SqListField_Size
		// before the new value is stored; an unchanged value leaves SqListField_Size as it was.
		if (oldValue != currValue)
			da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "SqListField_Size", "0", "int"));
		// The option is written even when it is unchanged, so every Apply rewrites all four
		// options.
		da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "NumColors", DropDownListAdapter.getValue(ddl), "int"));
		
		final Spinner ddl1 = (Spinner)findViewById(R.id.ddlMainLevel);
		oldValue = da.getProfileOptionInt("MainLevel", 1);
		currValue = Integer.parseInt(DropDownListAdapter.getValue(ddl1));
		if (oldValue != currValue)
			da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "SqListField_Size", "0", "int"));
		da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "MainLevel", DropDownListAdapter.getValue(ddl1), "int"));
		
		final Spinner ddl2 = (Spinner)findViewById(R.id.ddlSqFieldCount);
		oldValue = da.getProfileOptionInt("SqFieldCount", 10);
		currValue = Integer.parseInt(DropDownListAdapter.getValue(ddl2));
		if (oldValue != currValue)
			da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "SqListField_Size", "0", "int"));
		da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "SqFieldCount", DropDownListAdapter.getValue(ddl2), "int"));
		
		final CheckBox chkb = (CheckBox)findViewById(R.id.chbSound);
		// Sound is stored as "1" or "0" with type "int", though it is read back through
		// getProfileOptionBool.
		da.setProfileOptions(new ProfileOptionsEntity(prof.IdProfile(), "Sound", chkb.isChecked() ? "1" : "0", "int"));

		Common.showToast(getString(R.string.promt_apply_successfully));
	}
	
}
