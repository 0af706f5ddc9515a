/*
 * Replaces SurfaceView under Robolectric so drawing code renders into a real Bitmap that a test
 * can inspect. Each shadowed view returns its own BitmapHolder. A test calls create to allocate
 * the bitmap and notify the registered callbacks. After that, lockCanvas draws into that bitmap.
 */
package schiff.games.smartbricks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Supplies the surface as a device does: a holder that draws into a Bitmap. */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	/**
	 * One holder per view keeps the callbacks registered through getHolder on the same object that
	 * create later notifies.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class BitmapHolder extends FakeSurfaceHolder {
		public Bitmap bitmap;

		public void create(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The bitmap is set first so callbacks can lock a canvas. Every callback gets
			// surfaceCreated before any gets surfaceChanged.
			for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceCreated(this);
			for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
		}

		@Override
		public Canvas lockCanvas() {
			// Each call returns a new Canvas over the same bitmap, so drawing carries over from
			// one frame to the next.
			return new Canvas(bitmap);
		}
	}
}
