/*
 * A coloured tile that sits on the playing field or in one of four side panels, saves itself to a
 * semicolon string and slides cell by cell toward a target. MoveTo sets the target and updates the
 * shared GameManager.SqListByMatrix occupancy grid. Each later GetSqRect call, made by the draw
 * methods once per frame, both returns the pixel rectangle and advances the slide by one tick.
 * Before each cell step it checks the neighbouring cell through GetFromDrawQueue. On arrival or
 * when blocked it calls DoStop, which puts the cube back in the grid and feeds the GameManager
 * queues and sound.
 */
package schiff.games.smartbricks;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

public class Cube
{

	 /**
	  * SaveToString writes each value's ordinal and the restore constructor reads it back by
	  * index, so reordering or inserting values changes the meaning of saved strings.
	  */
	 public enum CubeColor {
		ccYellow, 
		ccBlue, 
		ccRed, 
		ccBrown, 
		ccGreen, 
		ccPink, 
		ccGrey, 
		ccSea, 
		ccOrange
	}

	 /**
	  * Saved by ordinal like CubeColor. MoveTo uses the four directional values to spot a target
	  * on the far field edge, and DrawArrow draws a matching arrow; cmSolid gets no arrow.
	  */
	 public enum CubeMove {
		 cmSolid, 
		 cmLeftToRight, 
		 cmTopToBottom, 
		 cmRightToLeft, 
		 cmBottomToTop
	 };

	 /**
	  * Saved by ordinal. In GetSqRect, cpField and cpDeletedWhite use the field cell rectangle,
	  * the four side values are computed inline, and cpDeleted yields an empty rectangle.
	  */
	 public enum CubePos {
		 cpField, 
		 cpLeft, 
		 cpTop, 
		 cpRight, 
		 cpBottom, 
		 cpDeleted, 
		 cpDeletedWhite
	 }

	 /**
	  * MoveTo sets csMove and DoStop returns the cube to csSolid; every constructor starts solid.
	  */
	 public enum CubeState {
		 csMove, 
		 csSolid
	 }
	 private CubeMove SqMove;
	 
	 private CubePos SqPos;
	 
	 private CubeState SqState;
	 
	/**
	 * Col and Row are 1-based: the grid is always indexed at [Row-1][Col-1].
	 */
	private int Col;


	private int Row;
	
	private GameManager mGameManager;
	
	 public CubeColor SqColor;
	 
	public CubeColor getSqColor() {
		return SqColor;
	}


	public CubeMove getSqMove() {
		return SqMove;
	}


	public void setSqMove(CubeMove aValue) {
		if( aValue !=  SqMove )
			SqMove =  aValue;		
	}


	public CubePos getSqPos() {
		return SqPos;
	}


	public void setSqPos(CubePos aValue) {
		if( aValue !=  SqPos )
			 SqPos =  aValue;
	}


	public CubeState getSqState() {
		return SqState;
	}


	public int getCol() {
		return Col;
	}


    /**
     * While moving this returns the reserved target, which lets DoStop clear the grid cell that
     * MoveTo claimed.
     */
    public int getColAfterMove() {
        if(SqState == CubeState.csMove)
            return DestCol;
        else
        return Col;
    }

	public void setCol(int aValue) {
		if( aValue !=  Col )
		{
		 if( SqPos == CubePos.cpField) {
		 }
         Col =  aValue;
				
		}
	}


	public int getRow() {
		return Row;
	}


    public int getRowAfterMove() {
        if(SqState == CubeState.csMove)
            return DestRow;
        else
            return Row;
    }
    
	public void setRow(int aValue) {
		if( aValue !=  Row )
		{
			if( SqPos == CubePos.cpField) {
			}
		  Row =  aValue;				
		}
	}

	/**
	 * The Prev and Next cell pairs hold the cell being left and the cell being entered during a
	 * step. GetFromDrawQueue matches either one, so during a step a moving cube counts as filling
	 * both cells.
	 */
	private int ColMovePrev;
	
	private int ColMoveNext;
	
	private int RowMovePrev;
	
