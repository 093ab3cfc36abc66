package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CardTable  {

//APPLICATION
	public int width;
	public int height;
	private int W;
	private int H;
	private boolean hidewinner;
	public boolean savegames;
	public ActionResolver androidservices;

//AUDIO
	public Sound menusound;
	public Sound cheerssound;
	public Sound multisound;
	
//ANIMATION
	public DoAnim winner;

//RESOLUTION 
	public Preferences prefs;


//LANGUAGE
	public GameLang lang;

	
//GENERAL
	private int imageindex;
	private int newPi;
	private int cardf;


	//MENUS AND GUI
	public boolean menuup;
	private boolean settingsup;
	private boolean bsettingsup;
	private boolean enablemoving;
	private int numbsettings;
	private int numsettings;
	private int showsettingsx;
	private int showsettingsy;
	private int settingsh;
	private int settingsbh;
	private boolean leaderup;
	private int leaderh;
	private int numleader;

	public boolean solved;
	
//DEALING
	private int oldperdeal;			//keep track of perdeal
	private int perdeal;
	private int tableauy;
	private int[] tableaux;
	private int wastex;
	private int wastey;
	private int overlap;
	private int[] fixshade;

//CARDS AND STACKS
	private Card[] deck = new Card[104];
	private int[][] tableau;
	private int[] waste;

//MOVE HISTORY
	private Undo[] myUndo = new Undo[64];
	private int maxundo;
	private int undoindex;


	// WE NEED SOME OBJECTS!
	private SolGui MyGui;
	private Settings[] mySettings;
	private Settings[] myBSettings;
	private Settings[] myLeader;

    // Screen, Batch and Stage
	private Stage gameStage;
	private SpriteBatch batch;

	// GRAPHICS
	private TextureAtlas[] atlas = new TextureAtlas[2];
	private Texture[][] background;
	private Texture[] images;
	private Image[][] tableauactor;
	private Image[][] completeactor;
	private Image[] wasteactor;
	private Image[] glowactor;

	// UI
	private Skin uiskin;
	private int highz;
	private boolean wearemoving;
	private int boverlap;
	private TextureAtlas settingsatlas;

	public void CheckBSettingsUp(){

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		// Centres the panel, e.g. W 800 and panel width 400 gives x 200.
		showsettingsx = W/2 - (int)myBSettings[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - settingsbh/2;
		
		if(bsettingsup && (Gdx.input.justTouched() || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			// Maps the touch from screen pixels into stage coordinates before the bounds test.
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			if (touchx < showsettingsx || touchx > showsettingsx + (int)myBSettings[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + settingsbh || lang.backbutton) {
				bsettingsup = false;
				lang.backbutton = false;
				
				for (int p = 0; p < numbsettings; p++) {
					if(myBSettings[p].type == 'C' ||myBSettings[p].type == 'H' ||myBSettings[p].type == 'P')	{
						myBSettings[p].label.setVisible(false);
					}
					
					myBSettings[p].actor[0].setVisible(false);
					
					if(myBSettings[p].type == 'C'){
						myBSettings[p].actor[1].setVisible(false);
					}
				}
				
				FlushPreferences();
				
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				MyGui.setd = false;
				MyGui.setu = false;
				
			}
				
			
		}

		if(MyGui.setd && MyGui.setu) {
			MyGui.setu = MyGui.setd = false;					
			settingsup = true;
		}
		
		
	}
	
	public void CheckLeader()
	{

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		showsettingsx = W/2 - (int)myLeader[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - leaderh/2;
		
		if(leaderup && (Gdx.input.justTouched()  || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			if (touchx < showsettingsx || touchx > showsettingsx + (int)mySettings[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + leaderh || lang.backbutton) {
				lang.backbutton = false;
				
				for (int p = 0; p < numleader; p++) {
					if(myLeader[p].type == 'C' ||myLeader[p].type == 'H' ||myLeader[p].type == 'P')	{
						myLeader[p].label.setVisible(false);
					}
					
					myLeader[p].actor[0].setVisible(false);
					
				}
				
				leaderup = false;
				
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				MyGui.leaderd = false;
				MyGui.leaderu = false;
				
			}
				
			
		}

		// A press needs both the down and up flags. Both are reset so one press opens the panel
		// once.
		if(MyGui.leaderd && MyGui.leaderu) {
			MyGui.leaderu = MyGui.leaderd = false;					
			leaderup = true;
			
			// An open leader panel hides the winner animation and stops its sound.
			if(winner.onscreen)
			{
				this.cheerssound.stop();
				winner.hideme(gameStage);
				hidewinner = true;
			}
			
		}
		
		
	}
	
	public void CheckSettingsUp(){

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		showsettingsx = W/2 - (int)mySettings[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - settingsh/2;
		
		if(settingsup && (Gdx.input.justTouched()  || bsettingsup  || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			// Opening the other settings panel or pressing back also closes this one. Touches
			// inside the panel bounds leave it open.
			if (touchx < showsettingsx || touchx > showsettingsx + (int)mySettings[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + settingsh || bsettingsup || lang.backbutton) {
				
				lang.backbutton = false;
				
				settingsup = false;
				for (int p = 0; p < numsettings; p++) {
					if(mySettings[p].type == 'C' ||mySettings[p].type == 'H' ||mySettings[p].type == 'P' ||mySettings[p].type == 'U')	{
						mySettings[p].label.setVisible(false);
					}
					
					mySettings[p].actor[0].setVisible(false);
					
					if(mySettings[p].type == 'C'){
						mySettings[p].actor[1].setVisible(false);
					}
				}
				
				FlushPreferences();
				
				
				// Changing perdeal while the panel was open invalidates every undo entry, because
				// old deals no longer match the new setting.
				if(oldperdeal != perdeal)
				{
					for(int u = 0; u < maxundo; u++)
					{
						myUndo[u].source = 'X';
					}
					oldperdeal = perdeal;
					
				}

				
				// Clears card touch state so the tap that closed the panel is not also taken as a
				// card press.
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				// Cleared before the open check below, so the closing tap cannot reopen settings
				// in the same call.
				MyGui.setd = false;
				MyGui.setu = false;
				
				
				
			}
				
			
		}

		if(MyGui.setd && MyGui.setu) {
			
			// Remember perdeal as it was on opening, so closing can tell whether it changed.
			oldperdeal = perdeal;
			MyGui.setu = MyGui.setd = false;					
			settingsup = true;
			
			if(winner.onscreen)
			{
				this.cheerssound.stop();
				winner.hideme(gameStage);
				hidewinner = true;
			}
		}
		
		
	}
		
	public void CheckUndo() {
		if (MyGui.undod && MyGui.undou) {
			MyGui.undod = false;
			MyGui.undou = false;
			// Undo runs only if slot 0 still holds a move or undoindex is above 0, and never once
			// the game is solved.
			if((undoindex != 0 || myUndo[0].source!='X') && solved == false)
			{
					DoUndo();
			}
		}

	}

		

	/**
	 * Takes back the latest recorded move. Tableau slots hold deck indexes, and 999 marks the
	 * first empty slot, so every scan below relies on each stack ending in 999.
	 */
	public void DoUndo() {

		int lowindex;// source stack of the move
		int startindex;// first free slot in the source stack
		int nextdxpx = 0;
		int tempundoindex;
		int i;
		
		//step back to the last recorded move
		if(undoindex != 0)tempundoindex = undoindex-1;
		else tempundoindex = undoindex;

		
		// Each branch sets its entry to 'X' before the next test, so only one branch runs per
		// call. The card id must still be in the source stack, or the search runs past the stack's
		// end.
		if(myUndo[tempundoindex].source == 'O') //FLIPPED A CARD
		{
			//find the exact card in the tableau by unique id
			for( i = 0; tableau[myUndo[tempundoindex].sindex][i] != myUndo[tempundoindex].cardid; i++ ) ;
		
			//make the card not visible again
			deck[tableau[myUndo[tempundoindex].sindex][i]].visible = false;
			
			myUndo[tempundoindex].source = 'X';
			
			if(undoindex != 0) undoindex--;

		}
		
		//TABLEAU TO TABLEAU
		if(myUndo[tempundoindex].source == 'T')
		{
			//MOVE CARDS BACK
			if(myUndo[tempundoindex].dest == 'T')
			{
				lowindex = myUndo[tempundoindex].sindex;
				//find destination card
				for( i = 0; tableau[myUndo[tempundoindex].dindex][i] != myUndo[tempundoindex].cardid; i++ ) ;
				//count the source stack and calc its offset
				for (startindex = 0; tableau[lowindex][startindex] != 999; startindex++) {
					if (deck[tableau[lowindex][startindex]].visible) {
						nextdxpx -= overlap;
					} else {
						nextdxpx -= boverlap;
					}
				}

				while (tableau[myUndo[tempundoindex].dindex][i] != 999) {
					tableau[lowindex][startindex] = tableau[myUndo[tempundoindex].dindex][i];
					deck[tableau[lowindex][startindex]].visible = true;
					tableau[myUndo[tempundoindex].dindex][i] = 999;
					

					if (enablemoving) {
						wearemoving = true;
						deck[tableau[lowindex][startindex]].actor[cardf][imageindex].setZIndex(highz);
						deck[tableau[lowindex][startindex]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[lowindex], tableauy + nextdxpx, myUndo[tempundoindex].time));
						nextdxpx -= overlap;
					}

					i++;
					startindex++;
				}
				if (enablemoving) {
					wearemoving = true;
					// An emptied destination stack shows its empty-slot image again, kept at z
					// index 1 below the cards.
					if (tableau[myUndo[tempundoindex].dindex][0] == 999) {
		
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setVisible(true);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setX(tableaux[myUndo[tempundoindex].dindex]);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setY(tableauy + fixshade[imageindex]);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setZIndex(1);
					}
				}
			}

			myUndo[tempundoindex].source = 'X';
			if(undoindex != 0) undoindex--;
		}
				
		if(myUndo[tempundoindex].source == 'W') //UNDOING A DEAL
			{
				//find the top of the waste
				for (i = 0; waste[i] != 999; i++){ };

				// Takes the top card back from every non-empty stack, going from stack 9 down to
				// 0, so stack 9's card gets the lowest waste slot among the returned cards. Empty
				// stacks are skipped, so fewer than 10 cards may return.
				for (int l = 9; l > -1; l--) 
				{
					int k;
					//count number of cards in stack
					for (k = 0; tableau[l][k] != 999; k++){ };

					if (k != 0) 
					{
						k--;
						waste[i] = tableau[l][k];
						
						//set back to invisible
						deck[waste[i]].visible = false;
						//Unlock cards
						tableau[l][k] = 999;
		
						if (enablemoving) {
							wearemoving = true;
							deck[waste[i]].actor[cardf][imageindex].setZIndex(highz);
							deck[waste[i]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, myUndo[tempundoindex].time));
						}
						i++;
						
					}
					
				}
								
				myUndo[tempundoindex].source = 'X';
				if(undoindex != 0) undoindex--;


		
			}
		
	}

	

	/**
	 * Hides every actor in both image sets (j) and both card faces (i). It uses the field newPi as
	 * its counter and leaves it at 8.
	 */
	public void SetAllInvisible() {
		int i;

		for (int j = 0; j < 2; j++) {
   			for (newPi=0 ; newPi<104 ; newPi++){
   				for (i = 0; i < 2; i++) {
   					deck[newPi].actor[i][j].setVisible(false);
   					deck[newPi].bactor[i][j].setVisible(false);
	   			}
  			}
   			for (newPi=0 ; newPi<10 ; newPi++){
   				tableauactor[newPi][j].setVisible(false);
   			}
   			for (newPi=0 ; newPi<8 ; newPi++){
   				completeactor[newPi][j].setVisible(false);
   			}
   			glowactor[j].setVisible(false);

   			wasteactor[j].setVisible(false);
		}
	}
	
	/**
	 * Looks only at the current face and image set. Returns 0 if no card is above z index 0.
	 */
	public int HighestZ() {
		int highestCard = 0;
		int highestZ = 0;
		int i = 0;

		for (i = 0; i < 104; i++) {
			if (deck[i].actor[cardf][imageindex].getZIndex() > highestZ) {
				highestZ = deck[i].actor[cardf][imageindex].getZIndex();
				highestCard = i;
			}
		}
		System.out.println(deck[highestCard].cardfilename + " : " + highestZ);

		return highestZ;

	}

	private float GetGameWidth() {
		return width;
	}

	private float GetGameHeight() {
		return height;
	}


	// On screen resize
	public void Resizer() {


		// Layout is recomputed before the screen names are reported.
		CalcTableLayout();
		
		androidservices.setScreenName("Rotate Screen");

		androidservices.setScreenName("Play");

	}


	public void Cleanup() {
		// State is written before any resource is disposed. This object cannot be used after this
		// call.
		if (savegames) {
			SaveUndo();
			SaveTable();
		}

		// The solved flag is saved under the key "savedleader".
		prefs.putBoolean("savedleader", solved);
		prefs.putBoolean("menuup", menuup);
		prefs.flush();
		

		batch.dispose();
		uiskin.dispose();
		
		background[0][0].dispose();
		background[0][1].dispose();
		background[1][0].dispose();
		background[1][1].dispose();

		images[0].dispose();
		images[1].dispose();
		images[2].dispose();

		multisound.dispose();

		menusound.dispose();
		cheerssound.dispose();
		
		gameStage.dispose(); 
		
		settingsatlas.dispose();

		
		atlas[0].dispose(); 
		atlas[1].dispose(); 

		winner.cleanup();

	}

	
}
