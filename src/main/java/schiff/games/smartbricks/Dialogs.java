/*
 * Builds an AlertDialog.Builder with the given message, plus an icon and a fixed English title
 * chosen by the message type; the caller adds buttons and shows the dialog.
 */
package schiff.games.smartbricks;

import android.content.Context;

public class Dialogs {
	public enum MessageType{
		mtInformation, mtError, mtWarning, mtConfirmation
	}
	
	public enum MessageButton{
		mbOk, mbYesNo
	}
	
	/**
	 * Returns the builder unshown, so callers can still set buttons and listeners before calling
	 * show().
	 */
	public static android.app.AlertDialog.Builder MessageDlg(Context context, String AMessageText, MessageType AMessageType, MessageButton AMessageButton){
		android.app.AlertDialog.Builder ad;
		ad = new android.app.AlertDialog.Builder(context);
		ad.setMessage(AMessageText);
		switch(AMessageType){
			case mtInformation:
				ad.setIcon(R.drawable.info);
				ad.setTitle("Information");
				break;
			case mtError:
				ad.setIcon(R.drawable.error);
				ad.setTitle("Error");
				break;
			case mtWarning:
				ad.setIcon(R.drawable.warning);
				ad.setTitle("Warning");
				break;
			case mtConfirmation:
				ad.setIcon(R.drawable.question);
				ad.setTitle("Confirmation");
				break;
		}
		return ad;
	}
}
