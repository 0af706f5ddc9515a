/*
 * Runs a falling-brick puzzle on its own thread. The game uses a square field of cubes with a
 * queue of cubes two deep on each of its four sides. Touching the front side cube slides it into
 * the field until it meets another cube. Connected groups of three or more same-colored cubes are
 * removed and scored, and any moving cubes next to them slide on. The run loop acts on the
 * volatile mState, which doOnTouch and the lifecycle methods set, and each pass ends in Draw. Draw
 * either repaints the whole screen into a cached bitmap or paints only the cubes waiting in
 * DrawQueue. SqListField and SqListByMatrix must agree: every field cube sits in the list and in
 * the matrix cell at its 1-based row and col minus one. Before each move the whole game is saved
 * through SaveState, so one move can be undone with RestoreState.
 */
package schiff.games.smartbricks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;


/**
 * Extends Thread so that DoStart can begin run; as with any Thread, start may be called only once
 * per instance.
 */
public class GameManager extends Thread
{
    /**
     * gsStoped ends run and gsPaused skips both game logic and drawing. gsInitLevel, gsUndo,
     * gsUserTouch and gsCompute each do work on the next pass. gsWaitForUser only redraws queued
     * cubes, and gsGameOver makes Draw repaint the whole screen on every pass.
     */
    public enum GameState { gsStoped, gsPaused, gsGameOver, gsInitLevel, gsCompute,
    	gsUndo, gsUserTouch, gsWaitForUser }
	
	/**
	 * False forces the next Draw to rebuild cachedBitmap and repaint everything; it becomes true
	 * afterwards. gsCompute work waits for it, so the bitmap exists before incremental drawing
	 * starts.
	 */
	private boolean FlagDrawed = false;
	/**
	 * Set when the score or the undo label changes; DrawNeedField then repaints the panels, and
	 * DrawPoints clears the flag.
	 */
	private boolean FlagPointsChanged = false;
	/**
	 * True once DoForUndo has saved a snapshot; InitLevel and DoUndo clear it, so only one step
	 * can be undone. It also gates undo touches and the color of the undo label.
	 */
	private boolean FlagEnabledUndo = false;
	/**
	 * Set for screens 320 pixels wide or less; the side strips then take one and a half cube
	 * widths instead of two, so layout divides by SqAllCount()-1.
	 */
	public boolean FlagHalf = false;
	/**
	 * Cells per side of the square field: 8, 9 or 10 chosen by setScreenWidth, or the saved value
	 * after RestoreState.
	 */
	private int SqFieldCount;
	public int ScreenWidth, ScreenHeight;
	/**
	 * Side cube picked in doOnTouch and consumed by run when it handles gsUserTouch.
	 */
	private Cube cubeSelected;
	/**
	 * SqListField holds cubes placed on the field, moving ones included; SqListAround holds side
	 * cubes, SqFieldCount*SqAroundCount*4 of them after InitLevel, e.g. 80 for a 10-cell field.
	 */
	private List<Cube> SqListField, SqListAround, UndoSqListField, UndoSqListAround;
	/**
	 * DrawQueue lists cubes to paint on the next incremental Draw; BangQueue lists cubes whose
	 * color group DoBang must test; LastColRowQueue lists cubes DoTestLastRowCol must check for
	 * reaching the far edge.
	 */
	public List<Cube> DrawQueue, BangQueue, LastColRowQueue;
	/**
	 * Index 0 is a layout shuffled once per instance, 1 to 3 are fixed layouts; level n of a set
	 * places the first 2n points of its list.
	 */
	private List<List<Point>> Levels;
	/**
	 * Field cubes indexed [row-1][col-1]; null marks an empty cell.
	 */
	public Cube[][] SqListByMatrix;
	/**
	 * Level is 1-based within the set picked by MainLevel, and NumColors is how many CubeColor
	 * values new cubes are drawn from.
	 */
	private int Points, MainLevel, Level, NumColors, UndoPoints;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Full-screen off-screen copy; incremental draws paint only changes onto it and then copy the
	 * whole bitmap, so the surface always receives a complete frame.
	 */
	private Bitmap cachedBitmap;

	private boolean FlagSound = true;

    /**
     * Static, so every construction replaces the pool and reloads the three sounds; the ids in the
     * fields below are what PlaySound passes to play.
     */
    static private SoundPool soundPool;
    static public int soundSelect, soundBang, soundFall;
	
	/**
	 * Set by TestConsist to "row;col;position" of the first matrix cube not found in SqListField,
	 * and empty when none is found.
	 */
	private String lastError;
	
    /**
     * Written by callers outside the loop and read by run on each pass; volatile makes those
     * writes visible to the loop thread.
     */
    private volatile GameState mState = GameState.gsStoped;
	
	private GameView GameView;

	/**
	 * Depth of each side queue: two cubes per row or column on each of the four sides.
	 */
	public static final int SqAroundCount = 2;

	/**
	 * These sizes are set by setScreenWidth and read by DrawPoints.
	 */
	private int fontSizeCaption;
	private int fontSizeScoreCaption;
	private int fontSizeValue;
	private int fontSizeButton;
	
	/**
	 * Starts at set 1, level 1, with 8 colors and a 10-cell matrix. InitLevel recreates the matrix
	 * at whatever SqFieldCount setScreenWidth chose.
	 */
	public GameManager(SurfaceHolder ASurfaceHolder)
	{
		super();

		mSurfaceHolder = ASurfaceHolder;
		SqFieldCount = 10;

        // Up to five sounds may play at once; load returns an id that play needs later, and
        // SoundPool finishes loading in the background.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundSelect = soundPool.load(MainForm.getContext(), R.raw.select, 1);
        soundBang = soundPool.load(MainForm.getContext(), R.raw.bang, 1);		
		soundFall = soundPool.load(MainForm.getContext(), R.raw.fall, 1);		
		
		SqListField = new ArrayList<Cube>();
		SqListAround = new ArrayList<Cube>();
		UndoSqListField = new ArrayList<Cube>();
		UndoSqListAround = new ArrayList<Cube>();
		DrawQueue = new ArrayList<Cube>();
		BangQueue = new ArrayList<Cube>();
		LastColRowQueue = new ArrayList<Cube>();
		Levels = new ArrayList<List<Point>>();
		// Must run before getMaxLevel or InitLevel read Levels.
		FillLevels();
		SqListByMatrix = new Cube[SqFieldCount][SqFieldCount];
		
		Points = 0;
		MainLevel = 1;
		Level = 1;
		NumColors = 8;
		lastError = "";
	}

	public void setFlagSound(boolean value) {
		if (value != FlagSound) { FlagSound = value; }
	}
	public boolean getFlagSound() { return FlagSound; }

	public int getMainLevel() { return MainLevel; }
	public void setMainLevel(int AValue) {
		if (AValue != MainLevel) { MainLevel = AValue; }
	}

	public int getNumColors() { return NumColors; }
	public void setNumColors(int AValue) {
		if (AValue != NumColors) { NumColors = AValue; }
	}

	/**
	 * Each level uses two points, so the size is halved. Set 0 has 36+28+36 = 100 points, giving
	 * 50 levels; sets 1, 2 and 3 have 36, 14 and 34 points, giving 18, 7 and 17 levels.
	 */
	public int getMaxLevel() { return Levels.get(MainLevel).size()/2;  }

	public int getSqFieldCount() { return SqFieldCount; }
	public void setSqFieldCount(int AValue) {
		if (AValue != SqFieldCount) { SqFieldCount = AValue; }
	}

	/**
	 * Cube widths across the screen: the field plus SqAroundCount on each side, e.g. 10+2*2 = 14.
	 */
	public int SqAllCount() { return SqFieldCount+SqAroundCount*2; }
	/**
	 * Screen width minus the one-pixel gaps between field cells, divided by the cube widths to
	 * fit. Width 480 with 10 cells gives (480-9)/14 = 33; width 320 in half mode with 9 cells
	 * gives (320-8)/12 = 26.
	 */
	public int SqSide() { if (FlagHalf)
		return (ScreenWidth - (SqFieldCount-1))/(SqAllCount()-1);
		else return (ScreenWidth - (SqFieldCount-1))/SqAllCount(); }
	/**
	 * Pixels left over after the cubes and gaps, split between both sides; for width 480,
	 * 480-33*14-9 = 9 and 9/2 = 4.
	 */
	public int Margin() { if (FlagHalf)
		return (ScreenWidth - SqSide()*(SqAllCount()-1) - (SqFieldCount-1)) / 2;
		else return (ScreenWidth - SqSide()*SqAllCount() - (SqFieldCount-1)) / 2;}
	/**
	 * Cells plus gaps, e.g. 33*10+9 = 339 pixels.
	 */
	public int FieldWidth() { return SqSide()*SqFieldCount + (SqFieldCount-1); }
	public int FieldHeight() { return SqSide()*SqFieldCount + (SqFieldCount-1); }
	/**
	 * In half mode the strip is one full cube and half of the second, e.g. 26+13 = 39 pixels;
	 * otherwise it is two full cubes.
	 */
	public int LeftAroundWidth() {
		return FlagHalf ? SqSide()*(SqAroundCount-1)+(SqSide()/2) : SqSide()*SqAroundCount; }
	public int TopAroundHeight() { return SqSide()*SqAroundCount; }
	/**
	 * Height left after the margins, the top and bottom strips and the field. If at least 80
	 * pixels remain, they are split evenly between the top and bottom panels; otherwise the top
	 * panel takes all of it. For 480x800 the rest is 800-(8+132)-339 = 321, giving 160 for each
	 * panel.
	 */
	public int TopPanelMargin() {
		int intRestScreen = ScreenHeight - (Margin()*2 + SqSide()*SqAroundCount*2) - FieldHeight();
		if (intRestScreen >= 80) return intRestScreen/2; else return intRestScreen;
	}
	/**
	 * A zero here means no bottom panel, which hides the menu and undo buttons and stops doOnTouch
	 * from matching them.
	 */
	public int BottomPanelMargin() {
		int intRestScreen = ScreenHeight - (Margin()*2 + SqSide()*SqAroundCount*2) - FieldHeight();
		if (intRestScreen >= 80) return intRestScreen/2; else return 0;
	}
	/**
	 * Top panel, margin, then the top strip; 160+4+66 = 230 in the 480x800 example.
	 */
	public int FieldTop() { return TopPanelMargin() + Margin() + TopAroundHeight(); }
	public int FieldLeft() { return Margin() + LeftAroundWidth(); }
	
