package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable {
    private TextureAtlas[] atlas = new TextureAtlas [2];
    private TextureAtlas[] realatlas = new TextureAtlas [2];
    private Card[] deck = new Card [104];
    private boolean wearemoving;
    private boolean enablemoving;
    public boolean solved;
    private int newPi;
    private int newPj;
    private int newPk;
    private Stage gameStage;
    public DoAnim winner;
    public boolean loadsavedgame;
    public boolean enablesound;
    public boolean savedleader;
    private boolean newgame;
    private boolean dealnewgame;
    private boolean largecards;
    private int imageindex;
    private boolean suit1;
    private boolean suit2;
    private boolean suit3;
    private int showX;
    private boolean bsettingsup;
    private boolean settingsup;
    private float cardtime;
    private int cardf;
    private int cardb;
    private boolean hidewinner;
    private boolean suitchanged;
    public int height;
    public int width;
    private Texture[] images;
    private Image[][] tableauactor;
    private Image[][] completeactor;
    private int maxundo;
    private String settingsfilename;
    private String timerfilename;
    private boolean startcheers;
    public Sound cheerssound;
    public Sound multisound;
    public long gametime;
    public long solvetime;
    private int undoindex;
    private String[] imagefilename;
    private String[] largeimagefilename;

    private Undo[] myUndo = new Undo[64];
    private int wastex;
    private int wastey;
    private int completed;
    private int tableauy;
    private int tableaux[];
    private int [] pile = new int[104];
    private int [][] tableau;
    private int [][] complete;
    private int [] completex;
    private int[] waste;
    private int[] cardX;
    private int[] cardY;
    private int[] ocardX;
    private int overlap;
    private int boverlap;
    private int[] fixshade;

    public void ChangeSuit()
    {
        int i;
        // The deck is eight blocks of 13 ranks. One suit uses spades throughout, two suits
        // alternate spades and hearts by block, and four suits cycle spades, hearts, clubs and
        // diamonds twice.
        if (suit1) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'S'; deck[13 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'S'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'S'; deck[39 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'S'; deck[65 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'S'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'S'; deck[91 + i].isred = false; }
        }
        if (suit2) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'H'; deck[13 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'S'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'H'; deck[39 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'H'; deck[65 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'S'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'H'; deck[91 + i].isred = true; }
        }
        if (suit3) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'H'; deck[13 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'C'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'D'; deck[39 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'H'; deck[65 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'C'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'D'; deck[91 + i].isred = true; }
        }
        // Build the atlas region name from rank and suit
        for (i = 0; i < 104; i++) {
            // Ranks outside 1 to 13 leave cardfilename as it was.
            switch (deck[i].val) {
                case 1: deck[i].cardfilename = "ace"; break;
                case 2: deck[i].cardfilename = "2"; break;
                case 3: deck[i].cardfilename = "3"; break;
                case 4: deck[i].cardfilename = "4"; break;
                case 5: deck[i].cardfilename = "5"; break;
                case 6: deck[i].cardfilename = "6"; break;
                case 7: deck[i].cardfilename = "7"; break;
                case 8: deck[i].cardfilename = "8"; break;
                case 9: deck[i].cardfilename = "9"; break;
                case 10: deck[i].cardfilename = "10"; break;
                case 11: deck[i].cardfilename = "jack"; break;
                case 12: deck[i].cardfilename = "queen"; break;
                case 13: deck[i].cardfilename = "king"; break;
                default: break;
            }
            if (deck[i].suit == 'H')
                deck[i].cardfilename = deck[i].cardfilename + "hearts";
            else if (deck[i].suit == 'S')
                deck[i].cardfilename = deck[i].cardfilename + "spades";
            else if (deck[i].suit == 'C')
                deck[i].cardfilename = deck[i].cardfilename + "clubs";
            else if (deck[i].suit == 'D')
                deck[i].cardfilename = deck[i].cardfilename + "diamonds";
        }
        // The previous images are detached from the stage before replacements are built, so old
        // and new actors do not stay on the stage together.
        if (suitchanged) {
            for (i = 0; i < 2; i++)
                for (int k = 0; k < 104; k++) {
                    deck[k].actor[0][i].remove();
                    deck[k].actor[1][i].remove();
                }
        }
        for (i = 0; i < 2; i++) {
            // Both layout indexes use the same atlas; largecards alone picks which one.
            if (!largecards)
                atlas[i] = realatlas[0];
            else
                atlas[i] = realatlas[1];
            for (int k = 0; k < 104; k++) {
                deck[k].actor[0][i] = new Image(atlas[i].findRegion(deck[k].cardfilename));
                // Face cards have a second image variant
                String altname = deck[k].cardfilename;
                // The second variant of a face card is named with a trailing "2", for example
                // "kingspades2".
                if ((altname.contains("jack")) || (altname.contains("queen")) || (altname.contains("king")))
                    altname = altname + "2";
                deck[k].actor[1][i] = new Image(atlas[i].findRegion(altname));
                // The ocardX margin is added to both sides, so a 98 by 142 card is drawn at 101 by
                // 145.
                deck[k].actor[0][i].setSize(cardX[i] + ocardX[i], cardY[i] + ocardX[i]);
                gameStage.addActor(deck[k].actor[0][i]);
                deck[k].actor[1][i].setSize(cardX[i] + ocardX[i], cardY[i] + ocardX[i]);
                gameStage.addActor(deck[k].actor[1][i]);
                deck[k].actor[0][i].setVisible(false);
                deck[k].actor[0][i].setOrigin(0.0f, 0.0f);
                deck[k].actor[1][i].setVisible(false);
                deck[k].actor[1][i].setOrigin(0.0f, 0.0f);
                deck[k].touchu = false;
                deck[k].touchd = false;
                deck[k].SetupTouch(i);
            }
        }
        suitchanged = false;
    }

    private void setScreenSize()
    {
        int mWidth = Gdx.graphics.getWidth();
        int mHeight = Gdx.graphics.getHeight();
        boolean Small = doSmall();
        if (mWidth>mHeight)
        {
            if (Small)
                height = 720;
            else
                height = 1200;
            float ratio = (float) height / (float) mHeight;
            width = (int) (mWidth * ratio);
        }
        else
        {
            if (Small)
                width = 720;
            else
                width = 1200;
            float ratio = (float) width / (float) mWidth;
            height = (int) (mHeight * ratio);
        }
    }

    private boolean doSmall()
    {
        int mWidth = Gdx.graphics.getWidth();
        int mHeight = Gdx.graphics.getHeight();
        boolean Small = false;
        if (mWidth>mHeight)
        {
            if (mHeight<=620)
                Small = true;
        }
        else
          if (mWidth<=620)
              Small = true;
        return Small;
    }

    private void setFiles()
    {
        if (doSmall()) {
            imagefilename[0] = "data/packedimages1280/pack";
            largeimagefilename[0] = "data/packedimages1280b/pack";
            cardX[0] = 98;
            cardY[0] = 142;
            ocardX[0] = 3;
            imagefilename[1] = "data/packedimages1280/pack";
            largeimagefilename[1] = "data/packedimages1280b/pack";
            cardX[1] = 62;
            cardY[1] = 90;
            ocardX[1] = 3;
            settingsfilename = "800";
            timerfilename = "1200";
            SettingsInfo(81,8,0,8,81,8);
        }
        else {
            imagefilename[0] = "data/packedimages1920/pack";
            largeimagefilename[0] = "data/packedimages1920b/pack";
            cardX[0] = 168;
            cardY[0] = 244;
            ocardX[0] = 3;
            imagefilename[1] = "data/packedimages1920/pack";
            largeimagefilename[1] = "data/packedimages1920b/pack";
            cardX[1] = 110;
            cardY[1] = 160;
            ocardX[1] = 3;
            settingsfilename = "1200";
            timerfilename = "1200";
            SettingsInfo(135,14,0,14,135,14);
        }
        // This must run before the fit test below, which reads width and height.
        setScreenSize();
        // Shrink the cards if ten and a half of them do not fit the larger screen side
        int testsize = (int)((float)cardX[0] * 10.5f);
        float tempratio = (float)width;
        if ((float)height>tempratio)
            tempratio = (float)height;
        if (testsize>tempratio)
        {
            tempratio = tempratio/11.0f;
            tempratio = tempratio/(float)cardX[0];
            float tempwidth = (float)cardX[0] * tempratio;
            float tempheight = (float)cardY[0] * tempratio;
            cardX[0]= Math.round(tempwidth);
            cardY[0]= Math.round(tempheight);
        }
    }

    public void DealTable()
    {
        savedleader = false;
        solvetime = 0;
        // The game timer starts from the moment of the deal.
        gametime = System.currentTimeMillis();
        // The cheers sound is stopped only if it was started.
        if (startcheers)
            cheerssound.stop();
        hidewinner = false;
        winner.hideme(gameStage);
        startcheers = false;
        newgame = false;
        cardtime = .5f;
        undoindex = 0;
        int i = 0,k=0;
        // Marks every undo slot as empty. maxundo must not exceed the 64 entries of myUndo.
        for (i = 0; i < maxundo; i++)
            myUndo[i].source = 'X';
        solved = false;
        // Every slot is reset to the 999 sentinel before dealing. Loops that walk a pile stop at
        // the first 999.
        for (newPi = 0; newPi < 104; newPi++)
            waste[newPi] = 999;
        for (newPi = 0; newPi < 10; newPi++)
            for (newPj = 0; newPj < 104; newPj++)
                tableau[newPi][newPj] = 999;
        for (newPi = 0; newPi < 8; newPi++)
            for (newPj = 0; newPj < 14; newPj++)
                complete[newPi][newPj] = 999;
        completed = 0;
        NewPile();
        newPk = 103;
        // Four face-down cards per pile, one more on the first four piles, then one face-up card
        for (newPi = 0; newPi < 10; newPi++) {
            for (newPj = 0; newPj < 4; newPj++) {
                tableau[newPi][newPj] = pile[newPk];
                deck[pile[newPk]].visible = false;
                pile[newPk] = 999;  // 999 signifies the array value is not used
                newPk--;
            }
            if (newPi < 4) {
                tableau[newPi][newPj] = pile[newPk];
                deck[pile[newPk]].visible = false;
                pile[newPk] = 999;
                newPk--;
                newPj++;
            }
            // After the loop above newPj is 4, or 5 on piles 0 to 3, so each pile ends with one
            // face-up card: piles 0 to 3 hold six cards and the rest hold five.
            tableau[newPi][newPj] = pile[newPk];
            deck[pile[newPk]].visible = true;
            pile[newPk] = 999;
            newPk--;
        }
        newPi = 0;
        // The loop stops at index 0 so that newPk never goes negative, and the last card is moved
        // after it. The tableau takes 54 cards (indices 103 down to 50), so the waste receives the
        // remaining 50.
        while (newPk != 0) {
            waste[newPi++] = pile[newPk];
            pile[newPk] = 999;
            newPk--;
        }
        waste[newPi++] = pile[newPk];
        deck[pile[newPk]].visible = false;
        pile[newPk] = 999;
        settingsup = false;
        bsettingsup = false;
        if (enablemoving) {
            // The deal sound plays only when sound is enabled and loadsavedgame is set.
            if ((enablesound) && (loadsavedgame))
                multisound.play();
            // These flags mark that the deal animation is in progress.
            dealnewgame = true;
            wearemoving = true;
            for (i = 0; i < 10; i++) {
                tableauactor[i][imageindex].setVisible(true);
                tableauactor[i][imageindex].setX(tableaux[i]);
                tableauactor[i][imageindex].setY(tableauy+fixshade[imageindex]);
                tableauactor[i][imageindex].setZIndex(1);
            }
            for (i = 0; i < 8; i++) {
                completeactor[i][imageindex].setVisible(true);
                completeactor[i][imageindex].setX(completex[i]);
                completeactor[i][imageindex].setY(wastey + fixshade[imageindex]);
                completeactor[i][imageindex].setZIndex(1);
            }
            for (i = 0; i < 10; i++) {
                k = 0;
                int z = 0;
                while (tableau[i][k] != 999) {
                    if (!deck[tableau[i][k]].visible) {
                        deck[tableau[i][k]].bactor[cardb][imageindex].setVisible(true);
                        deck[tableau[i][k]].bactor[cardb][imageindex].setX(wastex);
                        deck[tableau[i][k]].bactor[cardb][imageindex].setY(wastey);
                        // Z order follows the card's position in the pile, offset by 104 so dealt
                        // cards are drawn above the slot images at index 1.
                        deck[tableau[i][k]].bactor[cardb][imageindex].setZIndex(k + 104);
                        deck[tableau[i][k]].bactor[cardb][imageindex].addAction(Actions.moveTo(tableaux[i], tableauy - z, .45f));
                        // Face-down cards are stacked by boverlap and face-up cards by overlap, so
                        // each card lands below the one before it.
                        z = z + boverlap;  // Spread out the cards you are dealing
                    } else {
                        deck[tableau[i][k]].actor[cardf][imageindex].setVisible(true);
                        deck[tableau[i][k]].actor[cardf][imageindex].setX(wastex);
                        deck[tableau[i][k]].actor[cardf][imageindex].setY(wastey);
                        deck[tableau[i][k]].actor[cardf][imageindex].setZIndex(k + 104);
                        deck[tableau[i][k]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[i], tableauy - z, .45f));
                        z = z + overlap;  // Spread out the cards you are dealing
                    }
                    k++;
                }
            }
        }
    }

    public void DrawComplete() {
        for (showX = 0; showX < 8; showX++) {
            // An empty slot (999 at index 0) shows its placeholder image instead of cards.
            // imageindex must be 0 or 1 to index the actor arrays.
            if ((complete[showX][0] == 999)&&(imageindex<2)) {
                if (completeactor[showX][imageindex]!=null) {
                    completeactor[showX][imageindex].setVisible(true);
                    completeactor[showX][imageindex].setX(completex[showX]);
                    completeactor[showX][imageindex].setY(wastey+fixshade[imageindex]);
                    completeactor[showX][imageindex].setZIndex(1);
                }
            } else {
                // A completed run fills indices 0 to 12. The lower twelve cards are hidden so that
                // only index 12 is drawn on the slot.
                for (int k = 0; k < 12; k++) {
                    if ((complete[showX][k] > -1) && (complete[showX][k] < 104)&&
                            (complete[showX][k] != 999)&&
                            (imageindex<2)&&(deck[complete[showX][k]]!=null)
                            &&(deck[complete[showX][k]].actor!=null)) {
                        deck[complete[showX][k]].actor[cardf][imageindex].setVisible(false);
                        deck[complete[showX][k]].actor[cardf][imageindex].setZIndex(1);
                    }
                }
                // Only the top card of a completed run is shown
                if ((complete[showX][12] > -1) && (complete[showX][12] < 104)&&(deck[complete[showX][12]]!=null)
                          &&(deck[complete[showX][12]].actor!=null)) {
                    deck[complete[showX][12]].actor[cardf][imageindex].setVisible(true);
                    deck[complete[showX][12]].actor[cardf][imageindex].setX(completex[showX]);
                    deck[complete[showX][12]].actor[cardf][imageindex].setY(wastey);
                    deck[complete[showX][12]].actor[cardf][imageindex].setZIndex(2);
                }
            }
        }
    }

}
