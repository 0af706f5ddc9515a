package schiff.games.smartbricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// visualisation class
public class GameView extends SurfaceView implements SurfaceHolder.Callback{
	
	private SurfaceHolder GameWindow = getHolder();
	private GameManager mGameManager;
	
	public SurfaceHolder getGameWindow() {
		return GameWindow;
	}

	public GameManager getGameManager() {
		return mGameManager;
	}
	
	public GameView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// The manager is created in surfaceCreated, so surfaceChanged and touches rely on it
		// already existing.
		GameWindow.addCallback(this);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mGameManager.setScreenHeight(height);
		mGameManager.setScreenWidth(width);
		
        //start game
		Activity act = (Activity) getContext();
		
		// check params of open
		Intent openParams = act.getIntent();
		boolean flagNewGame = openParams.getBooleanExtra("flag_new_game", false);
		// The flag is cleared so a later surface change restores the game instead of starting
		// over.
		openParams.removeExtra("flag_new_game");

		//restore game or create new
		SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		// Saved state is restored first and still loaded even when a new game is requested.
		if(mGameManager.RestoreState(pref) && !flagNewGame){
			mGameManager.SetGameState(GameManager.GameState.gsWaitForUser);
		}else{
			mGameManager.DoNewGame();
		}

		//start loop thread
		mGameManager.DoStart();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// Checked again after the first touch handler, so a touch that ends the game also
			// starts a new one.
			if(mGameManager.GetGameState().equals(GameManager.GameState.gsWaitForUser)){
				mGameManager.doOnTouch(event);
			}
			if(mGameManager.GetGameState().equals(GameManager.GameState.gsGameOver)){
				mGameManager.DoNewGame();
			}
		}
		return true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mGameManager = new GameManager(GameWindow);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish
		boolean retry=true;
		// tell loop to stop
		mGameManager.DoStop();
		while(retry) {
			try {
                // wait for thread to finish
				mGameManager.join();
                // if this succeeds stop retrying
				retry=false;
			} catch (InterruptedException e) {
				//we will try the  same thing next time around
			}
		}
	}
}
