/*
 * Plays the board game end to end on the harness's off-screen surface. Boards are built from field
 * and side cubes, saved into the profile and continued, then driven by touches on side cubes or on
 * the bottom panel. Each check reads the live cube matrix, or forces a save and reads the stored
 * options back, so it covers both the game thread's state and what that thread persists.
 * SqListByMatrix is indexed from zero, while color() and shoot() take rows and columns counted
 * from 1, with 0 naming a side cube.
 */
package schiff.games.smartbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static schiff.games.smartbricks.GameHarness.*;

import android.graphics.Rect;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	private GameHarness h = new GameHarness();

	@After
	public void stopGame() throws InterruptedException {
		h.stop();
	}

	/**
	 * Counts the occupied cells of the whole matrix, whatever its size.
	 */
	private int fieldCount() {
		int n = 0;
		for (Cube[] row : h.gm.SqListByMatrix) for (Cube cube : row) if (cube != null) n++;
		return n;
	}

	@Test
	public void newGamePlacesLevelOneInsideSideCubes() {
		h.start(true);
		assertEquals(2, fieldCount());
		// A new level-one game holds exactly two cubes, both in row 8, at columns 4 and 7 counting
		// from 1.
		assertNotNull(h.gm.SqListByMatrix[7][3]);
		assertNotNull(h.gm.SqListByMatrix[7][6]);
		List<String> sides = h.savedSides();
		HashSet<String> places = new HashSet<String>();
		for (String side : sides) {
			String[] p = side.split(";");
			int line = Integer.parseInt(p[4].equals("1") || p[4].equals("3") ? p[0] : p[1]);
			int slot = Integer.parseInt(p[4].equals("1") || p[4].equals("3") ? p[1] : p[0]);
			assertTrue(line >= 1 && line <= 10 && slot >= 1 && slot <= 2);
			places.add(p[4] + "/" + line + "/" + slot);
		}
		// Four sides of 10 lines and 2 slots give 80 places, so 80 distinct entries mean every
		// slot is filled exactly once.
		assertEquals(80, places.size());
		assertEquals(1, h.saved("Level"));
		assertEquals(0, h.saved("Points"));
	}

	/** Yellow and blue by turns, so that no three of one colour touch. */
	private void fillEdgesButTopLeft() {
		// Row 1 and column 1 start at 2 and the last column stops at 9, so (1,1) is the one edge
		// cell left empty and each corner is set only once.
		for (int i = 1; i <= 10; i++) {
			if (i > 1) h.cube(1, i, i % 2, SOLID).cube(i, 1, i % 2, SOLID);
			h.cube(10, i, (i + 1) % 2, SOLID);
			if (i < 10) h.cube(i, 10, (i + 1) % 2, SOLID);
		}
	}

	@Test
	public void leavingBeforeTheSurfaceExistsPausesAndResumes() {
		// Without holder.create the surface never exists; the test passes if pausing and resuming
		// throw nothing.
		Robolectric.buildActivity(MainForm.class).setup().pause().resume();
	}

	@Test
	public void continueRestoresTheSavedGameOrStartsANewOne() throws InterruptedException {
		h.cube(3, 4, BLUE, SOLID).cube(6, 2, RED, LEFT_TO_RIGHT).restore(3, 57);
		assertEquals(2, fieldCount());
		assertEquals(BLUE, h.color(3, 4));
		assertEquals(Cube.CubeMove.cmLeftToRight, h.gm.SqListByMatrix[5][1].getSqMove());
		assertEquals(3, h.saved("Level"));
		assertEquals(57, h.saved("Points"));
		h.stop();

		// A saved board size of zero makes start(false) begin a new level-one game instead.
		h.da.setProfileOptions(new ProfileOptionsEntity(h.da.getSelectedProfile().IdProfile(), "SqListField_Size", "0", "int"));
		h.start(false);
		assertEquals(2, fieldCount());
		assertNotNull(h.gm.SqListByMatrix[7][3]);
		assertEquals(1, h.saved("Level"));
		assertEquals(0, h.saved("Points"));
		h.stop();

		// a saved board whose game is already over is no valid game either
		fillEdgesButTopLeft();
		// A red cube at (1,1) completes the ring of edge cubes, so the restored game counts as
		// over and a new game with 0 points replaces it.
		h.cube(1, 1, RED, SOLID).restore(3, 57);
		assertEquals(2, fieldCount());
		assertEquals(0, h.saved("Points"));
	}

	@Test
	public void shotStopsAtFirstCubeAndSideLineMovesUp() {
		h.cube(5, 6, BLUE, SOLID).side(LEFT, 5, 1, RED).side(LEFT, 5, 2, GREEN).restore(1, 0);
		h.shoot(5, 0);
		assertEquals(RED, h.color(5, 5));
		assertEquals(Cube.CubeMove.cmLeftToRight, h.gm.SqListByMatrix[4][4].getSqMove());
		List<String> sides = h.savedSides();
		// The green cube moves up from slot 2 to slot 1, and exactly one new cube fills the outer
		// slot.
		assertTrue(sides.contains("5;1;" + GREEN + ";0;1;"));
		int outer = 0;
		for (String side : sides) if (side.startsWith("5;2;") && side.endsWith(";0;1;")) outer++;
		assertEquals(1, outer);
	}

	@Test
	public void touchingGroupOfOneColourVanishesAndScores() {
		h.cube(5, 6, BLUE, SOLID).cube(5, 7, BLUE, SOLID).cube(4, 6, BLUE, SOLID).cube(9, 9, RED, SOLID)
				.side(LEFT, 5, 1, BLUE).restore(1, 10);
		h.shoot(5, 0);
		assertEquals(1, fieldCount());
		assertEquals(RED, h.color(9, 9));
		// The three blue field cubes and the blue shot vanish together, and the points rise from
		// 10 to 16.
		assertEquals(16, h.saved("Points"));
	}

	@Test
	public void sideCubeStaysWhenItsLineIsEmptyOrItsEntryTaken() {
		h.cube(4, 1, BLUE, SOLID).side(LEFT, 3, 1, RED).side(LEFT, 4, 1, GREEN).restore(1, 0);
		List<String> before = h.savedSides();
		// Row 3 has no cube to stop a shot and row 4's first cell is taken, so neither shot
		// changes the board or the sides.
		h.shoot(3, 0).shoot(4, 0);
		assertEquals(1, fieldCount());
		assertEquals(before, h.savedSides());
	}

	@Test
	public void cubeFreedByBangCrossesFieldAndJoinsOppositeSide() {
		h.cube(5, 3, RED, LEFT_TO_RIGHT).cube(5, 4, YELLOW, SOLID).cube(4, 4, YELLOW, SOLID).cube(9, 9, GREEN, SOLID)
				.side(TOP, 4, 1, YELLOW).side(RIGHT, 5, 1, BLUE).side(RIGHT, 5, 2, BROWN).restore(1, 0);
		h.shoot(0, 4);
		for (int col = 1; col <= 10; col++) assertEquals(-1, h.color(5, col));
		List<String> sides = h.savedSides();
		assertTrue(sides.contains("5;1;" + RED + ";0;3;"));
		// The red cube joins the right side at slot 1 and pushes the blue one out to slot 2; the
		// three cleared cubes score 3.
		assertTrue(sides.contains("5;2;" + BLUE + ";0;3;"));
		assertEquals(3, h.saved("Points"));
	}

	@Test
	public void clearingFieldScoresAndStartsNextLevelThenWrapsAfterLast() throws InterruptedException {
		h.cube(9, 5, BLUE, SOLID).cube(10, 5, BLUE, SOLID).side(TOP, 5, 1, BLUE).restore(1, 0);
		h.shoot(0, 5);
		// Clearing the last two cubes empties the field, so level 1 ends at 103 points and level 2
		// starts with four cubes.
		assertEquals(103, h.saved("Points"));
		assertEquals(2, h.saved("Level"));
		assertEquals(4, fieldCount());
		h.stop();

		// The harness keeps its cubes and sides, so the same board is saved again at level 18;
		// clearing it scores 1803 and the level wraps back to 1.
		h.restore(18, 0).shoot(0, 5);
		assertEquals(1803, h.saved("Points"));
		assertEquals(1, h.saved("Level"));
		assertEquals(2, fieldCount());
	}

	@Test
	public void fillingTheLastEdgeCellEndsTheGameAndNextTouchStartsAgain() {
		fillEdgesButTopLeft();
		h.side(LEFT, 1, 1, RED).restore(1, 0);
		Rect rect = h.gm.GetSqRect(1, 0);
		// This shot ends the game, so shoot() cannot be used here, because it waits for
		// gsWaitForUser.
		h.touch(rect.exactCenterX(), rect.exactCenterY()).await(GameManager.GameState.gsGameOver);
		assertEquals(RED, h.color(1, 1));
		// The pause gives the game thread time to draw the game-over frame into holder.bitmap
		// before its pixels are read.
		try { Thread.sleep(100); } catch (InterruptedException e) { }
		// the box behind the text is grey to black, the text white
		int white = 0;
		int top = h.gm.FieldTop() + h.gm.FieldHeight() / 2 - 50;
		for (int x = h.gm.FieldLeft(); x < h.gm.FieldLeft() + h.gm.FieldWidth(); x++)
			for (int y = top; y < top + 50; y++) if ((h.holder.bitmap.getPixel(x, y) & 0xFF) > 0xC0) white++;
		assertTrue(white > 20);

		// Any touch after game over starts a new level-one game.
		h.touch(10, 10).await(GameManager.GameState.gsWaitForUser);
		assertEquals(2, fieldCount());
		assertEquals(1, h.saved("Level"));
	}

	@Test
	public void undoTakesBackLastShotOnce() {
		h.cube(5, 6, BLUE, SOLID).cube(5, 7, BLUE, SOLID).cube(6, 6, GREEN, SOLID)
				.side(LEFT, 5, 1, BLUE).side(LEFT, 6, 1, RED).restore(2, 40);
		float undoX = h.gm.ScreenWidth * 5 / 6, y = h.bottomPanelY();
		// Undo before any shot has been made leaves the three cubes in place.
		h.touch(undoX, y).await(GameManager.GameState.gsWaitForUser);
		assertEquals(3, fieldCount());

		// The red shot stops at (6,5) beside the green cube; the blue shot then clears with the
		// two blue cubes, which leaves two cubes.
		h.shoot(6, 0).shoot(5, 0);
		assertEquals(2, fieldCount());
		h.touch(undoX, y).await(GameManager.GameState.gsWaitForUser);
		// One undo reverts only the blue shot: the three blue cubes come back and (5,5) is empty
		// again, while the red cube stays.
		assertEquals(4, fieldCount());
		assertEquals(-1, h.color(5, 5));
		assertEquals(RED, h.color(6, 5));
		h.touch(undoX, y).await(GameManager.GameState.gsWaitForUser);
		assertEquals(4, fieldCount());
		// A second undo changes nothing, and the points are back at 40, which shows that the red
		// shot scored nothing.
		assertEquals(40, h.saved("Points"));
	}
}
