package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Table state for ten tableau piles drawn from a 104-card deck. DrawTable runs once per frame and
 * drives every check, move and draw.
 */
public class CardTable {
    // Sprites and table structures
    private Texture[] images;

    private Stage gameStage;

    private SpriteBatch batch;

    private boolean newgame;

    public boolean loadsavedgame;

    /**
     * Tableau entries are indexes into this array.
     */
    private Card[] deck = new Card[104];

    // tableau card piles, 999 marks an empty slot
    private int[][] tableau;

    // tableau x pos
    private int[] tableaux;

    // tableau y pos
    private int tableauy;

    // overlap offset between tableau cards
    private int overlap;

    private boolean found;

    // game status flag
    public boolean solved;

    private int cardf;

    // z-index of floating cards
    private int highz;

    private int[] fixshade;

    private int imageindex;

    private int newimageindex;

    private float cardtime;

    public DoAnim winner;

    private Image[][] tableauactor;

    /**
     * These fields are shared scan indexes (pile, slot, target pile, target slot), reused by
     * several methods.
     */
    private int newPi;

    private int newPj;

    private int newPk;

    private int newPm;

    public GameLang lang;

    private boolean settingsup;

    private boolean bsettingsup;

    private boolean enablemoving;

    private boolean wearedragged;

    private boolean wearemoving;

    private boolean leaderup;

    private boolean hidewinner;

    private boolean touchcolor;

    private boolean allowtap ;

    public int bheight;

