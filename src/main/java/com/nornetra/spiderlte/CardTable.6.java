package com.nornetra.spiderlte;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Holds the Spider table for both screen layouts; every [..][imageindex] slot is 0 for landscape
 * and 1 for portrait.
 */
public class CardTable
{
    private int[] cardX;
    private int[] cardY;
    private int W;
    private int H;
    private boolean largecards;
    
    private float w;
    private float h;
    
    private TextureAtlas settingsatlas;
    private String settingsfilename;

    private String fontstring;
    private String usfontstring;
    private String timerfilename;
    private String timerstring;
    private Skin uiskin;
    public Label timerlabel;

    private int[] ocardX;
    private TextureAtlas[] atlas = new TextureAtlas[2];
    private TextureAtlas[] realatlas = new TextureAtlas[2];

    private Card[] deck = new Card[104];
    
    private int[] fixshade;
    
    private int[] glowx;
    private int[] glowy;
    
    private Texture[][] background;
    private Image[] backgroundc1;
    private Image[] backgroundc2;
    
    private Texture[] images;
    private Image[][] imagesa;

    private TextureRegion[][] tableauregion;
    private Image[][] tableauactor;

    private TextureRegion[][] completeregion;
    private Image[][] completeactor;

    private TextureRegion[] wasteregion;
    private Image[] wasteactor;

    private TextureRegion[] glowregion;
    private Image[] glowactor;
    
    private String[] imagefilename;
    private String[] largeimagefilename;

    private int newimageindex;
    private int imageindex;

    public DoAnim winner;
	
    private SolGui MyGui;
    
    public AssetManager assets;
    
    private boolean suitchanged;
    
    private int cardf;

    private Stage gameStage;
    
    public GameLang lang;
    
