package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CardTable {
	
	// Actors
	private Image[][] imagesa;								// Background images
	private Image[] backgroundc1, backgroundc2;				// Solid color backgrounds
	private Image[][] tableauactor;							// Empty tableau slots
	private Texture[] images;
	
	// Card Variables
	private Card[] deck = new Card[104];					// Deck of cards
	private Undo[] myUndo = new Undo[64];					// Undo memory
	private int maxundo;
	
	// Deck Variables
	private int[][] tableau;								// Game Table
	private int[] tableaux;
	private int[][] complete;								// Finished stacks
	private int[] completex;
	private int completed;
	private int cardf;
	private int largesindex, largebindex;					// Indexes of the large cards setting
	private int undoindex;
	private boolean enablemoving;
	private boolean wearemoving;
	private int wastey, tableauy;
	
	// Graphics Variables
	private Stage gameStage;
	private int W, H;										// Game Width and Height
	private int highz;
	private int imageindex;
	private int[] fixshade;
	private float guix;
	private boolean largecards;
	private boolean backcolor1, backcolor2, backimage1, backimage2, backimage3;
	
	// Game Options
	private boolean suit1, suit2, suit3, suitchanged;
	public boolean enablesound;
	public Sound menusound;
	private boolean enabletimer;
	public boolean solved;
	public boolean loadsavedgame;
	public boolean menuup;
	
	// Timer Variables
	public long gametime;
	public long solvetime;
	private long mytimer;
	private int seconds;
	public Label timerlabel;
	
	// Settings Variables (Normal)
	private int settingsi, settingsih, settingsx, settingsy;
	private int numisettings;
	private Settings[] mySettings, myBSettings, myISettings;
		
	// Settings Variables (During Game)
	private int showsettingsx, showsettingsy;
	
	private SolGui MyGui;
	public GameLang lang;
	
	public void CheckComplete(){
		int i, n = 0, pos = 0, endpos = 0, count = 0, foundcount;
		
		for(i = 0; i < 10; i++){
			// Find the bottom card
			pos = 103;
			while(tableau[i][pos] == 999 && pos != 0) pos--;
			// Skips empty columns, columns with fewer than 13 cards (last index 11 or less), and
			// columns whose bottom card is not an ace (val 1).
			if(tableau[i][pos] == 999 || pos <= 11 || deck[tableau[i][pos]].val != 1) continue;
			
			count = 0;
			pos--;
			// Walks up from the ace while each card is one higher than the card below it, of the
			// same suit, and both are face up. count holds the number of matching adjacent pairs,
			// so a full ace-to-king run gives 12. Example: 20 cards with an ace at index 19 and a
			// run from index 7 stops at pos 6 with count 12, so endpos is 7.
			while((deck[tableau[i][pos]].val == deck[tableau[i][pos + 1]].val + 1) &&
					(deck[tableau[i][pos]].suit == deck[tableau[i][pos + 1]].suit) &&
					pos != 0 && deck[tableau[i][pos]].visible && deck[tableau[i][pos + 1]].visible){
				pos--;
				count++;
			}
			endpos = pos + 1;
			// The loop above stops at index 0 without checking the pair at indices 0 and 1. This
			// adds that pair when a face-up king sits at the top of the column.
			if(pos == 0 && deck[tableau[i][pos]].val == 13 && deck[tableau[i][pos]].visible){
				if(deck[tableau[i][pos + 1]].val == 12 && deck[tableau[i][pos + 1]].visible) {
					count++;
				}
			}
			if(count == 12){
				// Found a complete series.
				// King in the 0 position starts the series.
				if(pos == 0 && deck[tableau[i][pos]].visible && deck[tableau[i][pos]].val == 13 && deck[tableau[i][pos + 1]].val != 13){
					endpos = pos;
				}
				foundcount = 0;
				// Moves at most 14 entries, stopping at the first 999. Each moved slot is set to
				// 999 so the column shrinks.
				while(tableau[i][endpos] != 999 && foundcount < 14){
					complete[completed][foundcount] = tableau[i][endpos];
					tableau[i][endpos] = 999;
					if(enablemoving){
						// Show the empty tableau slot
						if(endpos == 0){
							tableauactor[i][imageindex].setVisible(true);
							tableauactor[i][imageindex].setX(tableaux[i]);
							tableauactor[i][imageindex].setY(tableauy + fixshade[imageindex]);
							tableauactor[i][imageindex].setZIndex(1);
						}
						// Move to finished position and make appear in front of any existing stacks     
						wearemoving = true;
						deck[complete[completed][foundcount]].actor[cardf][imageindex].setZIndex(highz);
						deck[complete[completed][foundcount]].actor[cardf][imageindex].addAction(Actions.moveTo(completex[completed], wastey, 0.5f));
					}
					foundcount++;
					endpos++;
				}
				// The finished run fills slots 0 to 12. Slot 13 is the end marker.
				complete[completed][13] = 999; // Mark it so we see the end
				completed++;  // Keep track of the number of finished complete stacks
				undoindex = 0;
				// Invalidate undo
				for(n = 0; n < maxundo; n++){
					myUndo[n].source = 'X';
				}
				
			} /* Done Calculating Completed Array */
		}
	}
	
	public void ShowTimer(){
		// A solved game shows the frozen solvetime. Otherwise it shows the time elapsed since
		// gametime.
		if(enabletimer || solved){
			timerlabel.setX(GetGameWidth() - timerlabel.getWidth() - MyGui.upactor.getWidth() * 0.25f);
			timerlabel.setY(MyGui.upactor.getWidth() * 0.5f);
			if(!solved) { timerlabel.setText(TimerToString(System.currentTimeMillis() - gametime)); }
			else { timerlabel.setText(TimerToString(solvetime)); }
			timerlabel.setVisible(true);
		}
		if(!enabletimer && !solved) {
			timerlabel.setVisible(false);
		}
	}

	/**
	 * Formats a millisecond count as [h:]mm:ss. Example: 3725000 ms is 3725 s, giving "1:" and a
	 * remainder of 125 s. That gives "02:" and 5 s, for "1:02:05". Zero gives "00:00".
	 */
	public String TimerToString(long msecond){
		msecond = msecond / 1000;
		double myt;
		String timestart = "";
		if(msecond > 3599){
			// We will have several digits
			myt = msecond / 60 / 60;        
			timestart = (int)Math.floor(myt) + ":";
			msecond -= (long)(Math.floor(myt) * 60.0 * 60.0);
		} 
		if(msecond > 59){
			// Below 600 seconds the minutes have one digit, so they get a leading zero.
			if(msecond < 600) timestart += "0";
			myt = (msecond / 60);
			timestart += (int)Math.floor(myt) + ":";
			msecond -= (long)(Math.floor(myt) * 60.0);
		} else {
			timestart += "00:";
		}
		if(msecond > 9){
			timestart += msecond;
		} else if (msecond > 0){
			timestart = timestart + "0" + msecond;
		} else {
			timestart = timestart + "00";
		}
		return timestart;
	}

	/**
	 * Counts whole seconds and wraps back to 1 after 3600. mytimer is reset to the current time,
	 * not advanced by 1000, so any time past the full second is dropped.
	 */
	public void DoTimer(){
		if(System.currentTimeMillis() - mytimer > 1000){
			seconds++;
			if(seconds > 3600){
				seconds = 1;
			}       
			mytimer = System.currentTimeMillis();
		}
	}
	
	
	// Debug Table printout to console
	public void debugtableau(){
		for (int i = 0; i < 10; i++){
			int n = 0; 
			while(tableau[i][n] != 999) n++;
			if(n != 0) n--;
			if(tableau[i][n] != 999) System.out.print(deck[tableau[i][n]].actor[cardf][imageindex].getZIndex() + " " + deck[tableau[i][n]].cardfilename);
			System.out.print(" - ");
		}
		System.out.println("");
	}
	
	public void CheckIMenu(){
		W = (int)GetGameWidth();
		H = (int)GetGameHeight();
		showsettingsx = W / 2 - ((int)myISettings[0].actor[0].getWidth()) / 2;
		showsettingsy = (H / 2) - (settingsih / 2);
		// A touch outside the settings panel rectangle, or the back button, closes the in-game
		// menu.
		if(Gdx.input.justTouched() || lang.backbutton){
			Vector2 touchpos = gameStage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
			if(((int)touchpos.x < showsettingsx || (int)touchpos.x > (showsettingsx + (int)myISettings[0].actor[0].getWidth()) || 
					(int)touchpos.y < showsettingsy || (int)touchpos.y > (showsettingsy + settingsih)) || lang.backbutton){
				// Remove all settings actors and settings and go back.
				lang.backbutton = false;
				for (int i = 0; i < numisettings; i++) {
					// Only types C, H and P have labels. Only C has a second (checked) image in
					// actor[1].
					if(myISettings[i].type == 'C' || myISettings[i].type == 'H' || myISettings[i].type == 'P') {
						myISettings[i].label.setVisible(false);
					}
					myISettings[i].actor[0].setVisible(false);
					if(myISettings[i].type == 'C') myISettings[i].actor[1].setVisible(false);
				}
				// Set so the game state is reloaded after leaving the menu.
				loadsavedgame = true;
				FlushPreferences();
				for(int n = 0; n < 104; n++){ // Clear all touches before leaving.
					deck[n].touchu = false;
					deck[n].touchd = false;
					deck[n].btouchu = false;
					deck[n].btouchd = false;
				}
				MyGui.setd = MyGui.setu = false;
			}
		}
	}
	
	public void CheckMenu(){
		if(menuup){
			// The menu toggles only once both the press flag and the release flag are set. Both
			// are cleared so one tap toggles only once.
			if(MyGui.downd && MyGui.downu){
				MyGui.downd = MyGui.downu = false;
				menuup = false;
				if(enablesound)
				menusound.play();
				wearemoving = true;
				MyGui.settingsactor.setVisible(true);
				MyGui.leaderactor.setVisible(true);
				MyGui.shuffleactor.setVisible(true);
				MyGui.undoactor.setVisible(true);
				// Closing slides the four buttons back left by guix. Opening slides them right by
				// the same amount.
				MyGui.settingsactor.addAction(Actions.moveTo(MyGui.settingsactor.getX() - guix, MyGui.settingsactor.getY(), 0.25f));
				MyGui.leaderactor.addAction(Actions.moveTo(MyGui.leaderactor.getX() - guix, MyGui.leaderactor.getY(), 0.25f));
				MyGui.shuffleactor.addAction(Actions.moveTo(MyGui.shuffleactor.getX() - guix, MyGui.shuffleactor.getY(), 0.25f));
				MyGui.undoactor.addAction(Actions.moveTo(MyGui.undoactor.getX() - guix, MyGui.undoactor.getY(), 0.25f));
			}
		} else {
			if(MyGui.upd && MyGui.upu){
				MyGui.upd = MyGui.upu = false;
				menuup = true;
				if(enablesound)
				menusound.play();
				MyGui.settingsactor.setVisible(true);
				MyGui.leaderactor.setVisible(true);
				MyGui.shuffleactor.setVisible(true);
				MyGui.undoactor.setVisible(true);
				wearemoving = true;
				MyGui.settingsactor.addAction(Actions.moveTo(MyGui.settingsactor.getX() + guix, MyGui.settingsactor.getY(), 0.25f));
				MyGui.leaderactor.addAction(Actions.moveTo(MyGui.leaderactor.getX() + guix, MyGui.leaderactor.getY(), 0.25f));
				MyGui.shuffleactor.addAction(Actions.moveTo(MyGui.shuffleactor.getX() + guix, MyGui.shuffleactor.getY(), 0.25f));
				MyGui.undoactor.addAction(Actions.moveTo(MyGui.undoactor.getX() + guix, MyGui.undoactor.getY(), 0.25f));
			}
		}
		
	}
	
	public void DrawMenu(){
		if(menuup){
			MyGui.downactor.setVisible(true);
			MyGui.upactor.setVisible(false);
			MyGui.settingsactor.setVisible(true);
			MyGui.leaderactor.setVisible(true);
			MyGui.shuffleactor.setVisible(true);
			MyGui.undoactor.setVisible(true);
		} else {
			MyGui.upactor.setVisible(true);
			MyGui.downactor.setVisible(false);
		}
	}
	
	// Main menu with game options
	public void DrawInitMenu(){
		W = (int)GetGameWidth();
		H = (int)GetGameHeight();
		// Items are stacked from this centered origin. showsettingsy grows by each item's height.
		showsettingsx = W / 2 - ((int)myISettings[0].actor[0].getWidth()) / 2;
		showsettingsy = (H / 2) - (settingsih / 2);
		for (int i = 0; i < numisettings; i++) {
			if(myISettings[i].type == 'T' || myISettings[i].type == 'B') {
				myISettings[i].actor[0].setX(showsettingsx);
				myISettings[i].actor[0].setY(showsettingsy);
				myISettings[i].actor[0].setVisible(true);
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			if(myISettings[i].type == 'H'){
				myISettings[i].actor[0].setX(showsettingsx);
				myISettings[i].actor[0].setY(showsettingsy);
				myISettings[i].actor[0].setVisible(true);
				myISettings[i].label.setX(showsettingsx + settingsx);
				myISettings[i].label.setY(showsettingsy + settingsy);
				myISettings[i].label.setVisible(true);
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			if(myISettings[i].type == 'C') {
				// Update Checkbox
				if(myISettings[i].touchu && myISettings[i].touchd) {
					myISettings[i].touchu = myISettings[i].touchd = false;
					myISettings[i].touchu = myISettings[i].touchd = false;
					if(!myISettings[i].value) {
						myISettings[i].value = true; 
					}
					else {
						// Checkboxes whose name contains "deal" cannot be unchecked by tapping
						// them, only set.
						if(!myISettings[i].name.contains("deal")) myISettings[i].value = false;
					}
					// Card suit options
					if(myISettings[i].name.equals("suit1")){
						if(myISettings[i].value && !suit1) suitchanged = true;
						if(myISettings[i].value){
							suit1 = true;
							suit2 = false;
							suit3 = false;
							ChangeSuit();
							// Find and change suit2 and suit3
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit2") || myISettings[n].name.equals("suit3"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					
					if(myISettings[i].name.equals("suit2")){
						if(myISettings[i].value && !suit2) suitchanged = true;
						if(myISettings[i].value){
							suit1 = false;
							suit2 = true;
							suit3 = false;
							ChangeSuit();
							// Find and change suit1 and suit3
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit1") || myISettings[n].name.equals("suit3"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					if(myISettings[i].name.equals("suit3")){
						if(myISettings[i].value && !suit3) suitchanged = true;
						if(myISettings[i].value){
							suit1 = false;
							suit2 = false;
							suit3 = true;
							ChangeSuit();
							// Find and change suit1 and suit2
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit1") || myISettings[n].name.equals("suit2"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					// Copies the value into the two other settings lists at their stored indexes
					// so all three stay in step, then rebuilds the layout for the new card size.
					if(myISettings[i].name.equals("largecards")) {
						largecards = myISettings[i].value;
						mySettings[largesindex].value = largecards;
						myBSettings[largebindex].value = largecards;
						changeLargeCards();
						CalcTableLayout();
					}
					if(myISettings[i].name.equals("enablesound")) {
						enablesound = myISettings[i].value;
					}
				}
				// Checkbox labels get an extra settingsi offset to the right of the box image.
				myISettings[i].label.setX(showsettingsx + settingsx + settingsi);
				myISettings[i].label.setY(showsettingsy + settingsy);
				myISettings[i].label.setVisible(true);
				// actor[0] is the unchecked image and actor[1] the checked one. Only one is
				// visible at a time.
				if(!myISettings[i].value){
					myISettings[i].actor[1].setVisible(false);
					myISettings[i].actor[0].setX(showsettingsx);
					myISettings[i].actor[0].setY(showsettingsy);
					myISettings[i].actor[0].setVisible(true);
				} else {
					myISettings[i].actor[0].setVisible(false);
					myISettings[i].actor[1].setX(showsettingsx);
					myISettings[i].actor[1].setY(showsettingsy);
					myISettings[i].actor[1].setVisible(true);
				}
				// The height of actor[0] sets the spacing in both states.
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			
		} // End for each menu item
	}
	
	/**
	 * Shows the selected background in variant imageindex (0 or 1) and hides every other one.
	 * setZIndex(0) keeps it behind the cards. If more than one flag is set, the later branch wins,
	 * because each branch hides all the others.
	 */
	public void DoBackground(){
		if(backcolor1){
			backgroundc1[imageindex].setZIndex(0);
			if(imageindex == 0){
				backgroundc1[0].setVisible(true);
				backgroundc1[1].setVisible(false);
			} else {
				backgroundc1[1].setVisible(true);
				backgroundc1[0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[1][0].setVisible(false); imagesa[2][0].setVisible(false);
			imagesa[0][1].setVisible(false); imagesa[1][1].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}
		if(backcolor2){
			backgroundc2[imageindex].setVisible(true);
			backgroundc2[imageindex].setZIndex(0);
			if(imageindex == 0){
				backgroundc2[1].setVisible(false);
			} else {
				backgroundc2[0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[1][0].setVisible(false); imagesa[2][0].setVisible(false);
			imagesa[0][1].setVisible(false); imagesa[1][1].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
		}
		if(backimage1){
			imagesa[0][imageindex].setVisible(true);
			imagesa[0][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[0][1].setVisible(false);
			} else {
				imagesa[0][0].setVisible(false);
			}
			imagesa[1][0].setVisible(false); imagesa[1][1].setVisible(false);
			imagesa[2][0].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}
		if(backimage2){
			imagesa[1][imageindex].setVisible(true);
			imagesa[1][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[1][1].setVisible(false);
			} else {
				imagesa[1][0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[0][1].setVisible(false);
			imagesa[2][0].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}			
		if(backimage3){
			imagesa[2][imageindex].setVisible(true);
			imagesa[2][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[2][1].setVisible(false);
			} else {
				imagesa[2][0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[0][1].setVisible(false);
			imagesa[1][0].setVisible(false); imagesa[1][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}			
	}

}