    /**
     * Handles a tap on a face-up card that has cards after it by moving that card and everything
     * below it to another pile. Piles are checked in order and at most one move is made per call.
     */
    public void CheckMultiple()
    {
        boolean moving =false;
        // newPj, newPi, newPk and newPm are fields. They keep their last values after this
        // returns, and other methods using them overwrite them.
        for (newPj=0; newPj<10; newPj++)
        {
            if (!moving)
            {
                // go through all piles, find the lowest visible card
                found = false;
                newPi=0;
                // This stops at the first face-up card or at the first 999, so an empty pile stops
                // at slot 0. Each row must hold a 999 after its cards, or these scans run off the
                // row.
                while (!found)
                {
                    if (tableau[newPj][newPi] == 999)
                    {
                        found = true;
                    }
                    else
                    {
                        if (deck[tableau[newPj][newPi]].visible)
                        {
                            found = true;
                        }
                    }
                    if (!found) newPi++;
                }
                if (tableau[newPj][newPi] != 999)
                {
                    if (deck[tableau[newPj][newPi]].visible)
                    {
                        found = false;
                        while (!found)
                        {
                            if (tableau[newPj][newPi] == 999)
                            {
                                found = true;
                            }
                            else
                            {
                                // check if sequence, if not, will force single card to move
                                // check lowest visible card in this pile
                                if (deck[tableau[newPj][newPi]].visible)
                                {
                                    // The last card of a pile is never handled here, only cards
                                    // with at least one card after them.
                                    if (tableau[newPj][newPi + 1] != 999)
                                    {
                                        // check remaining cards in this pile
                                        boolean allsequence=true;
                                        int seqpos = newPi;
                                        while (tableau[newPj][seqpos + 1] != 999)
                                        {
                                            if (deck[tableau[newPj][newPi]].suit != deck[tableau[newPj][seqpos + 1]].suit)
                                                allsequence=false;
                                            if (deck[tableau[newPj][newPi]].val != deck[tableau[newPj][seqpos + 1]].val + 1)
                                                allsequence=false;
                                            seqpos++;
                                        }
                                        // A tap counts only when both touchu and touchd are set.
                                        // It is dropped when allsequence is false.
                                        if (deck[tableau[newPj][newPi]].touchu && deck[tableau[newPj][newPi]].touchd)
                                        {
                                            if (allsequence==false)
                                            {
                                                // card tapped but what follows is not a suited sequence
                                                // remove the tap
                                                deck[tableau[newPj][newPi]].touchu = false;
                                                deck[tableau[newPj][newPi]].touchd = false;
                                            }
                                        }
                                        //  check if match to touch
                                        if (deck[tableau[newPj][newPi]].touchu && deck[tableau[newPj][newPi]].touchd)
                                        {
                                            // The tap is consumed here whether or not a target is
                                            // found. Setting found ends the card scan after this
                                            // card.
                                            deck[tableau[newPj][newPi]].touchu = false;
                                            deck[tableau[newPj][newPi]].touchd = false;
                                            found = true;
                                            // try to match to each other pile
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if (!moving && newPk != newPj)
                                                {
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    // The scan stops on the first 999, so step back to
                                                    // the last card. An empty pile leaves newPm at 0,
                                                    // where the slot holds 999. The next test uses this
                                                    // to skip the pile, or in the third loop to take it.
                                                    if (newPm != 0) newPm--;
                                                    if (tableau[newPk][newPm] != 999)
                                                    {
                                                        // different piles
                                                        if ((tableau[newPj][newPi] != 999) && (deck[tableau[newPk][newPm]].suit == deck[tableau[newPj][newPi]].suit))
                                                        {
                                                            // last card and first card of new allowable sequence stay same suit
                                                            if ((deck[tableau[newPk][newPm]].val == deck[tableau[newPj][newPi]].val + 1))
                                                            {
                                                                // make sure the sequence values match
                                                                if ((deck[tableau[newPk][newPm]].visible)
                                                                        && (deck[tableau[newPj][newPi]].visible))
                                                                {
                                                                    // This is recorded before the arrays change, with
                                                                    // the tapped card as the moved card.
                                                                    UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                                    newPm++;
                                                                    int heightpos = newPm ;
                                                                    // newPi and newPm advance together, so the run from
                                                                    // the tapped card to the end of the pile is copied
                                                                    // in order. The source slots become 999. The source
                                                                    // row must end in 999 for this loop to stop.
                                                                    while (tableau[newPj][newPi]!=999)
                                                                    {
                                                                        tableau[newPk][newPm] = tableau[newPj][newPi];
                                                                        // fix table values
                                                                        tableau[newPj][newPi] = 999;
                                                                        if (enablemoving)
                                                                        {
                                                                            if (newPi==0)
                                                                            {
                                                                                // The source pile was emptied from slot 0, so its
                                                                                // empty-pile image is shown at the pile position at
                                                                                // z 1, beneath the cards.
                                                                                tableauactor[newPj][imageindex].setVisible(true);
                                                                                tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                                tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                                tableauactor[newPj][imageindex].setZIndex(1);
                                                                            }
                                                                            // This is only set when animating. With enablemoving
                                                                            // false the arrays change but no actor moves.
                                                                            wearemoving = true;
                                                                            int tmpx = tableaux[newPk];
                                                                            int tmpy = (int)deck[tableau[newPk][heightpos-1]].actor[cardf][imageindex].getY();
                                                                            int tmpyoffset = overlap;
                                                                            // Using highz plus the target slot keeps moving
                                                                            // cards above the table and stacked in pile order.
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                            // Each moved card lands one more overlap below the
                                                                            // target's former last card. With that card at y 400
                                                                            // and overlap 30, a three-card run goes to 370, 340
                                                                            // and 310. The base y is read from the actor, not
                                                                            // from tableauy.
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-tmpyoffset*(newPm-heightpos+1), cardtime));
                                                                        }
                                                                        newPm++;
                                                                        newPi++;
                                                                    }
                                                                    // Only one move happens per call. The moving flag
                                                                    // blocks the later target loops and all remaining
                                                                    // source piles.
                                                                    moving = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if ((!moving) && (newPk != newPj))
                                                {
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    if (newPm != 0) newPm--;
                                                    if (tableau[newPk][newPm] != 999)
                                                    {
                                                        // different piles
                                                        if ((tableau[newPj][newPi] != 999) && (deck[tableau[newPk][newPm]].suit != deck[tableau[newPj][newPi]].suit))
                                                        {
                                                            // last card and first card of new allowable sequence are different suits
                                                            if (deck[tableau[newPk][newPm]].val == deck[tableau[newPj][newPi]].val + 1)
                                                            {
                                                                // make sure the sequence values match
                                                                if ((deck[tableau[newPk][newPm]].visible)
                                                                        && (deck[tableau[newPj][newPi]
                                                                        ].visible))
                                                                {
                                                                    UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                                    newPm++;
                                                                    int heightpos = newPm ;
                                                                    while (tableau[newPj][newPi]!=999)
                                                                    {
                                                                        tableau[newPk][newPm] = tableau[newPj][newPi];
                                                                        // fix table values
                                                                        tableau[newPj][newPi] = 999;
                                                                        if (enablemoving)
                                                                        {
                                                                            if (newPi==0)
                                                                            {
                                                                                tableauactor[newPj][imageindex].setVisible(true);
                                                                                tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                                tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                                tableauactor[newPj][imageindex].setZIndex(1);
                                                                            }
                                                                            wearemoving = true;
                                                                            int tmpx = tableaux[newPk];
                                                                            int tmpy = (int)deck[tableau[newPk][heightpos-1]].actor[cardf][imageindex].getY();
                                                                            int tmpyoffset = overlap;
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-tmpyoffset*(newPm-heightpos+1), cardtime));
                                                                        }
                                                                        newPm++;
                                                                        newPi++;
                                                                    }
                                                                    moving = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if ((!moving) && (newPk != newPj))
                                                {
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    if (newPm != 0) newPm--;
                                                    if (tableau[newPk][newPm] == 999)
                                                    {
                                                        // empty target pile
                                                        UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                        int heightpos = newPm ;
                                                        while (tableau[newPj][newPi]!=999)
                                                        {
                                                            tableau[newPk][newPm] = tableau[newPj][newPi];
                                                            // fix table values
                                                            tableau[newPj][newPi] = 999;
                                                            if (enablemoving)
                                                            {
                                                                if (newPi==0)
                                                                {
                                                                    tableauactor[newPj][imageindex].setVisible(true);
                                                                    tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                    tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                    tableauactor[newPj][imageindex].setZIndex(1);
                                                                }
                                                                wearemoving = true;
                                                                int tmpx = tableaux[newPk];
                                                                int tmpy = tableauy;
                                                                int tmpyoffset = overlap;
                                                                deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                // For an empty pile heightpos equals newPm on the
                                                                // first card, so the run starts exactly at tableauy
                                                                // and steps down: tableauy, tableauy-overlap,
                                                                // tableauy-2*overlap.
                                                                deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-tmpyoffset*(newPm-heightpos), cardtime));
                                                            }
                                                            newPm++;
                                                            newPi++;
                                                        }
                                                        moving = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            newPi++;
                        }
                    }
                }
            }
        }
    }

    public void DrawTable()
    {
        // Layout waits for a non-zero banner height. This runs again on every frame while bheight
        // is still 0.
        if ((bheight==0) && (lang.bannerheight !=0))
        {
            CalcTableLayout();
            bheight = convertBannerHeight();
        }

        // Most checks below run only while no card is moving or being dragged, so the piles change
        // only between animations.
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup))
        {
            CheckUndo();

        }

        if ((bsettingsup) ) DrawBSettings();

        if (settingsup && (!wearemoving)) DrawSettings();
        if (leaderup && (!wearemoving)) DrawLeader();
        if (!loadsavedgame) DrawInitMenu();

        if (!wearemoving) DrawMenu();

        if ((!wearemoving) && (!wearedragged)) CheckSettingsUp();
        if ((!wearemoving) && (!wearedragged)) CheckBSettingsUp();
        if (!loadsavedgame) CheckIMenu();
        if ((!wearemoving) && (!wearedragged)) CheckLeader();
        if (!wearemoving) CheckDragged();
        if (touchcolor) DoCardColor();

        // With taps off, only a face-down last card can be flipped, and pending taps are cleared
        // on every frame.
        if (allowtap)
        {
            if ((!wearemoving) && (!wearedragged)) CheckTableauUp();
            if ((!wearemoving) && (!wearedragged)) CheckMultiple();
        }
        else
        {
            CheckFlipNoTap();
            ClearTap();
        }
        // The new index is applied after the tap and move checks, so those place actors with the
        // index this frame started with.
        imageindex = newimageindex;
        // check if solved

        if ((!wearemoving) && (!wearedragged)) CheckComplete();
        if ((!wearemoving) && (!wearedragged)) SetAllInvisible();
        // deal a new game of cards
        if ((!wearemoving) && (newgame))
        {
            NewPile();
            DealTable();
        }
        //  draw cards on table
        DoBackground();
        ShowTimer();

        if ((!wearemoving) && (!wearedragged))
        {
            DrawTableau();
            DrawComplete();
        }
        if ((!wearemoving) && (!wearedragged)) CheckDeal();

        // draw cards moved to waste
        DrawWaste();
        if (!wearedragged) CheckMoving();
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup)) CheckShuffle();
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup)) CheckMenu();
        if (solved && (!hidewinner)) winner.showme(this.gameStage);

        // The screen is cleared before the stage is advanced and drawn.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // render the stage
        gameStage.act(Gdx.graphics.getDeltaTime());
        gameStage.draw();
        batch.begin();

        batch.end();
        CheckSolved();
        if ((!wearemoving) && (!wearedragged)) CalcOverlap();
        DoTimer();
        // Exit is requested only after the frame has been drawn.
        if (lang.backbutton) Gdx.app.exit();
    }

    public void CheckFlipNoTap()
    {
        for (newPj=0; newPj<10; newPj++)
        {
            // The scan starts at slot 51 and walks back to the pile's last card. An empty pile
            // ends at slot 0 holding 999, which the next test skips.
            newPi =51 ;
            while ((tableau[newPj][newPi] == 999) && (newPi!=0)) newPi--;
            // bottom card
            if (tableau[newPj][newPi] != 999)
            {
                // Only a face-down last card is flipped. On a face-up card the btouch flags are
                // left set.
                if (deck[tableau[newPj][newPi]].btouchu && deck[tableau[newPj][newPi]].btouchd)
                {
                    if (deck[tableau[newPj][newPi]].visible == false)
                    {
                        deck[tableau[newPj][newPi]].btouchu = false;
                        deck[tableau[newPj][newPi]].btouchd = false;
                        deck[tableau[newPj][newPi]].visible = true;
                        UndoAndTime('O', newPj, 'O', 0, tableau[newPj][newPi], false);
                    }
                }
            }
        }
    }

    /**
     * Returns true when every pile is empty or holds a single face-up card. Ten empty piles also
     * return true.
     */
    public boolean CheckCompleteShort()
    {
        boolean gamesolved = true;
        int k=0;
        while (k<10)
        {
            if (tableau[k][0]!=999)
            {
                if (tableau[k][1]!=999) gamesolved = false;
            }
            if (tableau[k][0]!=999)
            {
                if (tableau[k][1]==999)
                {
                    if (deck[tableau[k][0]].visible == false) gamesolved=false;
                }
            }

            k++;
        }
        return gamesolved;
    }

}