    // Initialise the card deck
    public void InitDeck()
    {
        // Needs lang, assets, gameStage, winner, settingsatlas, uiskin, the filename fields and
        // every actor, region and coordinate array allocated first. AssetManager.get throws if a
        // file is not loaded yet.
        int i;
    	int[] dim = {2,2};

    	// Two full 52-card decks, so each suit/rank pair appears twice.
    	for (i = 0; i < 104; i++)
    	{
    		deck[i] = new Card();
    		deck[i].actor = new Image[dim[0]][dim[1]];
    		deck[i].bactor = new Image[dim[0]][dim[1]];
    	}
    	
    	// Set up the deck
        // SPADES
        for (i = 0; i < 13; i++)
        {
            // Index = deck*52 + suit offset (S 0, H 13, C 26, D 39) + val-1, e.g. deck[65] is the
            // second ace of hearts.
            deck[0+i].suit = 'S';
            deck[0+i].isred = false;
            deck[0+i].val = i+1;
            deck[i].visible = false;
        }

        // HEARTS
        for (i = 0; i < 13; i++)
        {
            deck[13+i].suit = 'H';
            deck[13+i].isred = true;
            deck[13+i].val = i+1;
            deck[i].visible = false;
        }

        // CLUBS
        for (i = 0; i < 13; i++)
        {
            deck[26+i].suit = 'C';
            deck[26+i].isred = false;
            deck[26+i].val = i+1;
            deck[i].visible = false;
        }

        // DIAMONDS
        for (i = 0; i < 13; i++)
        {
            deck[39+i].suit = 'D';
            deck[39+i].isred = true;
            deck[39+i].val = i+1;
            deck[i].visible = false;
        }

        // SECOND DECK
        // SPADES
        for (i = 0; i < 13; i++)
        {
            deck[52+i].suit = 'S';
            deck[52+i].isred = false;
            deck[52+i].val = i+1;
            deck[i].visible = false;
        }

        // HEARTS
        for (i = 0; i < 13; i++)
        {
            deck[65+i].suit = 'H';
            deck[65+i].isred = true;
            deck[65+i].val = i+1;
            deck[i].visible = false;
        }

        // CLUBS
        for (i = 0; i < 13; i++)
        {
            deck[78+i].suit = 'C';
            deck[78+i].isred = false;
            deck[78+i].val = i+1;
            deck[i].visible = false;
        }

        // DIAMONDS
        for (i = 0; i < 13; i++)
        {
            deck[91+i].suit = 'D';
            deck[91+i].isred = true;
            deck[91+i].val = i+1;
            deck[i].visible = false;
        }

    	for (i = 0; i < 104; i++)
    	{
    		// Builds the atlas key as rank word plus suit word, e.g. val 1 'H' gives "acehearts"
    		// and val 12 'S' gives "queenspades".
    		switch (deck[i].val)
    		{
    		case 1:
    			deck[i].cardfilename = "ace";
    			break;
    		case 2:
    			deck[i].cardfilename = "2";
    			break;
    		case 3:
    			deck[i].cardfilename = "3";
    			break;
    		case 4:
    			deck[i].cardfilename = "4";
    			break;
    		case 5:
    			deck[i].cardfilename = "5";
    			break;
    		case 6:
    			deck[i].cardfilename = "6";
    			break;
    		case 7:
    			deck[i].cardfilename = "7";
    			break;
    		case 8:
    			deck[i].cardfilename = "8";
    			break;
    		case 9:
    			deck[i].cardfilename = "9";
    			break;
    		case 10:
    			deck[i].cardfilename = "10";
    			break;
    		case 11:
    			deck[i].cardfilename = "jack";
    			break;
    		case 12:
    			deck[i].cardfilename = "queen";
    			break;
    		case 13:
    			deck[i].cardfilename = "king";
    			break;
    		}

			switch (deck[i].suit)
    		{
    		case 'S':
    			deck[i].cardfilename = deck[i].cardfilename + "spades";
    			break;
    		case 'H':
    			deck[i].cardfilename = deck[i].cardfilename + "hearts";
    			break;
    		case 'C':
    			deck[i].cardfilename = deck[i].cardfilename + "clubs";
    			break;
    		case 'D':
    			deck[i].cardfilename = deck[i].cardfilename + "diamonds";
    			break;
    		}
    	}

    	// Only fontstring follows lang.standard; usfontstring keeps the plain "font" prefix for
    	// every language.
    	fontstring = "font" + settingsfilename;
    	usfontstring = "font" + settingsfilename;
    	if (lang.standard == 16 || lang.standard == 34)
    	{
        	fontstring = "font-hi" + settingsfilename;
    	}
    	if (lang.standard == 28 || lang.standard == 29 || lang.standard == 30)
    	{
        	fontstring = "font-cy" + settingsfilename;
    	}
    	if (lang.standard == 31)
    	{
        	fontstring = "font-th" + settingsfilename;
    	}
    	
    	timerstring = "font" + timerfilename;
    	
        // Slot 0 is the normal-card atlas and slot 1 the large-card atlas. Both layouts then share
        // whichever largecards selects.
        realatlas[0] = assets.get(imagefilename[0], TextureAtlas.class);
        realatlas[1] = assets.get(largeimagefilename[0], TextureAtlas.class);

    	for (imageindex = 0; imageindex < 2; imageindex++)
    	{
    		if (!largecards)
    		{
            	atlas[imageindex] = realatlas[0];
    		}
    		else
    		{
    			atlas[imageindex] = realatlas[1];
    		}
    	}
    	
    	suitchanged = false;

    	ChangeSuit();
    	
    	for (imageindex = 0; imageindex < 2; imageindex++)
    	{
    		// Set up the card backs
    		for (i = 0; i < 104; i++)
    		{
    			deck[i].bactor[0][imageindex] = new Image(atlas[imageindex].findRegion("card0"));
    			deck[i].bactor[1][imageindex] = new Image(atlas[imageindex].findRegion("card1"));
    			
    			this.gameStage.addActor(deck[i].bactor[0][imageindex]);
    			this.gameStage.addActor(deck[i].bactor[1][imageindex]);
    			
    			// Backs grow by ocardX in both width and height, so they are 2*ocardX wider and
    			// taller than the tableau, completed and waste placeholders below.
    			deck[i].bactor[0][imageindex].setSize(cardX[imageindex]+ocardX[imageindex], cardY[imageindex]+ocardX[imageindex]);
    			deck[i].bactor[0][imageindex].setVisible(false);
    			deck[i].bactor[0][imageindex].setOrigin(0, 0);

    			deck[i].bactor[1][imageindex].setSize(cardX[imageindex]+ocardX[imageindex], cardY[imageindex]+ocardX[imageindex]);
    			deck[i].bactor[1][imageindex].setVisible(false);
    			deck[i].bactor[1][imageindex].setOrigin(0, 0);
    			
    			deck[i].btouchu = false;
    			deck[i].btouchd = false;
    			deck[i].drag = false;
    			deck[i].dragx = 0;
    			deck[i].dragy = 0;
    			deck[i].ox = 0;
    			deck[i].oy = 0;
    			deck[i].dtime = 0;

    			deck[i].SetupBTouch(imageindex);
    		}
    		
        	// Glow actor
			glowregion[imageindex] = atlas[imageindex].findRegion("glow");
			glowactor[imageindex] = new Image(glowregion[imageindex]);
			
			this.gameStage.addActor(glowactor[imageindex]);
			glowactor[imageindex].setVisible(false);
			// The glow is 10% wider and 6% taller than a card, so it shows around the card's
			// edges.
			glowactor[imageindex].setSize((cardX[imageindex]+ocardX[newimageindex])*1.1f, (cardY[imageindex]+ocardX[newimageindex])*1.06f);
			glowactor[imageindex].setOrigin(0, 0);
			
        	// Tableau
			for (i = 0; i < 10; i++)
			{
				tableauregion[i][imageindex] = atlas[imageindex].findRegion("tableau");
				tableauactor[i][imageindex] = new Image(tableauregion[i][imageindex]);

				this.gameStage.addActor(tableauactor[i][imageindex]);
				tableauactor[i][imageindex].setVisible(false);
				// Empty-pile markers use cardX-ocardX, smaller than the card backs.
				tableauactor[i][imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
				tableauactor[i][imageindex].setOrigin(0, 0);
			}
			
        	// Completed flipped cards
			for (i = 0; i < 10; i++)
			{
				completeregion[i][imageindex] = atlas[imageindex].findRegion("flipped");
				completeactor[i][imageindex] = new Image(completeregion[i][imageindex]);

				this.gameStage.addActor(completeactor[i][imageindex]);
				completeactor[i][imageindex].setVisible(false);
				completeactor[i][imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
				completeactor[i][imageindex].setOrigin(0, 0);
			}

    		wasteregion[imageindex] = atlas[imageindex].findRegion("waste");
			wasteactor[imageindex] = new Image(wasteregion[imageindex]);

			wasteactor[imageindex].setVisible(false);
			wasteactor[imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
			wasteactor[imageindex].setOrigin(0, 0);
			wasteactor[imageindex].setZIndex(0);
			this.gameStage.addActor(wasteactor[imageindex]);

			// deck[0].actor[cardf][imageindex] must already hold an Image here. This method only
			// allocates the actor array and never fills it.
			fixshade[imageindex] = (int)(deck[0].actor[cardf][imageindex].getHeight() - wasteactor[imageindex].getHeight());
			
			// Half the size surplus centres the glow over a waste-sized slot. The (int) cast
			// truncates, e.g. 114.4 wide over 96 gives 9.
			glowx[imageindex] = (int)((glowactor[imageindex].getWidth() - wasteactor[imageindex].getWidth())/2.0f);
			glowy[imageindex] = (int)((glowactor[imageindex].getHeight() - wasteactor[imageindex].getHeight())/2.0f);

    	}
    	// background[style][layout]: the "l" files go to layout 0 (landscape) and the "p" files to
    	// layout 1 (portrait).
    	background[0][0] = assets.get("data/background1l.jpg", Texture.class);
    	backgroundc1[0] = new Image(background[0][0]);
    	backgroundc1[0].setOrigin(0,0);
    	backgroundc1[0].setZIndex(0);
    	backgroundc1[0].setVisible(false);
    	this.gameStage.addActor(backgroundc1[0]);

    	background[0][1] = assets.get("data/background1p.jpg", Texture.class);
    	backgroundc1[1] = new Image(background[0][1]);
    	backgroundc1[1].setOrigin(0,0);
    	backgroundc1[1].setZIndex(0);
    	backgroundc1[1].setVisible(false);
    	this.gameStage.addActor(backgroundc1[1]);

    	background[1][0] = assets.get("data/background2l.jpg", Texture.class);
    	backgroundc2[0] = new Image(background[1][0]);
    	backgroundc2[0].setZIndex(0);
    	backgroundc2[0].setOrigin(0,0);
    	backgroundc2[0].setVisible(false);
    	this.gameStage.addActor(backgroundc2[0]);

    	background[1][1] = assets.get("data/background2p.jpg", Texture.class);
    	backgroundc2[1] = new Image(background[1][1]);
    	backgroundc2[1].setZIndex(0);
    	backgroundc2[1].setOrigin(0,0);
    	backgroundc2[1].setVisible(false);
    	this.gameStage.addActor(backgroundc2[1]);

    	// Loads image1s..image3s into images[0..2], with one Image per layout sharing the same
    	// texture.
    	for (i = 1; i < 4; i++)
    	{
    		String temp = "data/image"+i+"s.jpg";
        	images[i-1] = assets.get(temp, Texture.class);
        	imagesa[i-1][0] = new Image(images[i-1]);
        	imagesa[i-1][1] = new Image(images[i-1]);
        	imagesa[i-1][0].setZIndex(0);
        	imagesa[i-1][0].setOrigin(0,0);
        	imagesa[i-1][0].setVisible(false);
        	this.gameStage.addActor(imagesa[i-1][0]);

        	imagesa[i-1][1].setZIndex(0);
        	imagesa[i-1][1].setOrigin(0,0);
        	imagesa[i-1][1].setVisible(false);
        	this.gameStage.addActor(imagesa[i-1][1]);
    	}

    	// The stage draws actors in the order they were added. Added after the table pieces, the
    	// win animation actors draw above them.
    	winner.addactor(this.gameStage);
    	
    	InitSettings();
    	InitBSettings();
    	InitISettings();
    	InitLeader();
    	
    	// The loops above leave imageindex at 2, past the end of every two-slot array, so it is
    	// reset to a valid slot before anything else uses it.
    	imageindex = 1;
    	MyGui = new SolGui();

    	MyGui.shuffleregion = settingsatlas.findRegion(settingsfilename+"shuffle");
    	MyGui.shuffleactor = new Image(MyGui.shuffleregion);
    	MyGui.shuffleactor.setVisible(true);
    	// The GUI buttons sit at z 300 and up/down at 321, above the cards. The timer label goes
    	// higher still, at 400.
    	MyGui.shuffleactor.setZIndex(300);
    	MyGui.shuffleactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.shuffleactor);

    	MyGui.undoregion = settingsatlas.findRegion(settingsfilename+"undo");
    	MyGui.undoactor = new Image(MyGui.undoregion);
    	MyGui.undoactor.setVisible(true);
    	MyGui.undoactor.setZIndex(300);
    	MyGui.undoactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.undoactor);
    	
    	MyGui.settingsregion = settingsatlas.findRegion(settingsfilename+"settings");
    	MyGui.settingsactor = new Image(MyGui.settingsregion);
    	MyGui.settingsactor.setVisible(true);
    	MyGui.settingsactor.setZIndex(300);
    	MyGui.settingsactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.settingsactor);

    	MyGui.upregion = settingsatlas.findRegion(settingsfilename+"up");
    	MyGui.upactor = new Image(MyGui.upregion);
    	MyGui.upactor.setVisible(true);
    	MyGui.upactor.setZIndex(321);
    	MyGui.upactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.upactor);