	private int RowMoveNext;
	
	/**
	 * GetSqRect both fills and returns this rectangle; during a slide it carries the pixel offset
	 * for the current tick.
	 */
	public Rect rectLastDraw;
	

	
	/**
	 * Ticks done in the current one-cell step, from 0 to StepMove. It is public so that a
	 * following cube can check whether the cube ahead has started moving.
	 */
	public int DeltaMove;
	
	/**
	 * Target cell while moving; DoStop resets it to 0.
	 */
	private  int DestCol;
	
	private  int DestRow;
	
	
	public int getColMovePrev() {
		return ColMovePrev;
	}


	public void setColMovePrev(int aValue) {
		if( aValue != ColMovePrev )
			ColMovePrev =  aValue;
	}


	public int getColMoveNext() {
		return ColMoveNext;
	}

	public void setColMoveNext(int aValue) {
		if( aValue != ColMoveNext ) {
			ColMoveNext =  aValue;
		}
	}


	public int getRowMovePrev() {
		return RowMovePrev;
	}


	public void setRowMovePrev(int aValue) {
		if( aValue != RowMovePrev) {
			RowMovePrev =  aValue;			
		}
	}


	public int getRowMoveNext() {
		return RowMoveNext;
	}

	
	public void setRowMoveNext(int aValue) {
		if( aValue !=  RowMoveNext)	 {
			RowMoveNext =  aValue;
		}
	}
	 
	/**
	 * The copy keeps colour, direction, panel position and cell, and the union into a fresh empty
	 * Rect takes over the source bounds. Any slide in progress is dropped, because state, target
	 * and tick count start from zero.
	 */
	public Cube(Cube ACube)
	{
		mGameManager = ACube.mGameManager;
		SqColor = ACube.getSqColor();
		SqMove = ACube.getSqMove();
		SqPos = ACube.getSqPos();
		SqState = CubeState.csSolid;
		rectLastDraw = new Rect();
		rectLastDraw.union(ACube.rectLastDraw);

		Col = ACube.getCol();
		Row = ACube.getRow();
		
		ColMovePrev = Col;
		ColMoveNext = Col;
		RowMovePrev = Row;
		RowMoveNext = Row;
		
		DestCol = 0;
		DestRow = 0;
		DeltaMove = 0;
		
	}
		
 
		
	/**
	 * Ticks per cell. Each tick shifts the cube by SqSide/StepMove pixels, using integer division.
	 * For example, with SqSide 52 the step is 10 px per tick, so after tick 4 the cube is 40 px
	 * along, and on tick 5 it snaps to the next cell.
	 */
	static public final int StepMove = 5;

    public Cube(CubeColor AColor, CubeMove AMove, CubePos APos, int ACol, int ARow,
    			GameManager AGameManager)
    {
		mGameManager = 	AGameManager;
		SqColor = AColor;
		SqMove = AMove;
		SqPos = APos;
		SqState = CubeState.csSolid;
		
		rectLastDraw = new Rect();

		Col = ACol;
		Row = ARow;
		
		ColMovePrev = Col;
		ColMoveNext = Col;
		RowMovePrev = Row;
		RowMoveNext = Row;
		
		DestCol = 0;
		DestRow = 0;
		DeltaMove = 0;
	   }

    /**
     * Fields come in the order row;col;color;move;pos, as SaveToString writes them. split drops
     * the empty piece after the trailing ';', which leaves five entries. Too few entries or a
     * non-number throws.
     */
    public Cube(String ARestoreString, GameManager AGameManager)
	{
		String [] arrParam = ARestoreString.split("\\;");
				
		mGameManager = AGameManager;
		SqColor = CubeColor.values()[Integer.parseInt(arrParam[2])];
		SqMove = CubeMove.values()[Integer.parseInt(arrParam[3])];
		SqPos = CubePos.values()[Integer.parseInt(arrParam[4])];
		SqState = CubeState.csSolid;
		
		rectLastDraw = new Rect();

		Col = Integer.parseInt(arrParam[1]);
		Row = Integer.parseInt(arrParam[0]);		
		
		ColMovePrev = Col;
		ColMoveNext = Col;
		RowMovePrev = Row;
		RowMoveNext = Row;
		
		DestCol = 0;
		DestRow = 0;
		DeltaMove = 0;
	}