	/**
	 * Widths up to 240 give 8 cells, up to 320 give 9, both in half mode; wider screens give 10
	 * full cells and larger fonts. SqListByMatrix takes the new size only when InitLevel runs.
	 */
	public void setScreenWidth(int value) { 
		fontSizeCaption = 10;
		fontSizeScoreCaption = 12;
		fontSizeValue = 20;
		fontSizeButton = 24;
		if (ScreenWidth != value) {
			ScreenWidth = value;

			if (ScreenWidth <= 240) {
				SqFieldCount = 8;
				FlagHalf = true;
			} else if (ScreenWidth <= 320) {
				SqFieldCount = 9;
				FlagHalf = true;
			} else {
				SqFieldCount = 10;
				FlagHalf = false;

				fontSizeCaption = 14;
				fontSizeScoreCaption = 16;
				fontSizeValue = 24;
				fontSizeButton = 28;
			}
		} 
	}

	public void setScreenHeight(int value) {
		if (ScreenHeight != value) { ScreenHeight = value; } 
	}
	
	public void SetGameState(GameState value) {
		if (!mState.equals(value)) {
			mState = value;
		}
	}

	public GameState GetGameState() {
		return mState;
	}
	
	/**
	 * Picks a random int below the current time in milliseconds and takes it modulo ANumColors as
	 * the CubeColor index. For example 1234 with 8 colors gives index 2. ANumColors must not
	 * exceed the enum's size, and zero would divide by zero.
	 */
	private static Cube.CubeColor GetNewColor(int ANumColors) {
		  Random rnd = new Random();
		  int x = rnd.nextInt(Math.abs((int) System.currentTimeMillis()));
		  x %= ANumColors;
		  return Cube.CubeColor.values()[x];
	}
	
	private void FillLevels() {		
		Levels.add(new ArrayList<Point>());
		List<Point> temp1 = new ArrayList<Point>();
		List<Point> temp2 = new ArrayList<Point>();
		List<Point> temp3 = new ArrayList<Point>();
		// Center block, rows and columns 3 through 8: 36 points.
		for (int i = 3; i <= 8; i++) {
			for (int j = 3; j <= 8; j++) {
					temp1.add(new Point(i,j));
			}
		}
		for (int i = 2; i <= 9; i++) {
			temp2.add(new Point(2,i));
			temp2.add(new Point(9,i));
			if (i >= 3 && i <= 8) {
				temp2.add(new Point(i,2));
				temp2.add(new Point(i,9));
			}
		}
		for (int i = 1; i <= 10; i++) {
			temp3.add(new Point(1,i));
			temp3.add(new Point(10,i));
			if (i >= 2 && i <= 9) {
				temp3.add(new Point(i,1));
				temp3.add(new Point(i,10));
			}
		}
		Random rnd = new Random();
		int num;
		// Random picks continue until 10 points remain, and those 10 are appended in their
		// original order; a 36-point region yields 26 random picks and then 10 in list order.
		while (temp1.size() > 10) {
			num = rnd.nextInt(temp1.size());
			Levels.get(0).add(temp1.get(num));
			temp1.remove(num);
		}
		for (int i = 0; i < temp1.size(); i++) {
			Levels.get(0).add(temp1.get(i));
		}
		while (temp2.size() > 10) {
			num = rnd.nextInt(temp2.size());
			Levels.get(0).add(temp2.get(num));
			temp2.remove(num);
		}
		for (int i = 0; i < temp2.size(); i++) {
			Levels.get(0).add(temp2.get(i));
		}
		while (temp3.size() > 10) {
			num = rnd.nextInt(temp3.size());
			Levels.get(0).add(temp3.get(num));
			temp3.remove(num);
		}
		for (int i = 0; i < temp3.size(); i++) {
			Levels.get(0).add(temp3.get(i));
		}
		// Fixed layouts follow; the order of additions matters because level n places exactly the
		// first 2n points.
		Levels.add(new ArrayList<Point>());
		Levels.get(1).add(new Point(8,4));
		Levels.get(1).add(new Point(8,7));
		Levels.get(1).add(new Point(8,3));
		Levels.get(1).add(new Point(8,8));
		Levels.get(1).add(new Point(7,3));
		Levels.get(1).add(new Point(7,8));
		Levels.get(1).add(new Point(6,3));
		Levels.get(1).add(new Point(6,8));
		Levels.get(1).add(new Point(5,3));
		Levels.get(1).add(new Point(5,8));
		Levels.get(1).add(new Point(4,3));
		Levels.get(1).add(new Point(4,8));
		Levels.get(1).add(new Point(3,3));
		Levels.get(1).add(new Point(3,8));
		Levels.get(1).add(new Point(4,2));
		Levels.get(1).add(new Point(4,9));
		Levels.get(1).add(new Point(9,4));
		Levels.get(1).add(new Point(9,7));
		Levels.get(1).add(new Point(9,3));
		Levels.get(1).add(new Point(9,8));
		Levels.get(1).add(new Point(3,4));
		Levels.get(1).add(new Point(3,7));
		Levels.get(1).add(new Point(3,5));
		Levels.get(1).add(new Point(3,6));
		Levels.get(1).add(new Point(5,2));
		Levels.get(1).add(new Point(5,9));
		Levels.get(1).add(new Point(2,4));
		Levels.get(1).add(new Point(2,7));
		Levels.get(1).add(new Point(6,2));
		Levels.get(1).add(new Point(6,9));
		Levels.get(1).add(new Point(2,5));
		Levels.get(1).add(new Point(2,6));
		Levels.get(1).add(new Point(7,2));
		Levels.get(1).add(new Point(7,9));
		Levels.get(1).add(new Point(10,4));
		Levels.get(1).add(new Point(10,7));
		Levels.add(new ArrayList<Point>());
		Levels.get(2).add(new Point(2,2));
		Levels.get(2).add(new Point(8,2));
		Levels.get(2).add(new Point(2,6));
		Levels.get(2).add(new Point(8,6));
		Levels.get(2).add(new Point(3,3));
		Levels.get(2).add(new Point(7,3));
		Levels.get(2).add(new Point(3,7));
		Levels.get(2).add(new Point(7,7));
		Levels.get(2).add(new Point(4,4));
		Levels.get(2).add(new Point(6,4));
		Levels.get(2).add(new Point(4,8));
		Levels.get(2).add(new Point(6,8));
		Levels.get(2).add(new Point(5,5));
		Levels.get(2).add(new Point(5,9));	
		Levels.add(new ArrayList<Point>());
		Levels.get(3).add(new Point(1,5));
		Levels.get(3).add(new Point(2,3));
		Levels.get(3).add(new Point(2,4));
		Levels.get(3).add(new Point(2,5));
		Levels.get(3).add(new Point(2,6));
		Levels.get(3).add(new Point(2,7));
		Levels.get(3).add(new Point(3,2));
		Levels.get(3).add(new Point(3,3));
		Levels.get(3).add(new Point(3,4));
		Levels.get(3).add(new Point(3,5));
		Levels.get(3).add(new Point(3,6));
		Levels.get(3).add(new Point(3,7));
		Levels.get(3).add(new Point(3,8));		
		Levels.get(3).add(new Point(4,1));
		Levels.get(3).add(new Point(4,2));
		Levels.get(3).add(new Point(4,3));
		Levels.get(3).add(new Point(4,4));
		Levels.get(3).add(new Point(4,5));
		Levels.get(3).add(new Point(4,6));
		Levels.get(3).add(new Point(4,7));
		Levels.get(3).add(new Point(4,8));
		Levels.get(3).add(new Point(4,9));
		Levels.get(3).add(new Point(5,1));
		Levels.get(3).add(new Point(5,3));
		Levels.get(3).add(new Point(5,5));
		Levels.get(3).add(new Point(5,7));
		Levels.get(3).add(new Point(5,9));
		Levels.get(3).add(new Point(6,5));
		Levels.get(3).add(new Point(7,5));
		Levels.get(3).add(new Point(8,3));
		Levels.get(3).add(new Point(8,5));
		Levels.get(3).add(new Point(9,3));
		Levels.get(3).add(new Point(9,4));
		Levels.get(3).add(new Point(9,5));
		
	}
	