    	MyGui.downregion = settingsatlas.findRegion(settingsfilename+"down");
    	MyGui.downactor = new Image(MyGui.downregion);
    	MyGui.downactor.setVisible(false);
    	MyGui.downactor.setZIndex(321);
    	MyGui.downactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.downactor);

    	MyGui.leaderregion = settingsatlas.findRegion(settingsfilename+"leader");
    	MyGui.leaderactor = new Image(MyGui.leaderregion);
    	MyGui.leaderactor.setVisible(true);
    	MyGui.leaderactor.setZIndex(300);
    	MyGui.leaderactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.leaderactor);

    	MyGui.InitGui();
    	
    	// Calculate card positions and sizes
    	w = GetGameWidth();
    	h = GetGameHeight();
    	
    	W = (int)(w);
    	H = (int)(h);

    	// Landscape uses layout 0, portrait layout 1
    	if (W > H)
    	{
    		newimageindex = 0;
    	}
    	else
    	{
    		// A square screen (W == H) also takes the portrait layout.
    		newimageindex = 1;
    	}

    	// CalcTableLayout runs with newimageindex already chosen while imageindex still holds 1.
    	// imageindex only takes the new layout afterwards.
    	CalcTableLayout();
    	
    	imageindex = newimageindex;

        // The initial text uses the hours:minutes:seconds form, starting at zero.
        timerlabel = new Label("0:00:00", uiskin, timerstring, "white");
        timerlabel.setVisible(false);
        timerlabel.setOrigin(0, 0);
        timerlabel.setZIndex(400);
        this.gameStage.addActor(timerlabel);
    }

}
