/*
 * Caches a row's label TextView so recycled drop-down rows skip findViewById.
 */
package schiff.games.smartbricks;

import android.view.View;
import android.widget.TextView;

// support class for dropdownlist

public class DropDownViewHolder {
	
	 TextView Text;
	 
	 public DropDownViewHolder(){}
	 
	 public DropDownViewHolder(View view) {	 
		 this.Text = (TextView) view.findViewById(R.id.txtText); 
	 }

}