	/**
	 * Rebuilds a level from scratch: the queues and lists are cleared and a fresh matrix is sized
	 * to SqFieldCount. The level's points become cubes, and every side slot gets a random cube.
	 * ANumberLevel*2 must not exceed the set's point count. After this, run queues every field
	 * cube in BangQueue, so groups in the starting layout are removed before play.
	 */
	public void InitLevel(int ANumberMainLevel, int ANumberLevel) {
		FlagEnabledUndo = false;
		Level = ANumberLevel;
		MainLevel = ANumberMainLevel;
		
		SqListField.clear();
		SqListAround.clear();
		DrawQueue.clear();
		BangQueue.clear();
		LastColRowQueue.clear();
		SqListByMatrix = new Cube[SqFieldCount][SqFieldCount];
		
		// Level 3 of set 2 places the first six points: (2,2), (8,2), (2,6), (8,6), (3,3) and
		// (7,3).
		for (int i = 0; i < ANumberLevel*2; i++) {
				Point pnt = Levels.get(ANumberMainLevel).get(i);
				// Points beyond the current field size are skipped, so a 9- or 8-cell field gets
				// fewer starting cubes than the list names.
				if (pnt.y <= getSqFieldCount() && pnt.x <= getSqFieldCount()) {
					AddSqToField(new Cube(GetNewColor(getNumColors()),
							Cube.CubeMove.cmSolid, Cube.CubePos.cpField, pnt.y, pnt.x, this));
				}
		}
		
		// For each line i and depth j, one cube is made for each of the four sides. Depth 1 is the
		// slot next to the field and the only one a touch can launch.
		for (int i = 1; i <= SqFieldCount; i++) {
			for (int j = 1; j <= SqAroundCount; j++) {
				SqListAround.add(new Cube(GetNewColor(getNumColors()),
						Cube.CubeMove.cmSolid, Cube.CubePos.cpLeft, j, i, this));
				SqListAround.add(new Cube(GetNewColor(getNumColors()),
						Cube.CubeMove.cmSolid, Cube.CubePos.cpRight, j, i, this));
				SqListAround.add(new Cube(GetNewColor(getNumColors()),
						Cube.CubeMove.cmSolid, Cube.CubePos.cpTop, i, j, this));
				SqListAround.add(new Cube(GetNewColor(getNumColors()),
						Cube.CubeMove.cmSolid, Cube.CubePos.cpBottom, i, j, this));
			}
		}
		
		// Forces a full repaint on the next Draw, since the whole board has changed.
		FlagDrawed = false;
	}

	/**
	 * The game is over only when every edge cell of the field is taken, because a side cube can
	 * enter only through an empty edge cell. One empty edge cell anywhere ends the scan early. A
	 * true result also switches the state to gsGameOver.
	 */
	private boolean TestGameOver() {
		boolean boolFlagGameOver = true;
		for (int i = 0; i < SqFieldCount; i++) {
			if (SqListByMatrix[i][0] == null) { boolFlagGameOver = false; break; }
			if (SqListByMatrix[i][SqFieldCount-1] == null) { boolFlagGameOver = false; break; }
			if (SqListByMatrix[0][i] == null) { boolFlagGameOver = false; break; }
			if (SqListByMatrix[SqFieldCount-1][i] == null) { boolFlagGameOver = false; break; }
		}
		if (boolFlagGameOver) { SetGameState(GameState.gsGameOver); }
		return boolFlagGameOver;
	}
	
	/**
	 * Clearing the field adds a bonus of Level*100, e.g. 300 for level 3, and advances the level.
	 * Past getMaxLevel the level wraps to 1 but the score is kept. gsInitLevel makes run build the
	 * next level on its next pass.
	 */
	private void TestLevelCompleted() {
		if (SqListField.size() == 0) {
			Points += Level*100;
			Level++;
			if (Level > getMaxLevel()) { Level = 1; }
			SetGameState(GameState.gsInitLevel);
		}
	}
	
	private void TestConsist() {
		lastError = "";
		for (int i = 0; i < SqFieldCount; i++) {
			for (int j = 0; j < SqFieldCount; j++) {
				Cube test = SqListByMatrix[i][j];
				if (test != null) {
					if (!SqListField.contains(test)) {
						lastError = 
						Integer.toString(test.getRow())+";"+Integer.toString(test.getCol())+";"+test.getSqPos().name();							
						return;
					}
				}
			}
		}
	}

	/**
	 * Row and col are 1-based, so a cube at row 1 col 1 goes into SqListByMatrix[0][0].
	 */
	private void AddSqToField(Cube ACube) {
		SqListField.add(ACube);
		SqListByMatrix[ACube.getRow()-1][ACube.getCol()-1] = ACube;
	}
	
	/**
	 * Each earlier cell adds one side length plus a one-pixel gap. With FieldLeft 70 and side 33,
	 * column 3 starts at 70+66+2 = 138 and ends at 171.
	 */
	public Rect GetSqRect(int ARow, int ACol) {
		Rect rect = new Rect();
		rect.left = FieldLeft() + SqSide()*(ACol-1) + (ACol-1);
		rect.right = rect.left + SqSide();
		rect.top = FieldTop() + SqSide()*(ARow-1) + (ARow-1);
		rect.bottom = rect.top + SqSide();
		return rect;
	}
	
	/**
	 * Paints the empty-cell background of one field cell; row or column 0 lies outside the field
	 * and draws nothing. With a cube given, only the part of the cell the cube last covered is
	 * erased. While the cube moves with DeltaMove equal to 4, the one-pixel gap line ahead of it
	 * is also restored, except at the field's far edge.
	 */
	public void DrawSq(Canvas canvas, int ARow, int ACol, Cube ACube) {
			
			if (ARow == 0 || ACol == 0) { return; }
			
			Rect rect = new Rect(); rect.set(GetSqRect(ARow, ACol));
			Rect rectb = new Rect(); rectb.set(rect);
			
			Paint brush = new Paint();
			brush.setStrokeWidth(1);
			brush.setStyle(Paint.Style.FILL);
			brush.setColor(0xFF333333);
			
			if (ACube != null) {
				// Rect.intersect leaves rect unchanged when the two do not overlap, so the whole
				// cell is filled in that case.
				rect.intersect(ACube.rectLastDraw);
			}
			canvas.drawRect(rect, brush);
			
			brush.setStyle(Paint.Style.STROKE);
			brush.setColor(0xFF000000);
			
			if (ACube != null) {
				switch (ACube.getSqMove()) {
				case cmLeftToRight:
					if (ACube.DeltaMove == 4 && ACol < SqFieldCount) {
						canvas.drawLine(rectb.right, rectb.top, rectb.right, rectb.bottom, brush);						
					}
					break;
				case cmRightToLeft:
					if (ACube.DeltaMove == 4 && ACol > 1) {
						canvas.drawLine(rectb.left - 1, rectb.top, rectb.left - 1, rectb.bottom, brush);						
					}
					break;
				case cmTopToBottom:
					if (ACube.DeltaMove == 4 && ARow < SqFieldCount) {
						canvas.drawLine(rectb.left, rectb.bottom, rectb.right, rectb.bottom, brush);						
					}
					break;
				case cmBottomToTop:
					if (ACube.DeltaMove == 4 && ARow > 1) {
						canvas.drawLine(rectb.left, rectb.top - 1, rectb.right, rectb.top - 1, brush);						
					}
					break;
				}
			}
		
	}

	/**
	 * Full repaint, in order: black screen, the four black side strips, every empty cell, field
	 * cubes, side cubes, then the panels. The game-over banner comes last so it sits on top.
	 */
	public void DrawSqField(Canvas canvas) {
		Rect rect = new Rect();
		RectF rectf = new RectF();
		Paint brush = new Paint();
		float r = 2;
		
		brush.setColor(0xFF000000);
		brush.setStrokeWidth(1);
		brush.setStyle(Paint.Style.FILL);
		rect.left = 0; rect.top = 0; rect.bottom = ScreenHeight; rect.right = ScreenWidth; 
		canvas.drawRect(rect, brush);
		
		brush.setColor(0xFF000000);
		brush.setStrokeWidth(1);
		brush.setStyle(Paint.Style.FILL);
		// Top strip, as wide as the field, directly under the top panel.
		rectf.left = FieldLeft(); rectf.right = rectf.left + FieldWidth();
		rectf.top = Margin() + TopPanelMargin(); rectf.bottom = rectf.top + TopAroundHeight();
		canvas.drawRoundRect(rectf, r, r, brush);

		rectf.left = FieldLeft(); rectf.right = rectf.left + FieldWidth();
		rectf.top = FieldTop() + FieldHeight(); rectf.bottom = rectf.top + TopAroundHeight();
		canvas.drawRoundRect(rectf, r, r, brush);
		// The left strip is LeftAroundWidth wide; the right strip below reuses that width, so both
		// sides match.
		rectf.left = Margin(); rectf.right = rectf.left + LeftAroundWidth();
		rectf.top = FieldTop(); rectf.bottom = rectf.top + FieldHeight();
		canvas.drawRoundRect(rectf, r, r, brush);
		rectf.left = FieldLeft() + FieldWidth(); rectf.right = rectf.left + LeftAroundWidth();
		rectf.top = FieldTop(); rectf.bottom = rectf.top + FieldHeight();
		canvas.drawRoundRect(rectf, r, r, brush);
		
		for (int i = 1; i <= SqFieldCount; i++) {
			for (int j = 1; j <= SqFieldCount; j++) {
				DrawSq(canvas, i, j, null);
			}
		}
		
		for (int i = 0; i < SqListField.size(); i++) {
			SqListField.get(i).Draw(canvas);
		}

		for (int i = 0; i < SqListAround.size(); i++) {
			SqListAround.get(i).Draw(canvas);
		}
		
		DrawPoints(canvas);
		
		if (mState == GameState.gsGameOver) { DrawGameOver(canvas); }
		
	}

