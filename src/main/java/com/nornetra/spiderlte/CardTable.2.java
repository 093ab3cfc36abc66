package com.nornetra.spiderlte;

import com.badlogic.gdx.Preferences;
import java.util.Random;

public class CardTable {
	
	public long gametime; // game time in milliseconds
	private Card[] deck=new Card[104]; // complete deck of cards
	public Preferences prefs;
	private int pile[]=new int[104]; // Newly generated pile of random cards
	private int[] waste;
	private int[][] tableau;
	private int[][] complete;
	private int completed; // how many complete piles were loaded
	// Settings that are passed into the CardTable
	private int settingsx;
	private int settingsy;
	private int settingsbx;
	private int settingsby;
	private int settingshy;
	private int settingsi;
	private int overlap; // vertical overlap of face-up cards on the tableau
	private int boverlap; // vertical overlap of face-down cards on the tableau
	public GameLang lang;
	private float w,h; // game width and height
	private int tableauy;
	private int imageindex; // index into cardY for the current card image size
	private int cardY[];
	private int maxundo;
	private int undoindex;
	private Undo[] myUndo=new Undo[64];
	private int newPi, newPj, newPk; // loop counters shared by the pile, load and save methods
	// Shrinks the overlap of the face-up cards so the longest tableau still fits on the screen
	public void CalcOverlap() {
		float tmpover=0.0f;
		w= GetGameWidth();
		h= GetGameHeight();
		// default overlap
		if (w>h) tmpover=cardY[imageindex]/4;
		else tmpover=cardY[imageindex]/3;		
		int tmptableauy, tbottomy, tbottoms;  // just some temporary settings along with the bottom lowest card
		tbottoms=tbottomy=tmptableauy=(int) (tableauy+cardY[imageindex]*1.175);		
		int maxworddesc=0; // most face-up cards in one tableau
		for (int l=0;l<10;l++) {
			int infrontcard=0; // face-up cards
			int behindcard=0; // face-down cards
			int i=0;
			while (tableau[l][i]!=999) {
				if (deck[tableau[l][i]].visible) {
					infrontcard++;	
					if (infrontcard>maxworddesc) maxworddesc=infrontcard;
				}
				else behindcard++;
				i++;
			} 
			// This is the y of the lowest card edge in this column, with a quarter card added as
			// margin. A negative value means the column runs off the bottom of the screen.
			int tmps=(int) (tmptableauy-behindcard*boverlap-infrontcard*tmpover-cardY[imageindex]/4);
			if (tmps<tbottomy) {
				tbottoms=tmptableauy-(behindcard*boverlap);
				tbottomy=tmps;
			}
		}
		// The overlap is spread so the tallest face-up run fits between the lowest face-down card
		// and a third of a card height.
		if (tbottomy<0) {			
			int tmpi2=(int) (cardY[imageindex]*0.33f);
			tmpover=(int) ((tbottoms-tmpi2)/(maxworddesc));
		}
		// Lets put a cap on the tmpover if it is too big!
		if (w>h) {
			if (tmpover>cardY[imageindex]/4) tmpover=cardY[imageindex]/4;
		}
		else {
			if (tmpover>cardY[imageindex]/3) tmpover=cardY[imageindex]/3;
		}
		overlap=(int) tmpover;
	}
	// Cards are stored as letters: 'a'-'z' are 0-25, 'A'-'Z' are 26-51, a ':' prefix adds 52
	public void LoadTable() {
		String TableString="";
		// Load the Visible Set
        TableString=prefs.getString("visible","|");
    	for (newPi=0; newPi<104; newPi++) {
    		// The string holds one 'V' or 'I' per card, so it is expected to be at least 104
    		// characters long.
    		if (TableString.charAt(newPi)=='V') deck[newPi].visible=true;
    		else deck[newPi].visible=false;
    	}
		// Load the Waste
    	for (newPi=0;newPi<104;newPi++) waste[newPi]=999; // Clear out the waste first
        TableString=prefs.getString("waste","|");
    	newPi=0;
    	newPj=0;
    	while(TableString.charAt(newPi)!='|') {
    		int tmpc;
    		boolean nonvisibles=false;
    		tmpc=TableString.charAt(newPi);
    		if (tmpc==':') {
    			nonvisibles=true;
    			newPi++;
    			tmpc=TableString.charAt(newPi);
    		}
    		if (tmpc>64 && tmpc<91) {
    			tmpc=(char) (tmpc-65+26);
    		} else {
    			tmpc=(char) (tmpc-97);
    		}
    		if (nonvisibles==true) {
    			// A ':' prefix adds 52, so ":c" is card 54 and "B" is card 27. Each list ends at
    			// '|', and the default "|" loads as empty.
    			tmpc+=52;
    			tmpc=(char) tmpc;
    		}
    		waste[newPj]=(char) tmpc;
    		newPi++;
    		newPj++;
    	}
        for (newPj=0; newPj<10; newPj++) { // Zero out the Tableaus in memory
        	for (newPi=0; newPi<104; newPi++) tableau[newPj][newPi]=999;        	
        }
        // Load the tableaus from the preferences
        for (newPj=0; newPj<10; newPj++) {
        	TableString="tableau"+newPj;        	
        	TableString=prefs.getString(TableString,"|");
        	newPi=0;
        	newPk=0;
        	while(TableString.charAt(newPi)!='|') {
        		int tmpc=0;
        		boolean nonvisibles=false;
        		tmpc=TableString.charAt(newPi);
        		if (tmpc==':') {
        			nonvisibles=true;
        			newPi++;
        			tmpc=TableString.charAt(newPi);
        		}
        		if (tmpc>64 && tmpc<91) {
        			tmpc=(char) (tmpc-65+26);
        		} else {
        			tmpc=(char) (tmpc-97);
        		}
        		if (nonvisibles==true) {
        			tmpc+=52;
        			tmpc=(char) tmpc;
        		}
        		tableau[newPj][newPk]=(char) tmpc;
        		newPi++;
        		newPk++;
        	}        	
        }
        // Complete Piles
        for (newPj=0; newPj<8; newPj++) { // Zero out memory to add in
        	// Eight complete piles of 13 cards, with a fourteenth slot left for the 999 end
        	// marker.
        	for (newPi=0; newPi<14; newPi++) complete[newPj][newPi]=999;
        }
        for (newPj=0; newPj<8; newPj++) {
        	TableString="complete"+newPj;        	
        	TableString=prefs.getString(TableString,"|");
        	newPi=0;
        	newPk=0;
        	// Counts only non-empty saved piles. The count is added to and is not reset here.
        	if (TableString.charAt(0)!='|') completed++;
        	while(TableString.charAt(newPi)!='|') {
        		int tmpc=0;
        		boolean nonvisibles=false;
        		tmpc=TableString.charAt(newPi);
        		if (tmpc==':') {
        			nonvisibles=true;
        			newPi++;
        			tmpc=TableString.charAt(newPi);
        		}
        		if (tmpc>64 && tmpc<91) {
        			tmpc=(char) (tmpc-65+26);
        		} else {
        			tmpc=(char) (tmpc-97);
        		}
        		if (nonvisibles==true) {
        			tmpc+=52;
        			tmpc=(char) tmpc;
        		}
        		complete[newPj][newPk]=(char) tmpc;
        		newPi++;
        		newPk++;
        	}        	
        }
        gametime = prefs.getLong("gametime",0);
        long currentTime = System.currentTimeMillis();
        // The stored value is elapsed play time and is turned back into a start time here, and
        // SaveTable reverses this. For example, 60000 saved and loaded at time T gives T-60000, so
        // a save 5000 ms later stores 65000.
        gametime=currentTime-gametime;
	}
	public void SaveUndo() {
		String NumString="";
		for (int i=0; i<maxundo; i++) {
    		NumString="undo"+i;
    		String tmpstr=myUndo[i].source+"|"+myUndo[i].sindex+"|"+myUndo[i].dest+"|"+myUndo[i].dindex+"|"+myUndo[i].cardid+"|"+myUndo[i].time+"|";
    		prefs.putString(NumString, tmpstr);
		}
	}	
	public void LoadUndo() { 
		int tmpnewPi;
		String NumString="";
		String UndoString="";
		for (int i=0; i<maxundo; i++) {
			NumString="undo"+i;
        	UndoString=prefs.getString(NumString, "Z");
        	tmpnewPi=0;
        	// A missing key reads as "Z", and source 'X' marks that undo slot as empty.
        	if (UndoString.charAt(tmpnewPi)=='Z') myUndo[i].source='X';
        	else {
        		myUndo[i].source=UndoString.charAt(tmpnewPi);
        		// Skips the one-character source code and its '|'. The undo string is
        		// source|sindex|dest|dindex|cardid|time|.
        		tmpnewPi=2;        		
        		NumString="";
        		while (UndoString.charAt(tmpnewPi)!='|') {
        			NumString=NumString+UndoString.charAt(tmpnewPi);
        			tmpnewPi++;
        		}
        		myUndo[i].sindex=Integer.parseInt(NumString);
        		tmpnewPi++;
        		myUndo[i].dest=UndoString.charAt(tmpnewPi);
        		// Skips the one-character dest code and the '|' after it.
        		tmpnewPi=tmpnewPi+2;
        		NumString="";
        		while (UndoString.charAt(tmpnewPi)!='|') {
        			NumString=NumString+UndoString.charAt(tmpnewPi);
        			tmpnewPi++;
        		}
        		myUndo[i].dindex=Integer.parseInt(NumString);
        		tmpnewPi++;
        		NumString="";
        		while (UndoString.charAt(tmpnewPi)!='|') {
        			NumString=NumString+UndoString.charAt(tmpnewPi);
        			tmpnewPi++;
        		}
        		myUndo[i].cardid=Integer.parseInt(NumString);
        		tmpnewPi++;
        		NumString="";
        		while (UndoString.charAt(tmpnewPi)!='|') {
        			NumString=NumString+UndoString.charAt(tmpnewPi);
        			tmpnewPi++;
        		}
        		myUndo[i].time=Float.parseFloat(NumString);

        	}
		}
    	// undoindex becomes the number of filled slots before the first empty one, or maxundo if
    	// none are empty.
    	undoindex=0;
    	boolean foundit=false;
    	int fi=0;
    	while (foundit==false) {    		
    		if (fi==maxundo) {
    			foundit=true;
    		}
    		else {    			
    			if (myUndo[fi].source=='X') foundit=true;
    			else undoindex++;
    		}
    		fi++;
    	}    
	}

