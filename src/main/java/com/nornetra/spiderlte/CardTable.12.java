package com.nornetra.spiderlte;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable {
	
	public ActionResolver androidservices;
	private int cardb,cardf;
	private float cardtime;
	public Sound cheerssound;
	private int completed;
	private boolean dealad,dealnewgame;
	private int dragcard;
	private Rectangle drect;
	private int dx,dy;
	private boolean enablemoving;
	public boolean enablesound;
	private boolean found;
	private Stage gameStage;
	public long gametime;
	private Rectangle gdrect,gsrect;
	private boolean hidewinner;
	private int highz,imageindex;
	private boolean matchfound;
	public Sound multisound;
	private int newPi,newPj,newPk,newPm;
	private boolean newgame;
	private int overlap;
	public Preferences prefs;
	public boolean savedleader;
	private int seconds;
	public boolean showmyad,solved;
	public long solvetime;
	private Rectangle srect;
	private boolean startcheers;
	private int tableauy,top10,wastex,wastey;
	private boolean wearedragged,wearemoving;
	public DoAnim winner;
	private Card[] deck = new Card[104];
	private long[] leaderboard = new long[10];
	private int[][] tableau;
	private int[] tableaux;
	private int[][] complete;
	private int[] completex,fixshade,glowx,glowy;
	private Texture[] images;
	private Image[][] tableauactor, completeactor;
	private Image[] glowactor;
	private SolGui MyGui;
	private boolean testwin;
	public GameLang lang;

	/**
	 * Clears drag state on all 104 cards. It is called after every accepted drop, before the move
	 * animation starts.
	 */
	public void stopdrag() {
    	// plop down cards
    	dragcard = 99;
    	dx = 0;
    	dy = 0;
    	wearedragged = false;
    	for (int i=0;i<104;i++)
    	{
    		deck[i].ox = 0;
    		deck[i].oy = 0;
    		deck[i].dragx = 0;
    		deck[i].dragy = 0;
    		deck[i].drag = false;
    		deck[i].touchd = false;
    		deck[i].touchu = false;
    		deck[i].dtime = 0;
    	}
    }
    
    public void CheckDragTableau(int ii,int jj) {    	
    	newPj = ii;
		newPi = jj;    													
		// Check whether the dragged cards can go onto another tableau
		newPj = ii;
		newPi = jj;    					
		found = false;    					    					
    	// Tries each of the other nine columns in order. Once one accepts the drop, found makes
    	// the later columns skip it.
    	for (newPk=0;newPk<10;newPk++)
    	{
    		if (newPk != newPj)
    		{
        		if (!found)
        		//Check for empty tableau 
        		{
          			// goto last card of evaluated tableau
        			for (newPm=103;newPm!=0;newPm--)
        			{
        				if (tableau[newPk][newPm] != 999)
        				{
        					break;
        				}    					
    				}    					
        			if (tableau[newPk][newPm] == 999)
        			{
        				if (tableau[newPj][newPi] != 999)
            			{
            				if (!found)
            				{
            					drect.setX(tableauactor[newPk][imageindex].getX());
	            				drect.setY(tableauactor[newPk][imageindex].getY());
	            				if (srect.overlaps(drect))
	                            {
	        						// matchfound is set here and never cleared in this class, so
	        						// only the first accepted drop of a drag moves cards.
	        						if (!matchfound)
	        						{
	            						matchfound = true;
		            					tableau[newPk][newPm] = tableau[newPj][newPi];
		            					deck[tableau[newPk][newPm]].visible = true;
		            					tableau[newPj][newPi] = 999;
		            					found = true;    		   
		            					UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], true);
												  
										// This relies on a 999 after the last card of the source
										// column. Every card from jj+1 down follows the dragged
										// one and keeps its order.
										if (tableau[newPj][newPi+1] != 999)
										{
				        					//top card?
				        					int toppm = newPm;
			            					newPm++;	        		    					
				    						// add following cards
				            				newPj = ii;
											newPi = jj;
											newPi++;
				    			    		while (tableau[newPj][newPi] != 999)
				    			    		{
						    				    tableau[newPk][newPm] = tableau[newPj][newPi];
						    				    tableau[newPj][newPi] = 999;
						    			    	newPm++;
				    			    			newPi++;
				    			    		}
					    			    	newPm = toppm;
				    					}
				        				// Finish up
		            					stopdrag();
		        		        		if (enablemoving)
		        		        		{
		    			    				if (newPi == 0)
		    			    				{
												tableauactor[newPj][imageindex].setVisible(true);	
		    			    					tableauactor[newPj][imageindex].setX(tableaux[newPj]);
		    			    					tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
		    			    					tableauactor[newPj][imageindex].setZIndex(1);
		    			    				}											
		    			    				wearemoving = true;
		    			    					
		    			    				float x,y;					    	
		    			    				x = tableaux[newPk];
		    			    				y = tableauy;
		    			    	
		    			    				deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
				    			    		deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y, (float) (cardtime/2.0f)));
				    			    		        			    				
				    		    			if (tableau[newPk][newPm+1] != 999)
				    		    			{
				    		    				newPm++;
												newPi = 1;
				    		    				while (tableau[newPk][newPm] != 999)
				    		    				{
				    		    					// Each following card gets a higher z index and one
				    		    					// more overlap offset. For example, the third moved
				    		    					// card goes to highz+2 at y-2*overlap.
				    		    					deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPi);
				    		    					deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y-(overlap*newPi), (float) (cardtime/2.0f)));
				    		    					newPm++;
												  	newPi++;
				    		    				}
				    		    			}
		        		        		}
	        						}
	                            }
            				}
            			}
        			}
        			// Check stuff on tableaus
        			newPj = ii;
        			newPi = jj;
        			// Skipped when the empty-column branch already placed the cards, or when
        			// either slot is empty.
        			if (tableau[newPk][newPm] != 999 && tableau[newPj][newPi] != 999)
        			{
        				// Check for movable tableau and open up new tableau
        				if (!found)
        				{
        					if (deck[tableau[newPk][newPm]].visible)
        					{
        						// Only the rank is compared, so a card may go on any card one
        						// higher. Both cards must be face up and the drag must overlap the
        						// target.
        						if (deck[tableau[newPj][newPi]].val == deck[tableau[newPk][newPm]].val-1)
        						{
        							if (deck[tableau[newPj][newPi]].visible)
        							{
        								if (deck[tableau[newPk][newPm]].visible)
        								{
        									drect.setX(deck[tableau[newPk][newPm]].actor[cardf][imageindex].getX());
        									drect.setY(deck[tableau[newPk][newPm]].actor[cardf][imageindex].getY());
        									if (srect.overlaps(drect))
        									{
        										if (!matchfound)
        										{
        											matchfound = true;
        											newPm++;
        											tableau[newPk][newPm] = tableau[newPj][newPi];
        											tableau[newPj][newPi] = 999;
        											found = true;
        											UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], true);

        											if (tableau[newPj][newPi+1] != 999)
        											{
        												//top card?
        												int toppm = newPm;
        												newPm++;
        												// add following cards
        												newPj = ii;
        												newPi = jj;
        												newPi++;
        												while (tableau[newPj][newPi] != 999)
        												{
        													tableau[newPk][newPm] = tableau[newPj][newPi];
        													tableau[newPj][newPi] = 999;
        													newPm++;
        													newPi++;
        												}
        												newPm = toppm;
        											}

        											stopdrag();
        											if (enablemoving)
        											{
        												if (newPi == 0)
        												{
        													tableauactor[newPj][imageindex].setVisible(true);	
        													tableauactor[newPj][imageindex].setX(tableaux[newPj]);	
        													tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
        													tableauactor[newPj][imageindex].setZIndex(1);
        												}											
        												wearemoving = true;

        												float x,y;					    	
        												x = tableaux[newPk];

        												// Reads the y of the card now underneath, so the
        												// dropped card lands one overlap below it.
        												newPm--;
        												y = (int) deck[tableau[newPk][newPm]].actor[cardf][imageindex].getY() - overlap;
        												newPm++;

        												deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
        												deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y, (float) (cardtime/2.0f)));

        												if (tableau[newPk][newPm+1] != 999)
        												{
        													newPm++;
        													newPi = 1;
        													while (tableau[newPk][newPm] != 999)
        													{
        														deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPi);
        														deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y-(overlap*newPi), (float) (cardtime/2.0f)));
        														newPm++;
        														newPi++;
        													}
        												}
        											}
        										}
        									}
        								}
        							}
        						}
        					}
        				}
        			}
    			}    				
    		}    				
    	}
    }
    
    public void CheckGlow(int zz) {
    	
    	int go = 1;
    	int i = 0;
    	boolean match = false;
    	
		gsrect.setX(deck[zz].actor[cardf][imageindex].getX());
		gsrect.setY(deck[zz].actor[cardf][imageindex].getY());
		gsrect.setWidth(deck[zz].actor[cardf][imageindex].getWidth());
		gsrect.setHeight(deck[zz].actor[cardf][imageindex].getHeight());						
		
		for (int k=0;k<10;k++)
		{
			match = false;
			if (go == 0)
			{
				break;
			}			

			 	// find the dragged card or the end of this tableau
			 	i = 0;
        		// zz is a deck index. i ends on zz or on the first empty slot, then steps back to
        		// the card the drag would lie on.
        		while (tableau[k][i] != 999 && tableau[k][i] != zz)
        		{
        			i++;
				}
    			// Step up by one
    			if (i != 0)
    			{
    				i--;
    			}		
				
    			// An empty column, or one whose bottom card is the dragged card, is measured by
    			// its placeholder instead of a card.
    			if (tableau[k][0] != 999 && tableau[k][0] != zz)
    			{
	    			if (deck[tableau[k][i]].visible)
					{
						gdrect.setX(deck[tableau[k][i]].actor[cardf][imageindex].getX());
						gdrect.setY(deck[tableau[k][i]].actor[cardf][imageindex].getY());
						gdrect.setWidth(deck[tableau[k][i]].actor[cardf][imageindex].getWidth());
						gdrect.setHeight(deck[tableau[k][i]].actor[cardf][imageindex].getHeight());
					}
					else
					{
						gdrect.setX(deck[tableau[k][i]].bactor[cardb][imageindex].getX());
						gdrect.setY(deck[tableau[k][i]].bactor[cardb][imageindex].getY());
						gdrect.setWidth(deck[tableau[k][i]].bactor[cardb][imageindex].getWidth());
						gdrect.setHeight(deck[tableau[k][i]].bactor[cardb][imageindex].getHeight());
					}
    			}
    			else
    			{
					gdrect.setX(tableaux[k]);
					gdrect.setY(tableauy+fixshade[imageindex]);
					gdrect.setWidth(tableauactor[k][imageindex].getWidth());
					gdrect.setHeight(tableauactor[k][imageindex].getHeight());
    			}

				if (gsrect.overlaps(gdrect))
				{
					if (tableau[k][0] == 999)
					{
						match = true;
					}
					if (tableau[k][0] == zz)
					{
						match = true;
					}
		 			if (tableau[k][0] != 999)
					{
		    			// opposite colour and one higher
		    			if (deck[tableau[k][i]].visible)
		    			{
			    			if (deck[tableau[k][i]].isred != deck[zz].isred && deck[tableau[k][i]].val == deck[zz].val+1)
			    			{
			    				match = true;	    					
			    			}
		    			}
					}	
					if (tableau[k][i] != 999)
					{
						 // if matching next number	                				                				        					
						 if (deck[tableau[k][i]].val == deck[zz].val+1)
						 {
							 // card below
							 match = true;
						 }
					 	 if (tableau[k][i+1] == zz)
						 {
							 // In position
							 match = true;
						 }	
					}	       					
					if (match)
					{
						glowactor[imageindex].setZIndex(1);
						glowactor[imageindex].setVisible(true);
						glowactor[imageindex].setX(tableaux[k]-glowx[imageindex]);
						glowactor[imageindex].setY(tableauy-glowy[imageindex]+fixshade[imageindex]);
						// Only the first matching column glows; go stops the scan.
						go = 0;
					}
				}	
    		
		}		
			
		if (go == 1)
		{
			glowactor[imageindex].setVisible(false);
			}	
	}
	
	
	public void CheckMoving() {
		
		// Get moving status
		wearemoving = false;		
		// Only face actors and the settings actor are polled for pending actions.
		for (newPi=0;newPi<104;newPi++)
		{
			if (deck[newPi].actor[cardf][imageindex].getActions().size != 0)
			{		
				wearemoving = true;
			}		
		}
		if (MyGui.settingsactor.getActions().size!=0)
		{
			wearemoving = true;
		}
		
		boolean wasdealad = dealad;
        if (!wearemoving && dealad)
        {
	        // An interstitial is shown only when all animation has stopped and seconds exceed
	        // lang.interstitialdelay. Otherwise, under 120 seconds the pending ad is dropped; if
	        // neither holds, it stays pending for the next call.
	        if (seconds > lang.interstitialdelay)
	    	{
	    		seconds = 0;
			    showmyad = true;
			    dealad = false;
			    androidservices.setScreenName("InterStitial");
			}
	    }  
	    if (!wearemoving && dealad)
	    {
	    	if (seconds < 120)
	    	{	    	
			    dealad = false;
			    	
			}
	    }
	    // The screen name goes back to "Play" whenever a pending ad was shown or dropped during
	    // this call.
	    if (wasdealad && !dealad)
	    {
	    	androidservices.setScreenName("Play");
	    }	    
    	    
		if (!wearemoving)
		{
			dealnewgame = false;
		}
		
		// Stop noize when stopped
		if (!wearemoving)
		{
			if (enablesound)
			{				
				multisound.stop();
			}
		}
		
		// -- Disable other controls when moving
		if (wearemoving)
		{
			// Clears pending up/down presses so they are not acted on while cards animate.
			MyGui.upd = false;
			MyGui.upu = false;
			MyGui.downd = false;
			MyGui.downu = false;
		}	
		
		// -- Stop glow when stopped
		if (!wearemoving)
		{
			glowactor[imageindex].setVisible(false);
		}
	}	

	
	public void CheckSolved() {
		
		// Set solved flag
		solved = false;
		// Eight completed runs of 13 make up all 104 cards.
		if (completed == 8)
		{
			solved = true;
		}
		if (testwin)
		{
			testwin = false;
			solved = true;
		}
		if (solved)
		{
			// solvetime stays 0 until the first solved check, so the time and the leaderboard
			// entry are taken once per game.
			if (solvetime == 0)
			{
				androidservices.setScreenName("Game Won");
				
				solvetime = System.currentTimeMillis() - gametime;
				
				// leaderboard is kept fastest first, with 0 as a free slot, so slot 9 holds the
				// slowest time kept.
				if (solvetime < leaderboard[9] || leaderboard[9] == 0)
				{
					InsertLeader();
				}	
			}
		}
		
		// -- Start playing cheers noise once and once only
		if (solved)
		{
			if (enablesound)
			{		
				// startcheers keeps the loop from restarting on every call.
				if (!startcheers)
				{
					multisound.stop();
					startcheers = true;
					cheerssound.loop();
				}
			}
		}

    }
    

	public void InsertLeader() {
	    boolean done = false;
	    
    	for (int cnt=0;cnt<top10;cnt++)
		{
        	// Inserts at the first slot that is slower or free, shifting later ones down and
        	// dropping the last. For example, [40,55,0,…] with 50 becomes [40,50,55,0,…]. top10
        	// must not exceed 10, the array length.
        	if (solvetime < leaderboard[cnt] || leaderboard[cnt] == 0)
        	{
	        	if (!done)
	        	{
	        		done = true;	        		
	        		for (int c=top10-1;c>cnt;c--)
	        		{
	                	//move all over to make room for this one
	                	leaderboard[c] = leaderboard[c-1];
	        		}
	        		leaderboard[cnt] = solvetime;
	        	}                	
        	}
		}
    	
		// Save them all after completed test
		if (!savedleader)
		{
			for (int k=0;k<top10;k++)
			{
				prefs.putLong("leader"+k, leaderboard[k]);
			}																			
			prefs.flush();
			savedleader = true;
		}
        
	}
	
	public void CheckShuffle() {
		
		// Start a new deal when shuffle is pressed and released
		if (MyGui.shuffled && MyGui.shuffleu)
		{
		    // Marks an interstitial as due; CheckMoving checks it once animation stops.
		    dealad = true;
		    
		    if (!solved)
			{				    	
			    androidservices.setScreenName("Shuffle");			    
			}
		    else
		    {
		    	androidservices.setScreenName("Shuffle - Native : "+lang.shownative+" ("+lang.smallnative+")");
		    }	
			MyGui.shuffled = false;
			MyGui.shuffleu = false;				
			newgame = true;
			hidewinner = true;	
			if (lang.nativeloaded)
			{
				if (lang.nativesizex != 0)
				{
					if (solved)
					{
						if (lang.shownative)
						{
							// Restarting the count here postpones the next interstitial after a
							// solved game when lang.shownative is set.
							seconds = 0;
						}
					}
				}
			}
			winner.hideme(gameStage);
			
			// Cards are sent to the waste position only when moving is enabled. Face-down cards
			// move by their back actor.
			if (enablemoving)
    		{	    				
				if (enablesound)
				{				
					multisound.play();
	    		}
				dealnewgame = true;			
				wearemoving = true;
	    		
	    		for (int cnt=0;cnt<10;cnt++)
	    		{
	    			tableauactor[cnt][imageindex].setVisible(true);	
	    			tableauactor[cnt][imageindex].setX(tableaux[cnt]);	
	    			tableauactor[cnt][imageindex].setY(tableauy+fixshade[imageindex]);
	    			tableauactor[cnt][imageindex].setZIndex(1);
	    		}	
	    		for (int cnt=0;cnt<10;cnt++)
	    		{
	    			for (int cntt=0;;cntt++)
	    			{
	    				if (tableau[cnt][cntt] == 999)
	    				{
	    					break;
	    				}
	    				if (deck[tableau[cnt][cntt]].visible)	
	    				{
	    					deck[tableau[cnt][cntt]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}	    					
	    				else
	    				{
	    					deck[tableau[cnt][cntt]].bactor[cardb][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}
	    			}
	    		}	
	    		
	    		for (int cnt=0;cnt<8;cnt++)
	    		{
	    			completeactor[cnt][imageindex].setVisible(true);	
	    			completeactor[cnt][imageindex].setX(completex[cnt]);
	    			completeactor[cnt][imageindex].setY(wastey+fixshade[imageindex]);
	    			completeactor[cnt][imageindex].setZIndex(1);
	    		}
	    		// Completed piles are walked until the 999 terminator, and only face-up cards are
	    		// moved.
	    		for (int cnt=0;cnt<8;cnt++)
	    		{
	    			for (int cntt=0;;cntt++)
	    			{
	    				if (complete[cnt][cntt] == 999 || cnt >= 14)
	    				{
	    					break;
	    				}
	    				if (deck[complete[cnt][cntt]].visible)
	    				{		
	    					deck[complete[cnt][cntt]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}
    				}
	    		}
    		}
		}
	}

}