	/**
	 * Handles only the entries present when the call begins. Cubes queued again during the pass
	 * wait for the next one, so each Draw advances every animation once. A moving field cube
	 * erases its previous and next cells before it is drawn; a settled one erases its own cell. A
	 * cpDeleted cube is only erased, and side cubes are drawn directly.
	 */
	public void DrawNeedField(Canvas canvas) {
		if (DrawQueue.size() > 0) {
			int intCountDrawItem = DrawQueue.size();
			while (intCountDrawItem > 0) {
				Cube cb = DrawQueue.get(0);				
				if (cb.getSqPos() == Cube.CubePos.cpField || cb.getSqPos() == Cube.CubePos.cpDeletedWhite) {
					if (cb.getSqState() == Cube.CubeState.csMove) {
						DrawSq(canvas, cb.getRowMovePrev(),  cb.getColMovePrev(), cb);
						DrawSq(canvas, cb.getRowMoveNext(),  cb.getColMoveNext(), cb);
					} else {
						DrawSq(canvas, cb.getRow(), cb.getCol(), null);
					}
					cb.Draw(canvas);					
				} else {
					if (cb.getSqPos() == Cube.CubePos.cpDeleted) {
						DrawSq(canvas, cb.getRow(), cb.getCol(), null);
					} else {
						cb.Draw(canvas);
					}
				}
				// Items are always taken from the front, so removing index 0 drops the cube just
				// handled even if it was queued again.
				DrawQueue.remove(0);
				intCountDrawItem--;
								
				// a cube shown white after a bang is erased on the next pass
				if (cb.getSqPos() == Cube.CubePos.cpDeletedWhite) {
					cb.setSqPos(Cube.CubePos.cpDeleted);
					AddToDrawQueue(cb);
				}
				
				// keep redrawing a moving cube until it reaches its destination
				if (cb.getSqState() == Cube.CubeState.csMove) {
					if ((cb.getCol() != cb.getColAfterMove()) || (cb.getRow() != cb.getRowAfterMove()) ) {
						AddToDrawQueue(cb);
					}
				}
				
			}

			if (FlagPointsChanged) { DrawPoints(canvas); }
		}
	}
	