	public void SaveTable() {
		String TableString="";
		String KeyString="";
		// Visible Table String
		for (newPi=0; newPi<104; newPi++) if (deck[newPi].visible==true) TableString=TableString+"V"; else TableString=TableString+"I";
		TableString=TableString+"|";
		prefs.putString("visible",TableString);
		// Save Waste
		TableString="";
		newPi=0;
		while(waste[newPi]!=999) {
			int tmpc;
			if (waste[newPi]>51) {
				tmpc=(char) (waste[newPi]-52);
				TableString=TableString+":";
			} else {
				tmpc=(char) waste[newPi];
			}
			if (tmpc>25) tmpc=(char) (tmpc-26+'A');
			else tmpc=(char) (tmpc+'a');
			TableString=TableString+(char) tmpc;
			newPi++;
		}
		TableString=TableString+"|";
    	prefs.putString("waste",TableString);
    	// Tableaus
    	for (newPj=0; newPj<10; newPj++) {
    		TableString="";
    		newPi=0;
        	while(tableau[newPj][newPi]!=999) {
        		int tmpc;
        		if (tableau[newPj][newPi]>51) {
        			tmpc=(char) (tableau[newPj][newPi]-52);
        			TableString=TableString+":";
        		} else {
        			tmpc=(char) tableau[newPj][newPi];
        		}
        		if (tmpc>25) tmpc=(char) (tmpc-26+'A');
        		else tmpc=(char) (tmpc+'a');
        		TableString=TableString+(char) tmpc;
        		newPi++;
        	}
        	TableString=TableString+"|";
        	KeyString="tableau"+newPj;
        	prefs.putString(KeyString,TableString);
    	}
    	// Complete
    	for (newPj=0; newPj<8; newPj++) {
    		TableString="";
    		newPi=0;
        	// A full pile fills all 14 slots' worth of cards up to the marker, so the index is
        	// also capped at 14.
        	while(complete[newPj][newPi]!=999 && newPi<14) {
        		int tmpc;
        		if (complete[newPj][newPi]>51) {
        			tmpc=(char) (complete[newPj][newPi]-52);
        			TableString=TableString+":";
        		} else {
        			tmpc=(char) complete[newPj][newPi];
        		}
        		if (tmpc>25) tmpc=(char) (tmpc-26+'A');
        		else tmpc=(char) (tmpc+'a');
        		TableString=TableString+(char) tmpc;
        		newPi++;
        	}
        	TableString=TableString+"|";
        	KeyString="complete"+newPj;
        	prefs.putString(KeyString,TableString);
    	}
    	long currentTime = System.currentTimeMillis();
    	prefs.putLong("gametime", currentTime-gametime);
		prefs.putBoolean("loadsavedgame", true);
	}
    public void NewPile() {
		Random generator=new Random();
		boolean found=true;
		int tcandidate;
		// Slots are filled with 999 first so the duplicate scan below never matches an unfilled
		// slot. Retrying until a candidate is unused yields a permutation of 0-103.
		for (newPi=0; newPi<104; newPi++) pile[newPi]=999;
		for (newPi=0;newPi<104;newPi++) {
			found=false;
			while (!found) {
				tcandidate=generator.nextInt(104);
				found=true;
				for (newPj=0;newPj<104;newPj++) {
					if (pile[newPj]==tcandidate) found=false;
				}
				// Every attempt is written into the slot, rejected ones too. A rejected value
				// already sits in an earlier slot, so leaving it here until it is overwritten does
				// not change the duplicate scan.
				pile[newPi]=tcandidate;
			}
		}
	}
	public void SettingsInfo(int tx,int thy, int ti, int ty, int ybx, int yby) {
		settingsx=tx;
		// These languages keep only 20% of the width. For example, a tx of 100 becomes 20.
		if (lang.standard==1 || lang.standard==2 || lang.standard==4 || lang.standard==5 || lang.standard==6 || lang.standard==10 || lang.standard==11 || lang.standard==12 || lang.standard==13 || lang.standard==15 || lang.standard==17 || lang.standard==18 || lang.standard==19 || lang.standard==20 || lang.standard==21 || lang.standard==22 || lang.standard==23 || lang.standard==24 || lang.standard==25 || lang.standard==26 || lang.standard==27 || lang.standard==28 || lang.standard==29  || lang.standard==30 || lang.standard==32 || lang.standard==35) settingsx=(int) (settingsx-settingsx*0.80);
		// A tx of 100 becomes 75 here.
		if (lang.standard==8 || lang.standard==9 || lang.standard==14 || lang.standard==34) settingsx=settingsx-settingsx/4;
		settingsy=ty;
		if (lang.standard==16 || lang.standard==34) settingsy=ty/2;
		settingsi=ti;
		settingsbx=ybx;
		// The offset comes from the raw tx, not the adjusted settingsx.
		if (lang.standard==18 || lang.standard==23) settingsbx=ybx-tx/3;
		settingsby=yby;
		if (lang.standard==16 || lang.standard==34) settingsby=yby/2;
		settingshy=thy;
		if (lang.standard==16 || lang.standard==34) settingshy=thy/4;
	}
}
