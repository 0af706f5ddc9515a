/*
 * Static helpers that use the MenuForm context to show a long toast and to read this app's version
 * name from the package manager.
 */
package schiff.games.smartbricks;

import android.content.pm.PackageManager;
import android.widget.Toast;

public class Common
{
	public static void  showToast(String message)
	{
		Toast toast = Toast.makeText(MenuForm.getContext(),message,Toast.LENGTH_LONG);
		toast.show();
	}
	public static String versionName() throws PackageManager.NameNotFoundException {
		return MenuForm.getContext().getPackageManager().getPackageInfo(MenuForm.getContext().getPackageName(), 0).versionName;
	}
}