    /**
     * Example: row 3, col 4, ccBlue, cmLeftToRight, cpField gives "3;4;1;1;0;".
     */
    public String SaveToString()
     {
    	String result = "";
        result = result+ Integer.toString(getRow())+";";
        result = result+Integer.toString(getCol())+";";
        result = result+Integer.toString(getSqColor().ordinal())+";";
		result = result+Integer.toString(getSqMove().ordinal())+";";
        result = result+Integer.toString(getSqPos().ordinal())+";";

        return result;
     }


    /**
     * This is not a pure getter. For a moving cube each call is one animation tick that can change
     * Row or Col, the grid and the GameManager queues.
     */
    public Rect GetSqRect()
    {

	
		// Cleared first, so a cpDeleted cube returns an empty rectangle and is not drawn.
		rectLastDraw.setEmpty();
	    switch(SqPos)
	    {
	      case cpField: 	
			rectLastDraw = mGameManager.GetSqRect(getRow(), getCol());
	      break;
	      case cpDeletedWhite: 	
	  		rectLastDraw = mGameManager.GetSqRect(getRow(), getCol());
	      break;
	      // Left panel columns count outward from the field. Example with Margin 8 and SqSide 40,
	      // no FlagHalf: Col 1 spans 48..88 and Col 2 spans 8..48. With FlagHalf, Col 2 becomes a
	      // half-width strip at 8..28 and Col 1 spans 28..68.
	      case cpLeft: 	
				if(mGameManager.FlagHalf) {
					if(Col == 2) {
						rectLastDraw.left = mGameManager.Margin();
						rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide()/2;
					}
					else {
							rectLastDraw.left = mGameManager.Margin()+(mGameManager.SqSide()/2)+mGameManager.SqSide()*(2-Col-1);
							rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
					}
				}
				else {
						rectLastDraw.left = mGameManager.Margin()+mGameManager.SqSide()*(2-Col);
						rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
				}

				// The extra (Row-1) adds one pixel per earlier row. For example, Row 3 with SqSide
				// 40 gives FieldTop+82.
				rectLastDraw.top = mGameManager.FieldTop()+mGameManager.SqSide()*(Row-1)+(Row-1);
 				rectLastDraw.bottom = rectLastDraw.top+mGameManager.SqSide();
	      break;
	      // Col 1 starts at the field's right edge. With FlagHalf, Col 2 is a half-width strip one
	      // square further out.
	      case cpRight: 	
	    	  	if(mGameManager.FlagHalf) {
					if(Col == 2) {
		      			rectLastDraw.left = mGameManager.FieldLeft()+mGameManager.FieldWidth()+mGameManager.SqSide()*1;
						rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide()/2;
					}
					else {
							rectLastDraw.left = mGameManager.FieldLeft()+mGameManager.FieldWidth()+mGameManager.SqSide()*(Col-1);
							rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
					}
				}
				else {
						rectLastDraw.left = mGameManager.FieldLeft()+mGameManager.FieldWidth()+mGameManager.SqSide()*(Col-1);
						rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
				}

 				rectLastDraw.top = mGameManager.FieldTop()+mGameManager.SqSide()*(Row-1)+(Row-1);
 				rectLastDraw.bottom = rectLastDraw.top+mGameManager.SqSide();
	    	
	      break;
	      // Top panel rows count upward from the field: Row 2 sits at Margin+TopPanelMargin and
	      // Row 1 sits one square lower. Columns use the same one-pixel gap per column as the
	      // field.
	      case cpTop: 	
	
  				rectLastDraw.top = mGameManager.Margin()+mGameManager.TopPanelMargin()+mGameManager.SqSide()*(2-Row);
  				rectLastDraw.bottom = rectLastDraw.top+mGameManager.SqSide();

	      		rectLastDraw.left = mGameManager.FieldLeft()+mGameManager.SqSide()*(Col-1)+(Col-1);
	      		rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
      	  
	      break;
	      // Bottom panel Row 1 starts right at the field's bottom edge.
	      case cpBottom: 	
	
	    	  	rectLastDraw.top = mGameManager.FieldTop()+mGameManager.FieldHeight()+mGameManager.SqSide()*(Row-1);
	    	  	rectLastDraw.bottom = rectLastDraw.top+mGameManager.SqSide();

	    	  	rectLastDraw.left = mGameManager.FieldLeft()+mGameManager.SqSide()*(Col-1)+(Col-1);
	    	  	rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
	      break;
	      case cpDeleted: 	
	
	      break;
    }
	

    // A cube whose target equals its current cell, for example after MoveTo to its own cell, stops
    // at once with bang, queue entry and sound.
    if(SqState==CubeState.csMove) // конец движения
  		if((getCol()==DestCol) && (getRow()==DestRow)) {
 			DoStop(true,true, true);
		}
    	else {
    	 // The neighbour check below runs only when DeltaMove becomes 1, which is at the start of
    	 // each cell step.
    	 DeltaMove++;
    	 
    	 if(getCol() == DestCol) {
    		int sign = DestRow>getRow()?1:-1;
    		
  		 Cube cubeQ = GetFromDrawQueue(getRow()+sign, getCol());
  		 
  		 if( (cubeQ != null) && (DeltaMove == 1) ) {
  			// A solid neighbour that did not stop this round blocks the cube. The cube stops where
  			// it is with a bang, but without a LastColRowQueue entry or sound.
  			if((cubeQ.getSqState() == CubeState.csSolid) && !mGameManager.LastColRowQueue.contains(cubeQ)) {
  				DoStop(true, false, false);
  	  			return this.rectLastDraw;
  			 }
  			else {
  	 			 // The neighbour is moving or has just stopped. If it moves another way, or moves
  	 			 // the same way but has not begun its step, the tick is undone and the check runs
  	 			 // again next frame, so the cubes in a chain only start one after another.
  	 			 if( cubeQ.getSqMove() != getSqMove()) {
  					DeltaMove--;
  	 				return this.rectLastDraw;
  	 			 }
  	 			 else {
  	  	 			 if(cubeQ.DeltaMove == 0) {
  	  					DeltaMove--;
  	  	 				return this.rectLastDraw;
  	  	 			 }

  	 			 }
  	 		 }
  		 }
  			 
    		// Publish both cells of this step so other cubes' neighbour checks see them.
    		setColMoveNext(getCol());
    		setColMovePrev(getCol());
    		setRowMoveNext(getRow()+sign);
    		setRowMovePrev(getRow());

    		// On the last tick the cube commits to the next cell and resets the counter. Otherwise
    		// the field rectangle is offset. For example, with SqSide 40, DeltaMove 2 and sign -1,
    		// top moves up by 16.
    		if(DeltaMove == StepMove)
    	 	{
    	  		setRow(getRow()+sign);
    	  		setRowMovePrev(getRow());
    	  		DeltaMove = 0;
    	  		rectLastDraw = mGameManager.GetSqRect(getRow(), getCol());
    	  	}
    	  	else {
    	  		rectLastDraw.top = rectLastDraw.top +sign*(mGameManager.SqSide()/StepMove)*DeltaMove;
    	  		rectLastDraw.bottom = rectLastDraw.top +	mGameManager.SqSide();
    	  	}
    	  		
            
    		}
    		else { // horizontal
    			// Reached when the column differs from the target. This branch repeats the
    			// vertical logic along columns.
    			int sign = DestCol>Col?1:-1;
    			
         		Cube cubeQ = GetFromDrawQueue(getRow(), getCol()+sign);
     		 
        		if( (cubeQ != null) && (DeltaMove == 1) ) {
        			if((cubeQ.getSqState() == CubeState.csSolid) && !mGameManager.LastColRowQueue.contains(cubeQ)) {
        				DoStop(true, false, false);
          	  			return this.rectLastDraw;
        			 }
        			else { 
        				if( cubeQ.getSqMove() != getSqMove()) {
        					DeltaMove--;
        	 				return this.rectLastDraw;
        	 			 }
        				else {
         	 	 			 if(cubeQ.DeltaMove == 0) {
          	  					DeltaMove--;
          	  	 				return this.rectLastDraw;
          	  	 			 }

        				}
        			}

        		 };

    			setRowMoveNext(getRow());
    			setRowMovePrev(getRow());
        	  	setColMoveNext(getCol()+sign);
        	  	setColMovePrev(getCol());


    	  		if(DeltaMove == StepMove) {
    	  			setCol(getCol()+sign);
    	  			setColMovePrev(getCol());
    	  			DeltaMove = 0;
    	  		rectLastDraw = mGameManager.GetSqRect(getRow(), getCol());
    	  		}
    	  		else {
    	  			rectLastDraw.left = rectLastDraw.left+sign*(mGameManager.SqSide()/StepMove)*DeltaMove;
    	  			rectLastDraw.right = rectLastDraw.left+mGameManager.SqSide();
    	  		}
     
    		}    	
	    	// If a step has just landed on the target, the cube stops with bang, LastColRowQueue
	    	// entry and sound.
	    	if((getCol()==DestCol) && (getRow()==DestRow)) {
	 			DoStop(true,true,true);
			}

	    }
        return rectLastDraw ;
    }


/**
 * Finds which cube fills a 1-based cell. It first checks other field cubes in DrawQueue by
 * current, next or previous cell, and otherwise falls back to the grid. The fallback accepts only
 * solid cubes, because MoveTo also writes moving cubes into their target cells.
 */
private Cube GetFromDrawQueue(int ARow, int ACol)
{
	Cube result = null;
	for(int i=0; i<mGameManager.DrawQueue.size(); i++)
	{
		if(mGameManager.DrawQueue.get(i)!= this)
		 if(mGameManager.DrawQueue.get(i).getSqPos() ==  CubePos.cpField)
    	{
			Cube cubeQ = mGameManager.DrawQueue.get(i);
			 if((cubeQ.getRow() == ARow) && (cubeQ.getCol() == ACol)) {
				result = cubeQ;
				break;
			}
           else if((cubeQ.getRowMoveNext() == ARow) && (cubeQ.getColMoveNext()==ACol)) {
				result = cubeQ;
				break;
			}
           else if((cubeQ.getRowMovePrev() == ARow) && (cubeQ.getColMovePrev()==ACol)) {
                result = cubeQ;
                break;
            }


	   }
	}

	if( result == null ) {
		Cube near = mGameManager.SqListByMatrix[ARow-1][ACol-1];
		if( (near != null) && (near.getSqState() == CubeState.csSolid) )
			result = near;
		}

		return result;
	}



