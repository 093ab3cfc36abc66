package com.nornetra.spiderlte;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable{

	
	/**
	 * Every slot in tableau and waste holds an index into this array, 0 to 103, or 999.
	 */
	private Card[] deck=new Card[104];   
	
	// 999 marks an empty slot in the tableau and waste arrays
	private int[][] tableau;								
	/**
	 * One x per column; all ten columns start at the same top, tableauy.
	 */
	private int[] tableaux;	
	private int[] waste;	
	private int[] cardX;

	private int tableauy;	
	private int wastey;
	private int wastex;
	private int overlap;
	private int boverlap;
	private int showX;
	public Sound multisound;
	/**
	 * These four are fields used as loop counters by several methods, so a method called inside
	 * another's loop overwrites its position.
	 */
	private int newPi;
	private int newPj;
	private int newPm;
	private int newPk;
	private Texture[] images;
	private Image tableauactor[][];
	private Image wasteactor[];
	private boolean wearemoving;
	private boolean dealnewgame;	
	private int cardb;
	private int cardf;
	private int highz;	
	private float cardtime;
	private boolean found;
	public boolean enablesound;
	private boolean enablemoving;
	private boolean dealleft;
	private boolean enablemovingdeal;
	private int imageindex;
	private int[] fixshade;

	
	/**
	 * Face-down cards are spaced by boverlap and face-up ones by overlap, so y is tableauy minus
	 * both totals so far. With boverlap 10 and overlap 30, two backs then two faces sit at 0, -10,
	 * -20 and -50.
	 */
	public void DrawTableau(){	
		for(showX=0;showX<10;showX++){
			if(tableau[showX][0]!=999){
				tableauactor[showX][imageindex].setVisible(false);
				int backy=0;
				int facey=0;
				// The z-index follows slot order, so later cards draw over earlier ones.
				for(newPi=0;newPi<104;newPi++){			
					newPj=tableau[showX][newPi];
					if(newPj!=999) {
						if(deck[newPj].visible==false){
							deck[newPj].actor[cardf][imageindex].setVisible(false);
							deck[newPj].bactor[cardb][imageindex].setVisible(true);
							deck[newPj].bactor[cardb][imageindex].setX(tableaux[showX]);
							deck[newPj].bactor[cardb][imageindex].setY(tableauy-backy);
							deck[newPj].bactor[cardb][imageindex].setZIndex(newPi+1);
							backy=backy+boverlap;
						}else{
							deck[newPj].bactor[cardb][imageindex].setVisible(false);
							deck[newPj].actor[cardf][imageindex].setVisible(true);
							deck[newPj].actor[cardf][imageindex].setX(tableaux[showX]);
							deck[newPj].actor[cardf][imageindex].setY(tableauy-(backy+facey));
							deck[newPj].actor[cardf][imageindex].setZIndex(newPi+1);							
							facey=facey+overlap;
						}
					}
				}
			}else{
				tableauactor[showX][imageindex].setVisible(true);
				tableauactor[showX][imageindex].setX(tableaux[showX]);
				tableauactor[showX][imageindex].setY(tableauy+fixshade[imageindex]);
				tableauactor[showX][imageindex].setZIndex(1);
			}
		}
	}

	
	public void DrawWaste(){	
		if(waste[0]!=999){
			wasteactor[imageindex].setVisible(false);
			// The waste is filled from slot 0 with no gaps and drawn as one back per group of ten,
			// at slots 9, 19, 29 and so on. newPj/10 is the group number, and each group shifts a
			// fifth of a card width toward the deal side. With 30 cards, backs sit at offsets 0, 1
			// and 2 fifths.
			for(newPj=9;waste[newPj]!=999;newPj=newPj+10){
				deck[waste[newPj]].bactor[cardb][imageindex].setVisible(true);
				if(dealleft==true) {
					deck[waste[newPj]].bactor[cardb][imageindex].setX(wastex+(cardX[imageindex]/5)*(newPj/10));
				}else {
					deck[waste[newPj]].bactor[cardb][imageindex].setX(wastex-(cardX[imageindex]/5)*(newPj/10));
				}
				deck[waste[newPj]].bactor[cardb][imageindex].setY(wastey);
				// While idle the backs start at z 112. During a move or deal they go above highz
				// so they stay over the moving cards.
				if((dealnewgame==false)&&(wearemoving==false)){
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+103);
				}else if(wearemoving==true){
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+11+highz);
				}else{
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+11+highz);
				}
			}
		}else{
			wasteactor[imageindex].setVisible(true);
			wasteactor[imageindex].setX(wastex);
			wasteactor[imageindex].setY(wastey+fixshade[imageindex]);
			wasteactor[imageindex].setZIndex(1);			
		}
	}

	
	/**
	 * A tap on the stock deals one card to each column. nowin refuses this while any column is
	 * empty or has a face-down top card, unless CheckCompleteShort returns true.
	 */
	public void CheckDeal(){				
		boolean nowin=false;
		for(int i=0;i<10;i++){
			if(tableau[i][0]==999){
				nowin=true;
			}
			int j;
			// This stops only at a 999, so each column needs a free slot after its last card.
			for(j=0;false==false;j++){
				if(tableau[i][j]==999){
					break;
				}
			}
			if(j!=0){
				j--;
			}
			if((tableau[i][j]==999)||(deck[tableau[i][j]].visible==false)){
				nowin=true;
			}			
		}
		if(nowin==true){
			if(CheckCompleteShort()==true){
				nowin=false;
			}
		}	
		// The scan stops at slot 0 even when the waste is empty; the 999 check below catches that
		// case.
		for(newPj=103;(waste[newPj]==999)&&(newPj!=0);newPj--){
			
		}
		newPi=waste[newPj];
		if(waste[newPj]!=999){
	
			// A refused tap is still cleared, so it is not acted on by a later call.
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)&&(nowin==true)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;
			}
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)&&(nowin==false)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;
			
				
				// Cards are dealt from the end of the waste: column 0 gets the last card and
				// column 9 the tenth from last. This needs at least ten cards left.
				for(int i=0;i<10;i++){							
					int j;
					for(j=0;tableau[i][j]!=999;j++){
						
					}
					tableau[i][j]=waste[newPj];
					deck[tableau[i][j]].visible=true;
					waste[newPj]=999;
					newPj--;
				}

				
				// The undo is recorded only after the arrays already hold the dealt cards.
				UndoAndTime('W', 0, 'T', 0, 0, false);
				
				if(enablesound==true){
					multisound.play();
				}
				
				if(enablemovingdeal==true){
					wearemoving=true;	
				
					for(int j=0;j<10;j++){
						int col;
						int h=0;
						// h adds the spacing of every card above the new top card, the same rule
						// DrawTableau uses, which gives that card's resting offset.
						for(col=0;tableau[j][col]!=999;col++){
							if(tableau[j][col+1]!=999){
								if(deck[tableau[j][col]].visible==true){
									h=h+overlap;
								}else{
									h=h+boverlap;
								}
							}
						}
						if(col!=0){
							col--;
						}				
						// The face starts on the stock above every slot, at z 104 or more, and
						// slides to its column in 0.45 s.
						deck[tableau[j][col]].actor[cardf][imageindex].setVisible(true);
						deck[tableau[j][col]].actor[cardf][imageindex].setX(wastex);			
						deck[tableau[j][col]].actor[cardf][imageindex].setY(wastey);
						deck[tableau[j][col]].actor[cardf][imageindex].setZIndex(col+104);	
						
						deck[tableau[j][col]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[j], tableauy-h, 0.45f));			
					}	
				}
			}

		}
	}	
		

	/**
	 * A tap counts only when both its down and up flags are set; each tap found is cleared and
	 * printed.
	 */
	public void debugtouch(){		

		for(newPi=0;newPi<104;newPi++){
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;

				System.out.println("back touched : "+deck[newPi].cardfilename);
			}
			if((deck[newPi].touchu==true)&&(deck[newPi].touchd==true)){
				deck[newPi].touchu=false;
				deck[newPi].touchd=false;

				System.out.println("touched : "+deck[newPi].cardfilename);

			}
		}
	}	

	
	public void CheckTableauUp(){
		
		// Tapping a face-down top card turns it face up and records an 'O' step for undo.
		for(newPj=0;newPj<10;newPj++){

			for(newPi=103;(tableau[newPj][newPi]==999)&&(newPi!=0);newPi--){
				
			}

			if(tableau[newPj][newPi]!=999){
				if((deck[tableau[newPj][newPi]].btouchu==true)&&(deck[tableau[newPj][newPi]].btouchd==true)){
					if(deck[tableau[newPj][newPi]].visible==false){
						deck[tableau[newPj][newPi]].btouchu=false;
						deck[tableau[newPj][newPi]].btouchd=false;

						deck[tableau[newPj][newPi]].visible=true;	

						UndoAndTime('O', newPj, 'O', 0, tableau[newPj][newPi], false);
					}
				}
			}			
		}
		

		// Tapping a face-up top card moves only that card. The targets are tried in order: a
		// column topped by the same suit one rank higher, then any suit one rank higher, then an
		// empty column. found stops the search after the first move.
		for(newPj=0;newPj<10;newPj++){

			for(newPi=103;(tableau[newPj][newPi]==999)&&(newPi!=0);newPi--){
				
			}

			if(tableau[newPj][newPi]!=999){
				if((deck[tableau[newPj][newPi]].touchu==true)&&(deck[tableau[newPj][newPi]].touchd==true)){
					if(deck[tableau[newPj][newPi]].visible==true){
						deck[tableau[newPj][newPi]].touchu=false;
						deck[tableau[newPj][newPi]].touchd=false;

						found=false;						
						
						// the inner passes reuse newPk, so this outer loop runs once
						for(newPk=0;newPk<10;newPk++){
							for(newPk=0;newPk<10;newPk++){								
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									if((tableau[newPk][newPm]!=999)&&(tableau[newPj][newPi]!=999)&&(found==false)){							
										if(deck[tableau[newPk][newPm]].visible==true){
											if(deck[tableau[newPj][newPi]].suit==deck[tableau[newPk][newPm]].suit){
												if((deck[tableau[newPj][newPi]].val+1)==deck[tableau[newPk][newPm]].val){
									
													if((deck[tableau[newPj][newPi]].visible==true)&&(deck[tableau[newPk][newPm]].visible==true)){

														// The card goes into the slot just past the target
														// column's top card.
														newPm++;
														tableau[newPk][newPm]=tableau[newPj][newPi];
														tableau[newPj][newPi]=999;
														found=true;
														UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
														if(enablemoving==true){
															
															// The source column is now empty, so its placeholder
															// is shown.
															if(newPi==0){
																tableauactor[newPj][imageindex].setVisible(true);
																tableauactor[newPj][imageindex].setX(tableaux[newPj]);
																tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
																tableauactor[newPj][imageindex].setZIndex(1);
															}
															
															wearemoving=true;
															int movex=tableaux[newPk];
															// The card lands one overlap below the card it
															// covers. That y is read from the face actor, which
															// the visible checks show is the one on screen.
															int movey=(int)deck[tableau[newPk][newPm-1]].actor[cardf][imageindex].getY()-overlap;
														
															// highz keeps the sliding card drawn over the other
															// cards.
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
														}																					
													}
												}																							
											}
										}
									}
								}
							}
						
							for(newPk=0;newPk<10;newPk++){								
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									if((tableau[newPk][newPm]!=999)&&(tableau[newPj][newPi]!=999)&&(found==false)){							
										if(deck[tableau[newPk][newPm]].visible==true){
											if(deck[tableau[newPj][newPi]].suit!=deck[tableau[newPk][newPm]].suit){
												if((deck[tableau[newPj][newPi]].val+1)==deck[tableau[newPk][newPm]].val){
									
													if((deck[tableau[newPj][newPi]].visible==true)&&(deck[tableau[newPk][newPm]].visible==true)){

														newPm++;
														tableau[newPk][newPm]=tableau[newPj][newPi];
														tableau[newPj][newPi]=999;
														found=true;
														UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
														if(enablemoving==true){
															
															if(newPi==0){
																tableauactor[newPj][imageindex].setVisible(true);
																tableauactor[newPj][imageindex].setX(tableaux[newPj]);
																tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
																tableauactor[newPj][imageindex].setZIndex(1);
															}
															
															wearemoving=true;
															int movex=tableaux[newPk];
															int movey=(int)deck[tableau[newPk][newPm-1]].actor[cardf][imageindex].getY()-overlap;
														
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
														}														
														
													}
												}																							
											}
										}
									}
								}
							}
						
							for(newPk=0;newPk<10;newPk++){						
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									// The scan ends at slot 0 with a 999 there only for an empty
									// column, so the card goes to slot 0 at tableauy.
									if((tableau[newPk][newPm]==999)&&(tableau[newPj][newPi]!=999)&&(found==false)){					
										tableau[newPk][newPm]=tableau[newPj][newPi];
										tableau[newPj][newPi]=999;
										found=true;	
										UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
										if(enablemoving==true){
										
											if(newPi==0){
												tableauactor[newPj][imageindex].setVisible(true);
												tableauactor[newPj][imageindex].setX(tableaux[newPj]);
												tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
												tableauactor[newPj][imageindex].setZIndex(1);												
											}
														
											wearemoving=true;
											int movex=tableaux[newPk];
											int movey=tableauy;
														
											deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
											deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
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
