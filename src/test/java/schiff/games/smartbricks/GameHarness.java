package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Starts the game screen as the app joins it, on a surface the test supplies, and drives it by touch. */
public class GameHarness {

	public static final int YELLOW = 0, BLUE = 1, RED = 2, BROWN = 3, GREEN = 4, GREY = 6;
	public static final int SOLID = 0, LEFT_TO_RIGHT = 1;
	public static final int LEFT = 1, TOP = 2, RIGHT = 3, BOTTOM = 4;

	public final DataAccess da;
	public MainForm form;
	public GameView view;
	public GameManager gm;
	public ShadowBitmapSurfaceView.BitmapHolder holder;

	private final List<String> field = new ArrayList<String>();
	private final String[][] around = new String[5][];

	public GameHarness() {
		MenuForm menu = Robolectric.buildActivity(MenuForm.class).setup().get();
		OptionsWrapper.setSqListField_Size(0);
		da = new DataAccess(menu);
	}

	/** Puts a field cube on the board that each later restore() saves. */
	public GameHarness cube(int row, int col, int color, int move) {
		field.add(row + ";" + col + ";" + color + ";" + move + ";0;");
		return this;
	}

	/** Sets a side cube; slot 1 lies next to the field, slot 2 further out. Unset side cubes are grey. */
	public GameHarness side(int pos, int line, int slot, int color) {
		if (around[pos] == null) around[pos] = new String[21];
		around[pos][line * 2 + slot - 2] = String.valueOf(color);
		return this;
	}

	/** Saves the board, level and points in the selected profile and continues that game. */
	public GameHarness restore(int level, int points) {
		int id = da.getSelectedProfile().IdProfile();
		List<ProfileOptionsEntity> pos = new ArrayList<ProfileOptionsEntity>();
		String[] values = { "MainLevel", "1", "Level", "" + level, "Points", "" + points, "NumColors", "8",
				"SqFieldCount", "10", "Sound", "1", "SqListField_Size", "" + field.size() };
		for (int i = 0; i < values.length; i += 2) pos.add(new ProfileOptionsEntity(id, values[i], values[i + 1], "int"));
		for (int i = 0; i < field.size(); i++) pos.add(new ProfileOptionsEntity(id, "SqListField_Cube" + i, field.get(i), "string"));
		int n = 0;
		for (int p = LEFT; p <= BOTTOM; p++)
			for (int line = 1; line <= 10; line++)
				for (int slot = 1; slot <= 2; slot++) {
					String color = around[p] != null && around[p][line * 2 + slot - 2] != null ? around[p][line * 2 + slot - 2] : "" + GREY;
					String cell = (p == LEFT || p == RIGHT) ? line + ";" + slot : slot + ";" + line;
					pos.add(new ProfileOptionsEntity(id, "SqListAround_Cube" + n++, cell + ";" + color + ";0;" + p + ";", "string"));
				}
		da.setProfileOptions(pos);
		return start(false);
	}

	public GameHarness start(boolean newGame) {
		Intent intent = new Intent(Robolectric.buildActivity(MenuForm.class).get(), MainForm.class);
		intent.putExtra("flag_new_game", newGame);
		form = Robolectric.buildActivity(MainForm.class, intent).setup().get();
		view = (GameView) form.findViewById(R.id.gvMain);
		holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getGameWindow();
		holder.create(480, 800);
		gm = view.getGameManager();
		return await(GameManager.GameState.gsWaitForUser);
	}

	public GameHarness await(GameManager.GameState state) {
		long end = System.currentTimeMillis() + 10000;
		while (gm.GetGameState() != state && System.currentTimeMillis() < end) {
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		assertEquals(state, gm.GetGameState());
		return this;
	}

	public GameHarness touch(float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return this;
	}

	/** Touches the side cube at field row or column 0 or 11 and waits until the board settles. */
	public GameHarness shoot(int row, int col) {
		Rect rect = gm.GetSqRect(row, col);
		return touch(rect.exactCenterX(), rect.exactCenterY()).await(GameManager.GameState.gsWaitForUser);
	}

	public float bottomPanelY() {
		return gm.FieldTop() + gm.FieldHeight() + gm.TopAroundHeight() + gm.BottomPanelMargin() / 2;
	}

	/** The colour of the field cube at row and column, or -1 for an empty cell. */
	public int color(int row, int col) {
		Cube cube = gm.SqListByMatrix[row - 1][col - 1];
		return cube == null ? -1 : cube.getSqColor().ordinal();
	}

	/** Saves the game as the next shot would and reads back one of its options. */
	public int saved(String key) {
		gm.SaveState(null);
		return da.getProfileOptionInt(key, -1);
	}

	/** The saved side cubes, in SaveToString's form. */
	public List<String> savedSides() {
		gm.SaveState(null);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < 80; i++) result.add(da.getProfileOptionString("SqListAround_Cube" + i, null));
		return result;
	}

	public void stop() throws InterruptedException {
		if (gm != null) {
			gm.DoStop();
			gm.join();
		}
	}
}