	/**
	 * Returns the top and bottom gradient colours for DrawSimple; cpDeletedWhite overrides the
	 * colour with white.
	 */
	private int[] GetDrawColor()
	{
		int[] Result = null;
		switch(SqColor) {
			case ccYellow: 
				Result = new int[] { 0xFFFFFF99, 0xFFCCCC00 };
			break;
			case ccBlue:
				Result = new int[] { 0xFF3333FF, 0xFF000066 };
			break;
			case ccRed:
				Result = new int[] { 0xFFFF0000, 0xFFCC0000 };
			break;
			case ccGreen:
				Result = new int[] { 0xFF33FF33, 0xFF006600 };
			break;
			case ccPink:
				Result = new int[] { 0xFFFF66CC, 0xFF990066 };
			break;
			case ccBrown:
				Result = new int[] { 0xFFCC9933, 0xFF996600 };
			break;
		   case ccSea:
			   	Result = new int[] { 0xFF00FFFF, 0xFF00CCCC };
		   break;
		   case ccGrey:
			   Result = new int[] { 0xFFCCCCCC, 0xFF999999 };
		   break;
		   case ccOrange:
			   Result = new int[] { 0xFFFF9900, 0xFFFF9933 };
		  break;

		}

        if(getSqPos() == CubePos.cpDeletedWhite) {
	  	  Result = new int[] {  0xFFFFFFFF,  0xFFFFFFFF};
	    }

        return Result;
	 }

