package com.nornetra.spiderlte;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable {

    /**
     * Two 52-card decks. Card ids index this array, and 999 marks the end of each list.
     */
    private Card[] deck = new Card[104];
    private Undo[] myUndo = new Undo[64];
    private float cardtime;

    private int tableauy;
    private int wastey;
    private int wastex;
    private int cardb;
    private int boverlap;
    private int overlap;

    //  Drag and Drop support.
    private Rectangle srect, drect;
    private int dragcard;
    private int newPi, newPj, newPm, imageindex, dx, dy, cardf, maxundo, undoindex, highz;
    private boolean wearedragged, domultiple, matchfound, wearemoving, fingercenter, enableglow;

    //  Layout configuration.
    private int[][] tableau;
    private int[] tableaux;
    private int[][] complete;
    private int[] waste;
    private int[] cardX;
    private int[] cardY;
    private int[] fixshade;
    private Texture[] images;
    private Image[][] tableauactor;

    //Change color of tapped cards.
    public void DoCardColor() {
        boolean mydim = false;
        int i, cindex = 0;
        int j, k, n;
        int z = 0;

        // Every list ends with a 999 marker, and these scans rely on one being present. z ends up
        // as the waste count.
        while (waste[z] != 999) {
            z++;
        }

        if (z != 0) {
            z--;
            cindex = waste[z];
        } else {
            // 9999 never matches a deck index 0..103, so an empty waste dims nothing.
            cindex = 9999;
        }

        for (j = 0; j < 104; j++) {
            // While the top waste card is pressed but not released, empty columns go black and
            // face-down column tops go grey, unless CheckCompleteShort holds.
            if (waste[0] != 999 && j == cindex && deck[cindex].btouchd && !deck[cindex].btouchu) {
                for (i = 0; i < 10; i++) {
                    if (tableau[i][0] == 999 && !CheckCompleteShort()) {
                        tableauactor[i][imageindex].setColor(0, 0, 0, 1);
                        mydim = true;
                    }
                    for (k = 0; tableau[i][k] != 999; k++) ;
                    if (k != 0) {
                        k--;
                        if (!deck[tableau[i][k]].visible && !CheckCompleteShort()) {
                            deck[tableau[i][k]].bactor[cardb][imageindex].setColor(0.65f, 0.65f, 0.65f, 1);
                            mydim = true;
                        }
                    }
                }
            }

            // Until a dim has happened, normal colours are restored. Once mydim is set, the
            // dimming stays for the rest of the loop.
            if (!mydim) {
                for (i = 0; i < 10; i++) {
                    if (tableau[i][0] == 999) {
                        tableauactor[i][imageindex].setColor(1, 1, 1, 1);
                    }

                    for (k = 0; tableau[i][k] != 999; k++) ;
                    if (k != 0) {
                        k--;
                        if (!deck[tableau[i][k]].visible) {
                            deck[tableau[i][k]].bactor[cardb][imageindex].setColor(1, 1, 1, 1);
                        }
                    }
                }
            }

            if (deck[j].touchd && !deck[j].touchu && !wearedragged) {
                deck[j].actor[cardf][imageindex].setColor(0.85f, 0.85f, 0.85f, 1);
            } else if (wearedragged && (int) Math.abs(deck[j].actor[cardf][imageindex].getX() - deck[j].ox) < 2 && (int) Math.abs(deck[j].actor[cardf][imageindex].getY() - deck[j].oy) < 2) {
                deck[j].actor[cardf][imageindex].setColor(0.85f, 0.85f, 0.85f, 1);
            } else {
                deck[j].actor[cardf][imageindex].setColor(1, 1, 1, 1);
            }
        }

        // The 13th card of each filled completed pile is always shown at full colour.
        for (n = 0; n < 8; n++) {
            if (complete[n][0] != 999 && complete[n][12] != 999) {
                deck[complete[n][12]].actor[cardf][imageindex].setColor(1, 1, 1, 1);
            }
        }
    }

    //  remove tap events.
    public void ClearTap() {
        if (!wearedragged) {
            for (int i = 0; i < 104; i++) {
                // Only finished taps (down and up) that are not part of a drag are cleared, and
                // nothing is cleared while a drag is in progress.
                if (deck[i].touchd && deck[i].touchu && !deck[i].drag) {
                    deck[i].touchd = false;
                    deck[i].touchu = false;
                }
            }
        }
    }

    //  Work out card move time and record the move for undo.
    public void UndoAndTime(char source, int sindex, char dest, int dindex, int cardid, boolean fast) {
        int i;
        int sx = 0, sy = 0, tx = 0, ty = 0;
        boolean isnull = false;

        if (source == 'W') {
            sx = wastex;
            sy = wastey;
        }

        if (source == 'T') {
            sx = tableaux[sindex];
            sy = tableauy;
            // The start y steps down the column, by boverlap past each face-down card and by
            // overlap past each face-up one. It stops at cardid, or at the 999 end marker if
            // cardid is not in the column.
            for (i = 0; tableau[sindex][i] != 999 && tableau[sindex][i] != cardid; i++) {
                if (!deck[tableau[sindex][i]].visible) {
                    sy -= boverlap;
                } else {
                    sy -= overlap;
                }
            }
        }

        if (dest == 'T') {
            tx = tableaux[dindex];
            ty = tableauy;
            for (i = 0; tableau[dindex][i] != 999 && tableau[dindex][i] != cardid; i++) {
                if (!deck[tableau[dindex][i]].visible) {
                    ty -= boverlap;
                } else {
                    ty -= overlap;
                }
            }
        }

        if (source == 'I') {
            sx = deck[cardid].ox;
            sy = deck[cardid].oy;
            tx = (int) deck[cardid].actor[cardf][imageindex].getX();
            ty = (int) deck[cardid].actor[cardf][imageindex].getY();
            // Only the horizontal gap is tested. A card put back within 2 px in x snaps back with
            // zero duration, even if it moved vertically.
            if ((int) Math.abs(sx - tx) < 2) {
                isnull = true;
            }
        }

        // The duration depends on the distance measured in card widths. For example, with cardX of
        // 100 and a distance of 350, tm is 3.5, so the time is 0.25 s. Under 2 widths the time is
        // 0.15 s, and 4 widths or more gives 0.35 s.
        double dist = Math.sqrt((int) Math.abs(((tx - sx) * (tx - sx) + (ty - sy) * (ty - sy))));
        float tm = (float) (int) dist / cardX[imageindex];
        cardtime = 0.35f;
        if (tm < 4f) {
            cardtime = 0.25f;
        }
        if (tm < 2f) {
            cardtime = 0.15f;
        }

        // Snap-backs ('I') set cardtime but are never recorded for undo.
        if (source != 'I') {
            // When the history is full, every entry shifts down one slot and the oldest is
            // dropped. undoindex then stays at maxundo. maxundo must not exceed myUndo's length of
            // 64.
            if (undoindex >= maxundo) {
                for (i = 0; i < maxundo - 1; i++) {
                    myUndo[i].source = myUndo[i + 1].source;
                    myUndo[i].sindex = myUndo[i + 1].sindex;
                    myUndo[i].dest = myUndo[i + 1].dest;
                    myUndo[i].dindex = myUndo[i + 1].dindex;
                    myUndo[i].cardid = myUndo[i + 1].cardid;
                    myUndo[i].time = myUndo[i + 1].time;
                }
                myUndo[maxundo - 1].source = source;
                myUndo[maxundo - 1].sindex = sindex;
                myUndo[maxundo - 1].dest = dest;
                myUndo[maxundo - 1].dindex = dindex;
                myUndo[maxundo - 1].cardid = cardid;
                myUndo[maxundo - 1].time = cardtime;
            } else {
                myUndo[undoindex].source = source;
                myUndo[undoindex].sindex = sindex;
                myUndo[undoindex].dest = dest;
                myUndo[undoindex].dindex = dindex;
                myUndo[undoindex].cardid = cardid;
                myUndo[undoindex].time = cardtime;
                undoindex++;
            }
        }

        // fast and isnull are applied only after the entry is recorded. The undo entry therefore
        // keeps the distance-based time, not 0.15 or 0.
        if (fast) {
            cardtime = 0.15f;
        }

        if (isnull) {
            cardtime = 0;
        }
    }

    //  Handle Drag-n-Drop
    public void CheckDragged() {
        int i, j, k, n, off;
        long curtime = System.currentTimeMillis();
        int top = 0;
        boolean valid;

        for (n = 0; n < 104; n++) {
            // dragcard 99 means no drag is in progress. While a drag is in progress, every other
            // card has its touch and drag state wiped each pass.
            if (dragcard != n && dragcard != 99) {
                deck[n].ox = 0;
                deck[n].oy = 0;
                deck[n].dragx = 0;
                deck[n].dragy = 0;
                deck[n].drag = false;
                deck[n].touchd = false;
                deck[n].touchu = false;
                deck[n].dtime = 0;
                continue;
            }

            newPi = 0;

            long deltime = curtime - deck[n].dtime;

            //  clear drag state of tapped cards when no drag is in progress
            if (!wearedragged) {
                if (deck[n].drag) {
                    if (deck[n].touchd && deck[n].touchu) {
                        deck[n].drag = false;
                        deck[n].ox = 0;
                        deck[n].oy = 0;
                        deck[n].dtime = 0;
                    }
                    if (deck[n].touchd && deck[n].touchu) {
                        deck[n].drag = false;
                        deck[n].ox = 0;
                        deck[n].oy = 0;
                        deck[n].dtime = 0;
                    }
                }
            }
            valid = true;

            //  verify in completion.
            for (j = 0; j < 8; j++) {
                for (k = 0; complete[j][k] != 999; k++) {
                    if (complete[j][k] == n) {
                        deck[n].touchu = false;
                        deck[n].touchd = false;
                        valid = false;
                    }
                }
            }

            //  verify in tableau
            for (j = 0; j < 10; j++) {
                for (k = 0; tableau[j][k] != 999; k++) {
                    if (tableau[j][k] == n) {
                        // A drag is allowed only if every card below this one is the same suit and
                        // exactly one lower than the card above it.
                        for (i = k; tableau[j][i + 1] != 999; i++) {
                            if (deck[tableau[j][i]].suit != deck[tableau[j][i + 1]].suit || deck[tableau[j][i]].val != deck[tableau[j][i + 1]].val + 1) {
                                valid = false;
                            }
                        }
                        break;
                    }
                }
            }

            // Not too fast
            if ((deltime > 10) && valid) {
                //  Start Drag
                if (deck[n].drag && deck[n].touchd && !deck[n].touchu) {
                    dragcard = n;
                    wearedragged = true;
                    //  Find card in tableau.
                    newPi = 0;
                    boolean done = false;
                    while (!done && newPi < 10) {
                        newPj = 0;
                        while (tableau[newPi][newPj] != 999 && !done) {
                            if (tableau[newPi][newPj] == n) {
                                done = true;
                            } else {
                                newPj++;
                            }
                        }
                        if (!done) {
                            newPi++;
                        }
                    }
                    //  if we are above first then its empty, correct shadow
                    if (done && newPj == 0) {
                        tableauactor[newPi][imageindex].setVisible(true);
                        tableauactor[newPi][imageindex].setX(tableaux[newPi]);
                        tableauactor[newPi][imageindex].setY(tableauy + fixshade[imageindex]);
                        tableauactor[newPi][imageindex].setZIndex(1);
                    }

                    //  start adjusting other cards if tableau.
                    domultiple = false;
                    if (!domultiple) {
                        newPi = 0;
                        while (!domultiple && newPi < 10) {
                            newPj = 0;
                            while (tableau[newPi][newPj] != 999 && !domultiple) {
                                if (tableau[newPi][newPj] == n) {
                                    domultiple = true;
                                } else {
                                    newPj++;
                                }
                            }
                            if (!domultiple) {
                                newPi++;
                            }
                        }
                    }

                    // top is the index just below the dragged card. Only then do other cards
                    // follow.
                    if (domultiple) {
                        newPj++;
                        top = newPj;
                        if (tableau[newPi][top] != 999) {
                            domultiple = true;
                        } else {
                            domultiple = false;
                        }
                    }

                    //  Bring forward
                    deck[n].actor[cardf][imageindex].setZIndex(highz);
                    if (enableglow) {
                        CheckGlow(n);
                    }

                    if (deck[n].dragx != 0) {
                        if (fingercenter) {
                            off = (int) deck[n].actor[cardf][imageindex].getX() - cardX[imageindex] / 2;
                            deck[n].actor[cardf][imageindex].setX(deck[n].dragx + off);
                            deck[n].actor[cardf][imageindex].setZIndex(highz);
                            k = 0;
                        } else {
                            // The first movement event only records dx as the anchor. k = 1 keeps
                            // the following cards where they are, but they still get their
                            // z-order.
                            if (dx == 0) {
                                dx = deck[n].dragx;
                                off = 0;
                                k = 1;
                            } else {
                                off = (int) deck[n].actor[cardf][imageindex].getX() - dx;
                                deck[n].actor[cardf][imageindex].setX(deck[n].dragx + off);
                                deck[n].actor[cardf][imageindex].setZIndex(highz);
                                k = 0;
                            }
                        }
                        // Cards below the dragged one follow it. Each is placed newPm overlaps
                        // lower and one z-level higher, so the run stays stacked.
                        if (domultiple) {
                            newPj = top;
                            newPm = 1;

                            while (tableau[newPi][newPj] != 999) {
                                if (k == 0)
                                    deck[tableau[newPi][newPj]].actor[cardf][imageindex].setX(deck[n].dragx + off);
                                deck[tableau[newPi][newPj]].actor[cardf][imageindex].setZIndex(highz + newPm);
                                newPj++;
                                newPm++;
                            }
                        }
                    }
                    // A dragy of 0 means no pending vertical movement, so a coordinate of exactly
                    // 0 is ignored.
                    if (deck[n].dragy != 0) {
                        if (fingercenter) {
                            off = (int) deck[n].actor[cardf][imageindex].getY() - cardY[imageindex] / 2;
                            deck[n].actor[cardf][imageindex].setY(deck[n].dragy + off);
                            deck[n].actor[cardf][imageindex].setZIndex(highz);
                            k = 0;
                        } else {
                            if (dy == 0) {
                                dy = deck[n].dragy;
                                off = 0;
                                k = 1;
                            } else {
                                off = (int) deck[n].actor[cardf][imageindex].getY() - dy;
                                deck[n].actor[cardf][imageindex].setY(deck[n].dragy + off);
                                deck[n].actor[cardf][imageindex].setZIndex(highz);
                                k = 0;
                            }
                        }

                        if (domultiple) {
                            newPj = top;
                            newPm = 1;

                            while (tableau[newPi][newPj] != 999) {
                                if (k == 0)
                                    deck[tableau[newPi][newPj]].actor[cardf][imageindex].setY(deck[n].dragy + off - newPm * overlap);
                                deck[tableau[newPi][newPj]].actor[cardf][imageindex].setZIndex(highz + newPm);
                                newPm++;
                                newPj++;
                            }
                        }
                    }
                    //  Done with Drag
                    deck[n].dragx = 0;
                    deck[n].dragy = 0;
                }

                //  Finger is Up
                if (deck[n].drag && (deck[n].touchu || !deck[n].touchd)) {
                    dragcard = 99;
                    wearedragged = false;
                    deck[n].drag = false;
                    deck[n].dragx = 0;
                    deck[n].dragy = 0;
                    deck[n].dtime = 0;
                    deck[n].touchd = false;
                    deck[n].touchu = false;
                    // matchfound is cleared before the drop is checked. If it is still false
                    // afterward, the cards animate back to ox and oy.
                    matchfound = false;

                    //  Set Rectangle for card
                    srect.setX(deck[n].actor[cardf][imageindex].getX());
                    srect.setY(deck[n].actor[cardf][imageindex].getY());
                    srect.setWidth(cardX[imageindex]);
                    srect.setHeight(cardY[imageindex]);
                    drect.setWidth(cardX[imageindex]);
                    drect.setHeight(cardY[imageindex]);

                    //  Find card in Tableau
                    newPi = 0;
                    boolean done = false;
                    while (!done && newPi < 10) {
                        newPj = 0;
                        while (tableau[newPi][newPj] != 999 && !done) {
                            if (tableau[newPi][newPj] == n) {
                                done = true;
                            } else {
                                newPj++;
                            }
                        }
                        if (!done) {
                            newPi++;
                        }
                    }
                    if (done) {
                        //  check where the dragged cards were dropped
                        CheckDragTableau(newPi, newPj);
                    } else {
                        //  redraw tableau.
                        DrawTableau();
                    }

                    int ox, oy;
                    if (!matchfound) {
                        // The distance from the origin is taken before ox and oy are reset below,
                        // for the tap test at the end.
                        ox = (int) Math.abs(deck[n].actor[cardf][imageindex].getX() - deck[n].ox);
                        oy = (int) Math.abs(deck[n].actor[cardf][imageindex].getY() - deck[n].oy);
                        // Called only to set cardtime for the snap-back animation. Nothing is
                        // recorded.
                        UndoAndTime('I', 0, 'I', 0, n, false);
                        deck[n].actor[cardf][imageindex].setZIndex(highz);
                        deck[n].actor[cardf][imageindex].addAction(Actions.moveTo(deck[n].ox, deck[n].oy, cardtime));

                        //  if in tableau, adjust other cards.
                        domultiple = false;
                        newPi = 0;
                        while (!domultiple && newPi < 10) {
                            newPj = 0;
                            while (tableau[newPi][newPj] != 999 && !domultiple) {
                                if (tableau[newPi][newPj] == n) {
                                    domultiple = true;
                                } else {
                                    newPj++;
                                }
                            }
                            if (!domultiple) {
                                newPi++;
                            }
                        }

                        if (domultiple) {
                            newPj++;
                            if (tableau[newPi][newPj] != 999) {
                                domultiple = true;
                            } else {
                                domultiple = false;
                            }
                        }

                        if (domultiple) {
                            newPm = 1;
                            while (tableau[newPi][newPj] != 999) {
                                deck[tableau[newPi][newPj]].actor[cardf][imageindex].addAction(Actions.moveTo(deck[n].ox, deck[n].oy - newPm * overlap, cardtime));
                                deck[tableau[newPi][newPj]].actor[cardf][imageindex].setZIndex(highz + newPm);
                                newPm++;
                                newPj++;
                            }
                        }
                        wearemoving = true;
                    } else {
                        ox = 99;
                        oy = 99;
                    }

                    deck[n].ox = 0;
                    deck[n].oy = 0;
                    deck[n].dragx = 0;
                    deck[n].dragy = 0;
                    deck[n].drag = false;
                    deck[n].touchd = false;
                    deck[n].touchu = false;
                    // Clearing the anchors lets the next drag record fresh ones on its first
                    // event.
                    dx = 0;
                    dy = 0;
                    // A drop within 4 px of where the drag began counts as a tap. Both touch flags
                    // are set back to true so that tap handling still sees it. A successful drop
                    // sets ox and oy to 99, so it never counts as a tap.
                    if (ox < 4 && oy < 4) {
                        deck[n].touchd = true;
                        deck[n].touchu = true;
                    }
                }
            }
        }
    }

}
