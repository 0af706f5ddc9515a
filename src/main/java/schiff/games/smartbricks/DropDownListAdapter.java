/*
 * Adapts a list of DropDownEntity items to a Spinner, inflating drop_down_item rows that show each
 * item's label, while the static helpers convert between a stored value and a spinner position.
 */
package schiff.games.smartbricks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class DropDownListAdapter extends ArrayAdapter<DropDownEntity> {

    private Context context = null;
    private ArrayList<DropDownEntity> lst = null;
    private LayoutInflater inflater = null;

    public DropDownListAdapter(Context ctx, int textViewResourceId, List<DropDownEntity> objects) {
        super(ctx, textViewResourceId, objects);
        this.context = ctx;
        // The list must be an ArrayList, or this cast throws ClassCastException; the adapter reads
        // this same list for its count and items.
        this.lst = (ArrayList<DropDownEntity>) objects;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return lst != null ? lst.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DropDownViewHolder holder;
        // Rows are recycled: a row is inflated and its holder stored as the tag only once, and
        // later calls reuse the tag's holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drop_down_item, parent, false);
            holder = new DropDownViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        // fill data
        DropDownEntity dd = lst.get(position);
        holder.Text.setText(dd.Text());
        return convertView;

    }
    
    public static int getPositionByValue(Spinner ddl, String value){
    	int result = 0;
    	DropDownEntity item;
    	// Scans items in order and returns the first whose value matches; no match returns 0, the
    	// same as the first item.
    	for(int i=0;i<ddl.getCount();i++){
    	    item = (DropDownEntity)ddl.getItemAtPosition(i);
    	    if(item.Value().equals(value)){
    	        result = i ;
    	        break;
    	    }
    	}
    	return result;
    }
    
    public static String getValue(Spinner ddl){
    	DropDownEntity item = (DropDownEntity)ddl.getItemAtPosition(ddl.getSelectedItemPosition());
    	return item.Value();
    }
}