	/**
	 * Paints the top panel as three gradient boxes: the set image, "level/max" and the score. If
	 * BottomPanelMargin is positive it also paints the menu and undo buttons. The undo label is
	 * white when undo is enabled and gray otherwise. The typeface is loaded from assets on every
	 * call. FlagPointsChanged is cleared at the end.
	 */
	private void DrawPoints(Canvas canvas) {		
		Resources res = MainForm.getContext().getResources(); 
		Rect rect = new Rect();
		Rect rectl = new Rect();
		Rect rectc = new Rect();
		Rect rectr = new Rect();
		Drawable img = null;
		Path ph = new Path();
		Paint pnt = new Paint();
		pnt.setColor(0xFFFFFFFF);
	    pnt.setStrokeWidth(0);
	    pnt.setStyle(Paint.Style.FILL); 
	    pnt.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(MainForm.getContext().getAssets(), "fonts/123.ttf");
	    pnt.setTypeface(tf);

		rect.left = Margin(); rect.right = ScreenWidth - Margin();
		rect.top = Margin(); rect.bottom = rect.top + TopPanelMargin();
		
		GradientDrawable mDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] { 0xFF666666, 0xFF333333, 0xFF222222, 0xFF000000 });
			mDrawable.setShape(GradientDrawable.RECTANGLE);
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Union with an empty Rect copies rect. For width 480 the panel spans 4 to 476 (472 wide),
		// so the boxes span 4-157, 162-319 and 324-476.
		rectl.union(rect); rectl.right = rect.width()/3;
		mDrawable.setBounds(rectl);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		ph.reset();
		// The path runs from the bottom to the top along the box's left edge, so the caption is
		// drawn turned upright along that side.
		ph.moveTo(rectl.left + 10, rectl.bottom-1);
		ph.lineTo(rectl.left + 10, rectl.top+1);
	    pnt.setTextSize(fontSizeCaption);
		canvas.drawTextOnPath(res.getString(R.string.ui_set), ph, 0, 10, pnt);
		
		switch (getMainLevel()) {
		case 0:
			img = res.getDrawable(R.drawable.level_rnd);		
			break;
		case 1:
			img = res.getDrawable(R.drawable.level_shoe);		
			break;
		case 2:
			img = res.getDrawable(R.drawable.level_next);		
			break;
		case 3:
			img = res.getDrawable(R.drawable.level_umb);		
			break;
		}
		// A 48x48 image centered in the box and shifted 5 pixels right.
		img.setBounds(rectl.left + 5 + rectl.width()/2-24, rectl.top + rectl.height()/2-24,
				rectl.left + 5 + rectl.width()/2+24, rectl.top + rectl.height()/2+24);
		img.draw(canvas);
		
		rectc.union(rect); rectc.left = rect.width()/3 + 5;
		rectc.right = rectc.left + rect.width()/3;
		mDrawable.setBounds(rectc);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		ph.reset();
		ph.moveTo(rectc.left + 10, rectc.bottom-1);
		ph.lineTo(rectc.left + 10, rectc.top+1);
	    pnt.setTextSize(fontSizeCaption);
		canvas.drawTextOnPath(res.getString(R.string.ui_level), ph, 0, 10, pnt);
		ph.reset();
		ph.moveTo(rectc.left + 10, (rectc.top + rectc.bottom)/2);
		ph.lineTo(rectc.right-1, (rectc.top + rectc.bottom)/2);
	    pnt.setTextSize(fontSizeValue);
		canvas.drawTextOnPath(
				Integer.toString(Level)+"/"+Integer.toString(getMaxLevel()) , ph, 0, 10, pnt);

		rectr.union(rect); rectr.left = rectc.right + 5;
		mDrawable.setBounds(rectr);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		ph.reset();
		ph.moveTo(rectr.left + 10, rectr.bottom-1);
		ph.lineTo(rectr.left + 10, rectr.top+1);
	    pnt.setTextSize(fontSizeScoreCaption);
		canvas.drawTextOnPath(res.getString(R.string.ui_score), ph, 0, 10, pnt);
		ph.reset();
		ph.moveTo(rectr.left + 10, (rectr.top + rectr.bottom)/2);
		ph.lineTo(rectr.right-1, (rectr.top + rectr.bottom)/2);
	    pnt.setTextSize(fontSizeValue);
		canvas.drawTextOnPath(Integer.toString(Points), ph, 0, 10, pnt);
		
		
		if (BottomPanelMargin() > 0) {
		rect.left = Margin(); rect.right = ScreenWidth - Margin();
		rect.top = FieldTop() + FieldHeight() + TopAroundHeight() + 1;
		rect.bottom = rect.top + BottomPanelMargin() - 1;
		
		// setEmpty is needed first: rectl still holds the top box, and a union with a non-empty
		// Rect would only grow it.
		rectl.setEmpty(); rectl.union(rect); rectl.right = rect.width()*2/3;
		mDrawable.setBounds(rectl);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		ph.reset();
		ph.moveTo(rectl.left + 1, (rectl.top + rectl.bottom)/2);
		ph.lineTo(rectl.right-1, (rectl.top + rectl.bottom)/2);
	    pnt.setTextSize(fontSizeButton);
		canvas.drawTextOnPath(res.getString(R.string.ui_menu), ph, 0, 10, pnt);	
		
		rectr.setEmpty(); rectr.union(rect); rectr.left = rect.width()*2/3 + 5;
		mDrawable.setBounds(rectr);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		ph.reset();
		ph.moveTo(rectr.left + 1, (rectr.top + rectr.bottom)/2);
		ph.lineTo(rectr.right-1, (rectr.top + rectr.bottom)/2);
	    pnt.setTextSize(fontSizeButton);
		if (FlagEnabledUndo) pnt.setColor(0xFFFFFFFF);
		else pnt.setColor(0xFF555555);
		canvas.drawTextOnPath(res.getString(R.string.ui_undo), ph, 0, 10, pnt);
		}
		
		FlagPointsChanged = false;
	}
	
	/**
	 * Draws a 50-pixel gradient banner across the field width, ending at the field's vertical
	 * middle, with the game-over text at size 15.
	 */
	private void DrawGameOver(Canvas canvas) {
		Resources res = MainForm.getContext().getResources(); 
		Paint pnt = new Paint();
		pnt.setColor(0xFFFFFFFF);
	    pnt.setStrokeWidth(0);
	    pnt.setStyle(Paint.Style.FILL); 
	    pnt.setTextAlign(Paint.Align.CENTER);		
        Typeface tf = Typeface.createFromAsset(MainForm.getContext().getAssets(), "fonts/123.ttf");
	    pnt.setTypeface(tf);		
	    Rect rect = new Rect();
	    rect.setEmpty();		
	    
		rect.left = FieldLeft();
		rect.right = rect.left + FieldWidth();
		rect.top = FieldTop() + FieldHeight()/2 - 50;
		rect.bottom = rect.top + 50;
		
		GradientDrawable mDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] { 0xFF666666, 0xFF333333, 0xFF222222, 0xFF000000 });
			mDrawable.setShape(GradientDrawable.RECTANGLE);
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
		mDrawable.setBounds(rect);
		setCornerRadii(mDrawable, 5,5,5,5);
		mDrawable.draw(canvas);
		Path ph = new Path();
		ph.reset();
		ph.moveTo(rect.left, rect.top+10);
		ph.lineTo(rect.right, rect.top+10);
	    pnt.setTextSize(15);
		canvas.drawTextOnPath(res.getString(R.string.promt_game_over), ph, 0, 10, pnt);
	}
		
	/**
	 * Only side cubes can be hit, and the first match wins. The bounds are strict, so a touch
	 * exactly on an edge pixel or on a field cell returns null.
	 */
	private Cube PointToCube(float AX, float AY) {
		Cube result = null;
		Rect rect = new Rect();
		for (int i = 0; i < SqListAround.size(); i++) {
			rect = SqListAround.get(i).GetSqRect();
			if (rect.left < AX && rect.right > AX && rect.top < AY && rect.bottom > AY) {
				result = SqListAround.get(i); break;
			}
		}
		return result;
	}
	/**
	 * Linear search on row, column and side; returns null if no side cube matches.
	 */
	private Cube GetAroundCube(int ARow, int ACol, Cube.CubePos ACubePos) {
		for(int i = 0; i < SqListAround.size(); i++) {
			Cube cb = SqListAround.get(i);
			if (cb.getCol() == ACol && cb.getRow() == ARow && cb.getSqPos() == ACubePos) { return cb; }
		}
		return null;
	}	
	/**
	 * Returns the 1-based field cell a side cube would occupy: one step short of the first
	 * occupied cell it meets on its row or column, scanning inward from its side. {0,0} means the
	 * whole line is empty. When the very first cell is taken, one slot is 0 for a top or left
	 * cube and SqFieldCount+1 for a bottom or right cube.
	 */
	private int[] GetAroundDest(Cube ACube) {
		int[] result = new int[] {0,0};
		boolean boolFlagBreak = false;
		for (int i = 1; i <= SqFieldCount; i++) {
			switch (ACube.getSqPos()) {
			case cpTop:
				// Scanning down a column, a blocker at row i makes the target i-1; e.g. column 4
				// with its first cube at row 6 gives {5,4}.
				if (SqListByMatrix[i-1][ACube.getCol()-1] != null) {
					result[0] = i-1; result[1] = ACube.getCol(); boolFlagBreak = true;
				}
				break;
			case cpBottom:
				if (SqListByMatrix[SqFieldCount-i][ACube.getCol()-1] != null) {
					// Scanning up from the bottom, a blocker in 1-based row SqFieldCount-i+1 makes
					// the target the row below it, SqFieldCount-i+2; e.g. SqFieldCount 10, i 1
					// gives row 11, off the field, which the caller rejects.
					result[0] = SqFieldCount-i+2; result[1] = ACube.getCol(); boolFlagBreak = true;
				}
				break;
			case cpLeft:
				if (SqListByMatrix[ACube.getRow()-1][i-1] != null) {
					result[0] = ACube.getRow(); result[1] = i-1; boolFlagBreak = true;
				}
				break;
			case cpRight:
				if (SqListByMatrix[ACube.getRow()-1][SqFieldCount-i] != null) {
					result[0] = ACube.getRow(); result[1] = SqFieldCount-i+2; boolFlagBreak = true;
				}
				break;
			}
			if (boolFlagBreak) { break; }
		}
		return result;
	}
	/**
	 * Works out where a moving cube stops. It walks from the cube's target cell in its direction
	 * of travel and stops next to the first cube that has settled there, meaning its after-move
	 * cell is that matrix cell. With no such cube it runs to the far edge. Matrix cubes heading
	 * elsewhere do not block. Top to bottom from row 3 with a settled cube at row 7: the check at
	 * i = 6 looks at row 7, so the result is row 6.
	 */
	private int[] GetFieldDest(Cube ACube) {
		int[] result = new int[2];
		switch (ACube.getSqMove()) {
		case cmTopToBottom:
			result[0] = SqFieldCount;
			result[1] = ACube.getColAfterMove();
			for (int i = ACube.getRowAfterMove(); i < SqFieldCount; i++) {
				Cube cbStop = SqListByMatrix[i][ACube.getColAfterMove()-1];
				
				if (cbStop != null && cbStop.getRowAfterMove() == i+1 
						&& cbStop.getColAfterMove() == ACube.getColAfterMove()) {
					result[0] = i; break;
				}
			}
			break;
		case cmBottomToTop:
			result[0] = 1;
			result[1] = ACube.getColAfterMove();
			// Bottom to top checks the row above each step; from row 8 with a settled cube at row
			// 4, i = 5 finds it and the cube stops at row 5.
			for (int i = ACube.getRowAfterMove(); i > 1; i--) {
				Cube cbStop = SqListByMatrix[i-2][ACube.getColAfterMove()-1];
				if (cbStop != null && cbStop.getRowAfterMove() == i-1 
						&& cbStop.getColAfterMove() == ACube.getColAfterMove()) {
					result[0] = i; break;
				}
			}
			break;
		case cmLeftToRight:
			result[0] = ACube.getRowAfterMove();
			result[1] = SqFieldCount;
			for (int i = ACube.getColAfterMove(); i < SqFieldCount; i++) {
				Cube cbStop = SqListByMatrix[ACube.getRowAfterMove()-1][i];
				if (cbStop != null && cbStop.getRowAfterMove() == ACube.getRowAfterMove() 
						&& cbStop.getColAfterMove() == i+1) {
					result[1] = i; break;
				}
			}
			break;
		case cmRightToLeft:
			result[0] = ACube.getRowAfterMove();
			result[1] = 1;
			for (int i = ACube.getColAfterMove(); i > 1; i--) {
				Cube cbStop = SqListByMatrix[ACube.getRowAfterMove()-1][i-2];
				if (cbStop != null && cbStop.getRowAfterMove() == ACube.getRowAfterMove() 
						&& cbStop.getColAfterMove() == i-1) {
					result[1] = i; break;
				}
			}
			break;
		}
		return result; 
	}
	/**
	 * Collects up to four neighbors around the cube's after-move cell, skipping any already in
	 * AExistsList. With AFlagOnlyMove, only cubes whose move is not cmSolid are kept. The order
	 * depends on the cube's own direction; top to bottom gives top, right, bottom, left. DoMoving
	 * handles its list from the front, so this order decides which neighbor moves first.
	 */
	public List<Cube> GetAllNear(Cube ACube, Boolean AFlagOnlyMove, List<Cube> AExistsList) {
		List<Cube> result = new ArrayList<Cube>();
		Cube cbNearLeft = null, cbNearRight = null, cbNearTop = null, cbNearBottom = null, cbNear = null;
			if (ACube.getColAfterMove() > 1) {
				cbNear = SqListByMatrix[ACube.getRowAfterMove()-1][ACube.getColAfterMove()-2];
				if (cbNear != null) {
					if (AFlagOnlyMove) {
						if (cbNear.getSqMove() != Cube.CubeMove.cmSolid &&
								!AExistsList.contains(cbNear))  { cbNearLeft = cbNear; }
					} else if (!AExistsList.contains(cbNear)) { cbNearLeft = cbNear; } 
				}
			}
			if (ACube.getColAfterMove() < SqFieldCount) {
				cbNear = SqListByMatrix[ACube.getRowAfterMove()-1][ACube.getColAfterMove()];
				if (cbNear != null) {
					if (AFlagOnlyMove) {
						if (cbNear.getSqMove() != Cube.CubeMove.cmSolid &&
								!AExistsList.contains(cbNear)) { cbNearRight = cbNear; }
					} else if (!AExistsList.contains(cbNear)) { cbNearRight = cbNear; } 
				}
			}
			if (ACube.getRowAfterMove() > 1) {
				cbNear = SqListByMatrix[ACube.getRowAfterMove()-2][ACube.getColAfterMove()-1];
				if (cbNear != null) {
					if (AFlagOnlyMove) {
						if (cbNear.getSqMove() != Cube.CubeMove.cmSolid &&
								!AExistsList.contains(cbNear)) { cbNearTop = cbNear; }
					} else if (!AExistsList.contains(cbNear)) { cbNearTop = cbNear; } 
				}
			}
			if (ACube.getRowAfterMove() < SqFieldCount) {
				cbNear = SqListByMatrix[ACube.getRowAfterMove()][ACube.getColAfterMove()-1];
				if (cbNear != null) {
					if (AFlagOnlyMove) {
						if (cbNear.getSqMove() != Cube.CubeMove.cmSolid &&
								!AExistsList.contains(cbNear)) { cbNearBottom = cbNear; }
					} else if (!AExistsList.contains(cbNear)) { cbNearBottom = cbNear; } 
				}
			}
			switch (ACube.getSqMove()) {
			case cmSolid:
				if (cbNearLeft != null) { result.add(cbNearLeft); }
				if (cbNearTop != null) { result.add(cbNearTop); }
				if (cbNearRight != null) { result.add(cbNearRight); }
				if (cbNearBottom != null) { result.add(cbNearBottom); }
				break;
			case cmTopToBottom:
				if (cbNearTop != null) { result.add(cbNearTop); }
				if (cbNearRight != null) { result.add(cbNearRight); }
				if (cbNearBottom != null) { result.add(cbNearBottom); }
				if (cbNearLeft != null) { result.add(cbNearLeft); }
				break;
			case cmBottomToTop:
				if (cbNearBottom != null) { result.add(cbNearBottom); }
				if (cbNearLeft != null) { result.add(cbNearLeft); }
				if (cbNearTop != null) { result.add(cbNearTop); }
				if (cbNearRight != null) { result.add(cbNearRight); }
				break;
			case cmLeftToRight:
				if (cbNearLeft != null) { result.add(cbNearLeft); }
				if (cbNearTop != null) { result.add(cbNearTop); }
				if (cbNearRight != null) { result.add(cbNearRight); }
				if (cbNearBottom != null) { result.add(cbNearBottom); }
				break;
			case cmRightToLeft:
				if (cbNearRight != null) { result.add(cbNearRight); }
				if (cbNearBottom != null) { result.add(cbNearBottom); }
				if (cbNearLeft != null) { result.add(cbNearLeft); }
				if (cbNearTop != null) { result.add(cbNearTop); }
				break;
			}
		return result;
	}
	/**
	 * DoBang(Cube) removes its argument from BangQueue first, so this loop ends even when no group
	 * forms.
	 */
	public void DoBang() {
		while (BangQueue.size() > 0) {
			DoBang(BangQueue.get(0));
		}
	}
	/**
	 * Breadth-first search over orthogonal same-colored neighbors at the cubes' current cells.
	 * TestList holds cubes still to expand, and BangList holds the whole group without repeats.
	 * Three or more cubes score 3 points per cube beyond two (3 gives 3, 5 gives 9). They are then
	 * removed and shown white, and DoMoving lets moving cubes next to them carry on.
	 */
	public void DoBang(Cube ACube) {
		List<Cube> BangList = new ArrayList<Cube>();
		List<Cube> TestList = new ArrayList<Cube>();
		Cube cbCurrent = null;
		Cube cbNear = null;
		if (BangQueue.contains(ACube)) { BangQueue.remove(ACube); }
		TestList.add(ACube);
		BangList.add(ACube);
		while (TestList.size() > 0) {
			cbCurrent = TestList.get(0);
			if (cbCurrent.getCol() > 1) {
				cbNear = SqListByMatrix[cbCurrent.getRow()-1][cbCurrent.getCol()-2];
				if (cbNear != null) {

					// A matching neighbor that is a field cube still in motion cancels the whole
					// check: nothing is removed or scored, and this cube has already left
					// BangQueue.
					if (cbNear.getSqPos() == Cube.CubePos.cpField && cbNear.getSqState() == Cube.CubeState.csMove) {
						if (cbCurrent.getSqColor() == cbNear.getSqColor()) { return; }
					}

					if (cbCurrent.getSqColor() == cbNear.getSqColor() && !BangList.contains(cbNear)) {
						BangList.add(cbNear); TestList.add(cbNear);
					}
				}
			}
			if (cbCurrent.getCol() < SqFieldCount) {
				cbNear = SqListByMatrix[cbCurrent.getRow()-1][cbCurrent.getCol()];
				if (cbNear != null) {

					if (cbNear.getSqPos() == Cube.CubePos.cpField && cbNear.getSqState() == Cube.CubeState.csMove) {
						if (cbCurrent.getSqColor() == cbNear.getSqColor()) { return; }
					}
					if (cbCurrent.getSqColor() == cbNear.getSqColor() && !BangList.contains(cbNear)) {
						BangList.add(cbNear); TestList.add(cbNear);
					}
				}
			}
			if (cbCurrent.getRow() > 1) {

				cbNear = SqListByMatrix[cbCurrent.getRow()-2][cbCurrent.getCol()-1];
				if (cbNear != null) {
					if (cbNear.getSqPos() == Cube.CubePos.cpField && cbNear.getSqState() == Cube.CubeState.csMove) {
						if (cbCurrent.getSqColor() == cbNear.getSqColor()) { return; }
					}

					if (cbCurrent.getSqColor() == cbNear.getSqColor() && !BangList.contains(cbNear)) {
						BangList.add(cbNear); TestList.add(cbNear);
					}
				}
			}
			if (cbCurrent.getRow() < SqFieldCount) {
				cbNear = SqListByMatrix[cbCurrent.getRow()][cbCurrent.getCol()-1];
				if (cbNear != null) {

					if (cbNear.getSqPos() == Cube.CubePos.cpField && cbNear.getSqState() == Cube.CubeState.csMove) {
						if (cbCurrent.getSqColor() == cbNear.getSqColor()) { return; }
					}
					if (cbCurrent.getSqColor() == cbNear.getSqColor() && !BangList.contains(cbNear)) {
						BangList.add(cbNear); TestList.add(cbNear);
					}
				}
			}
			TestList.remove(0);
		}
		if (BangList.size() >= 3) {			
			switch (BangList.size()) {
			case 3: Points += 3; break;
			case 4: Points += 6; break;
			case 5: Points += 9; break;
			case 6: Points += 12; break;
			case 7: Points += 15; break;
			}
			// cpDeletedWhite makes DrawNeedField paint each removed cube once more before turning
			// it into cpDeleted and erasing it.
			for (int i = 0; i < BangList.size(); i++) {
				DoDelete(BangList.get(i), Cube.CubePos.cpDeletedWhite);
			}
			PlaySound(soundBang);
			FlagPointsChanged = true;
			DrawQueue.addAll(BangList);
			DoMoving(BangList);
		}
	}

	/**
	 * The matrix cell is cleared only if this cube is the one stored at its after-move cell, so
	 * another cube already there stays in place. The position given here decides how DrawNeedField
	 * paints the cube.
	 */
	private void DoDelete(Cube ACube, Cube.CubePos ACubePos) {
		if (ACube.equals(SqListByMatrix[ACube.getRowAfterMove()-1][ACube.getColAfterMove()-1])) {
			SqListByMatrix[ACube.getRowAfterMove()-1][ACube.getColAfterMove()-1] = null;
		}
		SqListField.remove(ACube);
		if (BangQueue.contains(ACube)) { BangQueue.remove(ACube); }
		if (LastColRowQueue.contains(ACube)) { LastColRowQueue.remove(ACube); }
		ACube.setSqPos(ACubePos);
	}
	/**
	 * First gathers the moving neighbors of every removed cube, each only once. Each worklist cube
	 * that gets a new destination adds its own moving neighbors, gathered around its old cell
	 * before MoveTo, and so starts a chain. A cube whose destination equals its target is simply
	 * dropped.
	 */
	private void DoMoving(List<Cube> ABangList) {
		List<Cube> cbNearList = new ArrayList<Cube>();
		int [] intDest;
		for (int i = 0; i < ABangList.size(); i++) {
			Cube cbCurrent = ABangList.get(i);
			cbNearList.addAll(GetAllNear(cbCurrent, true, cbNearList));
		}
		while (cbNearList.size() > 0) {
			Cube cbCurrent = cbNearList.get(0);
			intDest = GetFieldDest(cbCurrent);				
			if (intDest[0] != cbCurrent.getRowAfterMove() || intDest[1] != cbCurrent.getColAfterMove() ) {
				cbNearList.addAll(GetAllNear(cbCurrent, true, cbNearList));
				cbCurrent.MoveTo(intDest[0], intDest[1]);
				AddToDrawQueue(cbCurrent);
			}
			cbNearList.remove(cbCurrent);
		}

	}
	/**
	 * Launches a touched side cube into the field. Only a depth-1 cube whose entry cell is empty
	 * starts moving. It becomes a field cube at the edge cell, the depth-2 cube behind it steps to
	 * depth 1, and a new random cube fills depth 2. The snapshot is saved before any of this, so
	 * undo returns to the board as it was before the touch.
	 */
	private void DoSelectAroundCube(Cube ACube) {
		Cube.CubeMove cmMove = Cube.CubeMove.cmSolid; 
		Cube cbArr = null; Cube cbNewArr = null;
		int[] intFirstFree = GetAroundDest(ACube);
		// A zero in either slot means the line has no occupied cell or the entry cell is taken; a
		// bottom or right cube whose entry cell is taken gets one past the field instead. Either
		// way the touch is ignored and no undo state is saved.
		if (intFirstFree[0] == 0 || intFirstFree[1] == 0
				|| intFirstFree[0] > SqFieldCount || intFirstFree[1] > SqFieldCount) { return; } else {
			
			DoForUndo();

			if (ACube.getSqPos() == Cube.CubePos.cpLeft && ACube.getCol() == 1 
					&& SqListByMatrix[ACube.getRow()-1][0] == null) { cmMove = Cube.CubeMove.cmLeftToRight;
			// From here ACube's row and column are field coordinates; a right-side cube enters at
			// column SqFieldCount, a bottom one at row SqFieldCount.
			ACube.setCol(1); cbArr = GetAroundCube(ACube.getRow(), 2, Cube.CubePos.cpLeft); cbArr.setCol(1);
			cbNewArr = new Cube(GetNewColor(getNumColors()), 
					Cube.CubeMove.cmSolid, ACube.getSqPos(), 2, cbArr.getRow(),this);
			}
			if (ACube.getSqPos() == Cube.CubePos.cpRight && ACube.getCol() == 1 
					&& SqListByMatrix[ACube.getRow()-1][SqFieldCount-1] == null) { cmMove = Cube.CubeMove.cmRightToLeft;
			ACube.setCol(SqFieldCount); cbArr = GetAroundCube(ACube.getRow(), 2, Cube.CubePos.cpRight); cbArr.setCol(1);
			cbNewArr = new Cube(GetNewColor(getNumColors()), 
					Cube.CubeMove.cmSolid, ACube.getSqPos(), 2, cbArr.getRow(), this);
			}
			if (ACube.getSqPos() == Cube.CubePos.cpTop && ACube.getRow() == 1 
					&& SqListByMatrix[0][ACube.getCol()-1] == null) { cmMove = Cube.CubeMove.cmTopToBottom;
			ACube.setRow(1); cbArr = GetAroundCube(2, ACube.getCol(), Cube.CubePos.cpTop); cbArr.setRow(1);
			cbNewArr = new Cube(GetNewColor(getNumColors()), 
					Cube.CubeMove.cmSolid, ACube.getSqPos(), cbArr.getCol(), 2, this);
			}
			if (ACube.getSqPos() == Cube.CubePos.cpBottom && ACube.getRow() == 1 
					&& SqListByMatrix[SqFieldCount-1][ACube.getCol()-1] == null) { cmMove = Cube.CubeMove.cmBottomToTop;
			ACube.setRow(SqFieldCount); cbArr = GetAroundCube(2, ACube.getCol(), Cube.CubePos.cpBottom); cbArr.setRow(1);
			cbNewArr = new Cube(GetNewColor(getNumColors()), 
					Cube.CubeMove.cmSolid, ACube.getSqPos(), cbArr.getCol(), 2, this);
			}
			if (cmMove != Cube.CubeMove.cmSolid) {
				ACube.setSqMove(cmMove); ACube.setSqPos(Cube.CubePos.cpField);
				// Previous and next move cells start at the entry cell, and DrawNeedField erases
				// them as the cube advances.
				ACube.setColMovePrev(ACube.getCol()); ACube.setColMoveNext(ACube.getCol());
				ACube.setRowMovePrev(ACube.getRow()); ACube.setRowMoveNext(ACube.getRow());
				// The cube leaves the side list before it joins the field, so it is counted once.
				// The new cube keeps the side count at SqFieldCount*SqAroundCount*4.
				SqListAround.remove(ACube); AddSqToField(ACube);
				ACube.MoveTo(intFirstFree[0], intFirstFree[1]);
				SqListAround.add(cbNewArr);

				DrawQueue.add(ACube);
				DrawQueue.add(cbArr);
				DrawQueue.add(cbNewArr);
				
				PlaySound(soundSelect);
			}
			SetGameState(GameState.gsCompute);
		}

	}
	
	public void DoTestLastRowCol() {
		while (LastColRowQueue.size() > 0) {
			DoTestLastRowCol(LastColRowQueue.get(0));
		}
	}
	/**
	 * A cube that crosses the whole field, e.g. left to right up to column SqFieldCount, leaves it
	 * and joins the opposite side at depth 1 with its own color. That side's depth-2 cube is
	 * dropped and its depth-1 cube moves back to depth 2. The depth-2 cube must be removed before
	 * the other is renumbered, or GetAroundCube could find two depth-2 cubes.
	 */
	public void DoTestLastRowCol(Cube ACube) {

		if (LastColRowQueue.contains(ACube)) { LastColRowQueue.remove(ACube); }
		Cube cbArr = null; Cube cbNewArr = null; 
		if (ACube.getSqMove() == Cube.CubeMove.cmLeftToRight && ACube.getCol() == SqFieldCount) {
			SqListAround.remove(GetAroundCube(ACube.getRow(), 2, Cube.CubePos.cpRight));
			cbArr = GetAroundCube(ACube.getRow(), 1, Cube.CubePos.cpRight);
			cbArr.setCol(2);
			DoDelete(ACube, Cube.CubePos.cpDeleted);
			cbNewArr = new Cube(ACube.getSqColor(), 
					Cube.CubeMove.cmSolid, Cube.CubePos.cpRight, 1, ACube.getRow(), this);
			SqListAround.add(cbNewArr);
			DrawQueue.add(cbArr);
			DrawQueue.add(cbNewArr);
			DrawQueue.add(ACube);
		}
		if (ACube.getSqMove() == Cube.CubeMove.cmRightToLeft && ACube.getCol() == 1) {
			SqListAround.remove(GetAroundCube(ACube.getRow(), 2, Cube.CubePos.cpLeft));
			cbArr = GetAroundCube(ACube.getRow(), 1, Cube.CubePos.cpLeft);
			cbArr.setCol(2);
			DoDelete(ACube, Cube.CubePos.cpDeleted);
			cbNewArr = new Cube(ACube.getSqColor(), 
					Cube.CubeMove.cmSolid, Cube.CubePos.cpLeft, 1, ACube.getRow(), this);
			SqListAround.add(cbNewArr);
			DrawQueue.add(cbArr);
			DrawQueue.add(cbNewArr);
			DrawQueue.add(ACube);
		}
		if (ACube.getSqMove() == Cube.CubeMove.cmTopToBottom && ACube.getRow() == SqFieldCount) {
			SqListAround.remove(GetAroundCube(2, ACube.getCol(), Cube.CubePos.cpBottom));
			cbArr = GetAroundCube(1, ACube.getCol(), Cube.CubePos.cpBottom);	cbArr.setRow(2);
			DoDelete(ACube, Cube.CubePos.cpDeleted); 
			cbNewArr = new Cube(ACube.getSqColor(), 
					Cube.CubeMove.cmSolid, Cube.CubePos.cpBottom, ACube.getCol(), 1, this);
			SqListAround.add(cbNewArr);
			DrawQueue.add(cbArr);
			DrawQueue.add(cbNewArr);
			DrawQueue.add(ACube);
		}
		if (ACube.getSqMove() == Cube.CubeMove.cmBottomToTop && ACube.getRow() == 1) {
			SqListAround.remove(GetAroundCube(2, ACube.getCol(), Cube.CubePos.cpTop));
			cbArr = GetAroundCube(1, ACube.getCol(), Cube.CubePos.cpTop);	cbArr.setRow(2);
			DoDelete(ACube, Cube.CubePos.cpDeleted);
			cbNewArr = new Cube(ACube.getSqColor(), 
					Cube.CubeMove.cmSolid, Cube.CubePos.cpTop, ACube.getCol(), 1, this);
			SqListAround.add(cbNewArr);
			DrawQueue.add(cbArr);
			DrawQueue.add(cbNewArr);
			DrawQueue.add(ACube);
		}		
	}

	/**
	 * Saves the current game as the undo point. The first save since undo was last disabled turns
	 * undo on and flags the panels, so the undo label is repainted white.
	 */
	private void DoForUndo() {
		SharedPreferences.Editor editorPref = ((Activity)MainForm.getContext()).getPreferences(Activity.MODE_PRIVATE).edit();
		SaveState(editorPref); editorPref.commit(); 
		
		if (!FlagEnabledUndo) { 
			FlagPointsChanged = true; FlagEnabledUndo = true;
		}
	}
	
	/**
	 * Undo is a single step: it is disabled again before the saved game is reloaded. RestoreState
	 * clears FlagDrawed, so the next Draw repaints everything.
	 */
	public void DoUndo() {

			FlagEnabledUndo = false;
			
			SharedPreferences pref = ((Activity)MainForm.getContext()).getPreferences(Activity.MODE_PRIVATE);
			RestoreState(pref);

			SetGameState(GameState.gsWaitForUser);
	}

	/**
	 * Treats the context as an Activity and opens its options menu; any exception is ignored.
	 */
	public void DoMenu() {

		try {
			((Activity)MainForm.getContext()).openOptionsMenu();
		} catch (Exception e) {
			e.getMessage();
		}

	}
	
	/**
	 * The next pass of run rebuilds level 1 of the current set.
	 */
	public void DoNewGame() {
		Points = 0;
		Level = 1;
		SetGameState(GameState.gsInitLevel);
	}

	/**
	 * Full volume on both channels, priority 1, no loop and normal rate; nothing plays while sound
	 * is off.
	 */
	public void PlaySound(int ASound) {
		if (FlagSound) {
            soundPool.play(ASound, 1, 1, 1, 0, 1.0f);
		}
	}

	/**
	 * GradientDrawable takes eight values: x and y radii for the top-left, top-right, bottom-right
	 * and bottom-left corners.
	 */
	public static void setCornerRadii(GradientDrawable drawable, float r0, float r1, float r2, float r3) {
		drawable.setCornerRadii(new float[]{r0,r0,r1,r1,r2,r2,r3,r3});
	}	
	
	
	/**
	 * gsCompute work starts only after the first full draw, so cachedBitmap exists. Each pass
	 * checks edge exits, then groups. Level completion and game over are tested only once
	 * DrawQueue is empty, meaning every animation has finished. The state falls back to
	 * gsWaitForUser only if neither test changed it.
	 */
	@Override
	public void run() {
		while (this.mState != GameState.gsStoped)
		{
			if (this.mState != GameState.gsPaused) {
				if (this.mState == GameState.gsInitLevel) {
					InitLevel(MainLevel, Level);
					// Queues every starting cube, so groups already in the layout are removed
					// before the user plays.
					BangQueue.addAll(SqListField);
					SetGameState(GameState.gsCompute);
				} else if (this.mState == GameState.gsUndo) {
					DoUndo();	
				} else if (this.mState == GameState.gsUserTouch) {
					DoSelectAroundCube(cubeSelected);
					SetGameState(GameState.gsCompute);
				} else if (this.mState == GameState.gsCompute) {
					if (FlagDrawed) {
						DoTestLastRowCol();
						DoBang();
						if (DrawQueue.size() == 0) {
						TestLevelCompleted();
						TestGameOver();
						if (mState.equals(GameState.gsCompute)) { SetGameState(GameState.gsWaitForUser); }
						}
					}
				}
				Draw();
			}
	    }
	}
	/**
	 * Sleeps 10 ms on each pass, which paces the loop. An incremental draw happens only after a
	 * full one, outside game over, and when cubes are queued; otherwise a new cached bitmap is
	 * built and fully painted. Any exception ends the pass quietly, and a canvas that was locked
	 * is always posted in finally.
	 */
	public void Draw() {
		Canvas canvas = null;
		try {
			sleep(10);
			if (FlagDrawed && mState != GameState.gsGameOver) {
				if (DrawQueue.size() > 0) {
					canvas = mSurfaceHolder.lockCanvas();
					synchronized (mSurfaceHolder)
					{
						Canvas cacheCanvas = new Canvas(cachedBitmap);
						DrawNeedField(cacheCanvas);
						canvas.drawBitmap(cachedBitmap, 0, 0, new Paint());
					}
				}
			} else {
				// full redraw into a fresh cache bitmap
				canvas = mSurfaceHolder.lockCanvas();
				synchronized (mSurfaceHolder)
				{
			 	cachedBitmap = Bitmap.createBitmap(ScreenWidth, ScreenHeight, Bitmap.Config.ARGB_8888);
					Canvas cacheCanvas = new Canvas(cachedBitmap);
					DrawSqField(cacheCanvas);
					canvas.drawBitmap(cachedBitmap, 0, 0, new Paint());
				}
				FlagDrawed = true;
			}
		} catch(Exception e) {
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * A side cube is accepted only when no drawing is pending. The undo area is the right third of
	 * the bottom panel and counts only while undo is enabled; the menu area is the left
	 * two-thirds. Without a bottom panel both rectangles have bottom above top, so contains never
	 * matches. Any other touch sets gsWaitForUser, and the event is always reported as handled.
	 */
	public boolean doOnTouch(MotionEvent event) {
		Cube cb = PointToCube(event.getX(),event.getY()); 
		Rect rectUndo = new Rect();	Rect rectMenu = new Rect();
		rectUndo.left = Margin(); rectUndo.right = ScreenWidth - Margin();
		rectUndo.top = FieldTop() + FieldHeight() + TopAroundHeight() + 1;
		rectUndo.bottom = rectUndo.top + BottomPanelMargin() - 1;		
		rectUndo.left = rectUndo.width()*2/3 + 5;
		rectMenu.left = Margin(); rectMenu.right = ScreenWidth - Margin();
		rectMenu.top = FieldTop() + FieldHeight() + TopAroundHeight() + 1;
		rectMenu.bottom = rectMenu.top + BottomPanelMargin() - 1;		
		rectMenu.right = rectMenu.width()*2/3;
		
		if (cb != null && DrawQueue.size() == 0) {
			cubeSelected = cb;
			SetGameState(GameState.gsUserTouch);
		} 
		else if (rectUndo.contains(Math.round(event.getX()), Math.round(event.getY())) && FlagEnabledUndo) { 
			SetGameState(GameState.gsUndo);
		}
		else if (rectMenu.contains(Math.round(event.getX()), Math.round(event.getY()))) { 
			DoMenu();
			SetGameState(GameState.gsWaitForUser);
		}
		else {
			SetGameState(GameState.gsWaitForUser);
		}
		return true;
	}
	
	public void DoStart() {
		start();
	}
	
	/**
	 * The loop exits after finishing its current pass.
	 */
	public void DoStop() {
		SetGameState(GameState.gsStoped);
	}
	
	public void DoPause() {
		SetGameState(GameState.gsPaused);
	}
	
	/**
	 * If the board is full, TestGameOver leaves the state at gsGameOver; otherwise the screen is
	 * fully repainted and computing resumes.
	 */
	public void DoResume() {		
		if (!TestGameOver()) {
		FlagDrawed = false;	
		SetGameState(GameState.gsCompute);
		}
	}
	
	/**
	 * Writes the settings and each cube's string form, keyed by its list index, to the selected
	 * profile through DataAccess. The side-cube count is not stored; RestoreState expects exactly
	 * SqFieldCount*SqAroundCount*4 of them.
	 */
	public void SaveState(SharedPreferences.Editor APref) {
		
		DataAccess da = new DataAccess(MenuForm.getContext());
		ProfileEntity currProfile = da.getSelectedProfile();
		List<ProfileOptionsEntity> pos = new ArrayList<ProfileOptionsEntity>();
		
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "MainLevel", String.valueOf(MainLevel), "int"));
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "Level", String.valueOf(Level), "int"));			
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "Points", String.valueOf(Points), "int"));
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "NumColors", String.valueOf(NumColors), "int"));
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "SqFieldCount", String.valueOf(SqFieldCount), "int"));
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "Sound", getFlagSound() ? "1" : "0", "int"));
		
		pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), "SqListField_Size", String.valueOf(SqListField.size()), "int"));			
		for (int i = 0; i < SqListField.size(); i++) {
			pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), 
						"SqListField_Cube"+Integer.toString(i), SqListField.get(i).SaveToString(), "string"));			
		}
		
		for (int i = 0; i < SqListAround.size(); i++) {
			pos.add(new ProfileOptionsEntity(currProfile.IdProfile(), 
					"SqListAround_Cube"+Integer.toString(i), SqListAround.get(i).SaveToString(), "string"));			
		}
		
		da.setProfileOptions(pos);				

	}

	/**
	 * Clears all queues, lists and matrix cells, then reloads the settings with defaults for
	 * missing values. Cubes are read back only when the saved field count is above zero. Returns
	 * true only for a non-empty field, a full set of side cubes (80 for 10 cells) and a board that
	 * is not over; that last test may itself set gsGameOver.
	 */
	public boolean RestoreState(SharedPreferences APref) {
		
		boolean result = false;
		FlagDrawed = false;
		DrawQueue.clear();
		BangQueue.clear();
		LastColRowQueue.clear();
		SqListAround.clear(); SqListField.clear();
		for (int i = 0; i < SqFieldCount; i++) {
			for (int j = 0; j < SqFieldCount; j++) {
				SqListByMatrix[i][j] = null; 
			}
		}

		DataAccess da = new DataAccess(MenuForm.getContext());
		MainLevel = da.getProfileOptionInt("MainLevel", 1);
		Level = da.getProfileOptionInt("Level", 1);
		Points = da.getProfileOptionInt("Points", 0);		
		setNumColors(da.getProfileOptionInt("NumColors", 8));	
		setSqFieldCount(da.getProfileOptionInt("SqFieldCount", getSqFieldCount()));
		setFlagSound(da.getProfileOptionBool("Sound", true));
		
		int intValue = da.getProfileOptionInt("SqListField_Size", 0);
		if (intValue > 0)  {
			for (int i = 0; i < intValue; i++) {
				String strValue = da.getProfileOptionString("SqListField_Cube"+Integer.toString(i), null);
				if (strValue != null) {
					AddSqToField(new Cube(strValue, this));												
				}
			}
			for (int i = 0; i < SqFieldCount*SqAroundCount*4; i++) {
				String strValue = da.getProfileOptionString("SqListAround_Cube"+Integer.toString(i), null);
				if (strValue != null) {
					SqListAround.add(new Cube(strValue, this));									
				}
			}
		}
		if (intValue > 0 && SqListAround.size() == SqFieldCount*SqAroundCount*4) { result = true; }
		if (result) { if (TestGameOver()) { result = false; }	}
		
		return result;
	}

	/**
	 * Skips duplicates, so a cube is painted at most once per DrawNeedField pass even when several
	 * steps queue it.
	 */
	public void AddToDrawQueue(Cube ACube) {
		
		if (!DrawQueue.contains(ACube)) { DrawQueue.add(ACube); }
		
	}
	
}