	/**
	 * Picks the nine-patch resource matching the colour, or the white one for cpDeletedWhite.
	 */
	private int GetDrawSprite()
	{
		int Result = 0;
		switch(SqColor) {
			case ccYellow:
				Result = R.drawable.yellow_square;
				break;
			case ccBlue:
				Result = R.drawable.blue_square;
				break;
			case ccRed:
				Result = R.drawable.red_square;
				break;
			case ccGreen:
				Result = R.drawable.green_square;
				break;
			case ccPink:
				Result = R.drawable.pink_square;
				break;
			case ccBrown:
				Result = R.drawable.brown_square;
				break;
			case ccSea:
				Result = R.drawable.sea_square;
				break;
			case ccGrey:
				Result = R.drawable.gray_square;
				break;
			case ccOrange:
				Result = R.drawable.orange_square;
				break;
		}

		if(getSqPos() == CubePos.cpDeletedWhite) {
			Result = R.drawable.white_square;
		}

		return Result;
	}

	/**
	 * Draws a filled triangle, only for field cubes, with corners on thirds of the rectangle and
	 * pointing in SqMove's direction. Example with rect 0..30: cmLeftToRight gives (10,10),
	 * (10,20), (20,15). cmSolid leaves the path empty, so nothing appears.
	 */
	public void DrawArrow(Canvas canvas,  Rect ARect) {
		if(getSqPos() == CubePos.cpField) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStrokeWidth(2);
			paint.setColor(0xFF666666);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);

			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			switch (SqMove) {
				case cmLeftToRight:
					path.moveTo((ARect.left * 2 + ARect.right) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					path.lineTo((ARect.left * 2 + ARect.right) / 3, (ARect.top + ARect.bottom * 2) / 3);
					path.lineTo((ARect.left + ARect.right * 2) / 3, (ARect.top + ARect.bottom) / 2);
					path.lineTo((ARect.left * 2 + ARect.right) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					break;
				case cmRightToLeft:
					path.moveTo((ARect.left + ARect.right * 2) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					path.lineTo((ARect.left * 2 + ARect.right) / 3, (ARect.top + ARect.bottom) / 2);
					path.lineTo((ARect.left + ARect.right * 2) / 3, (ARect.top + ARect.bottom * 2) / 3);
					path.lineTo((ARect.left + ARect.right * 2) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					break;
				case cmTopToBottom:
					path.moveTo((ARect.left * 2 + ARect.right) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					path.lineTo((ARect.left + ARect.right) / 2, (ARect.top + ARect.bottom * 2) / 3);
					path.lineTo((ARect.left + ARect.right * 2) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					path.lineTo((ARect.left * 2 + ARect.right) / 3, (ARect.top * 2 + ARect.bottom) / 3);
					break;
				case cmBottomToTop:
					path.moveTo((ARect.left + ARect.right * 2) / 3, (ARect.top + ARect.bottom * 2) / 3);
					path.lineTo((ARect.left + ARect.right) / 2, (ARect.top * 2 + ARect.bottom) / 3);
					path.lineTo((ARect.left * 2 + ARect.right) / 3, (ARect.top + ARect.bottom * 2) / 3);
					path.lineTo((ARect.left + ARect.right * 2) / 3, (ARect.top + ARect.bottom * 2) / 3);
					break;
			}
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Calls GetSqRect, so every draw also advances the slide. Order: gradient fill, then arrow,
	 * then a grey outline inset by 1 px at top and left and 2 px at bottom and right.
	 */
	public void DrawSimple(Canvas canvas)
	{
		Rect rect = new Rect();
		rect.set(GetSqRect());
		GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GetDrawColor());
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mDrawable.setBounds(rect);
		GameManager.setCornerRadii(mDrawable, 2, 2, 2, 2);
		mDrawable.draw(canvas);
		DrawArrow(canvas, rect);
		rect.top++;
		rect.bottom--;
		rect.bottom--;
		rect.left++;
		rect.right--;
		rect.right--;
		
		RectF rectf = new RectF();
		rectf.set(rect);

		Paint pnt = new Paint();
		pnt.setColor(0xFF666666);
		pnt.setStrokeWidth(1);
		pnt.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rectf, pnt);
	}

	/**
	 * Also advances the slide through GetSqRect. The cast requires every sprite resource to be a
	 * nine-patch.
	 */
	public void DrawSprite(Canvas canvas)
	{
		Rect rect = new Rect();
		rect.set(GetSqRect());

        Resources res = MainForm.getContext().getResources();

        NinePatchDrawable bg = (NinePatchDrawable) res.getDrawable(GetDrawSprite());

        if (bg != null) {
            bg.setBounds(rect);
            bg.draw(canvas);
        }
		DrawArrow(canvas, rect);

	}

	/**
	 * Only the gradient renderer is used here; DrawSprite is not called.
	 */
	public void Draw(Canvas canvas)
	{
		DrawSimple(canvas);

	}

	/**
	 * Sets up a slide without moving Row or Col; GetSqRect performs the steps. If the cube is
	 * already moving, the cell it had reserved is released first. Its current cell is then freed
	 * and the new target reserved. A target on the far edge in the move direction is left
	 * unreserved: for example, with 8 cells and cmLeftToRight, target column 8 stays null.
	 */
	public void MoveTo(int aRow, int aCol)
	{
		if(SqState.equals(CubeState.csMove)) {
			if(this.equals(mGameManager.SqListByMatrix[DestRow-1][DestCol-1]))
				 mGameManager.SqListByMatrix[DestRow-1][DestCol-1] = null;
		 }
		 else
			 SqState = CubeState.csMove;

		DestCol = aCol;
		DestRow = aRow;


		if(this.equals(mGameManager.SqListByMatrix[Row-1][Col-1]))
			mGameManager.SqListByMatrix[Row-1][Col-1] = null;
		
		mGameManager.SqListByMatrix[aRow-1][aCol-1] =this;

		switch(getSqMove()) {
			 case cmLeftToRight:
				if(DestCol == mGameManager.getSqFieldCount())
					mGameManager.SqListByMatrix[aRow-1][aCol-1] = null;
			  break;
			 case cmRightToLeft:
			 if(DestCol == 1)
					mGameManager.SqListByMatrix[aRow-1][aCol-1] = null;
			 break;
			 case cmTopToBottom:
				if(DestRow == mGameManager.getSqFieldCount())
					mGameManager.SqListByMatrix[aRow-1][aCol-1] = null;
			  break;
			 case cmBottomToTop:
				 if(DestRow == 1)
					mGameManager.SqListByMatrix[aRow-1][aCol-1] = null;
			   break;			
		  }	  		
			
	}

	/**
	 * The target must be read through getRowAfterMove and getColAfterMove before the state and
	 * DestRow or DestCol are reset. Otherwise they would return the current cell, and the reserved
	 * cell would stay claimed. After that, the cube writes itself into the cell it actually
	 * reached.
	 */
	private void DoStop(boolean AFlagBang, boolean AFlagLastColRow, boolean AFlagSound) {
		if (this.equals(mGameManager.SqListByMatrix[getRowAfterMove() - 1][getColAfterMove() - 1]))
			mGameManager.SqListByMatrix[getRowAfterMove() - 1][getColAfterMove() - 1] = null;
		mGameManager.SqListByMatrix[getRow()-1][getCol()-1] = this;
		SqState = CubeState.csSolid;

		DeltaMove = 0;
		DestCol = 0;
		DestRow = 0;

		setRowMoveNext(getRow());
		setRowMovePrev(getRow());
		setColMoveNext(getCol());
		setColMovePrev(getCol());

		if (AFlagLastColRow)
			mGameManager.LastColRowQueue.add(this);

		if (AFlagBang)
			mGameManager.BangQueue.add(this);

		if (AFlagSound)
			mGameManager.PlaySound(GameManager.soundFall);

	}

}
