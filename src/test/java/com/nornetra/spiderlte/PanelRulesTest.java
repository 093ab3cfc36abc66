/*
 * Checks the settings panel: which check boxes clear each other, what closing the panel with a tap
 * outside it stores, and how some settings change play, layout and the timer label. Each game test
 * seeds a table with saveTable and plays it through GameHarness. The last test checks
 * RightTopTouchImage on a bare scene2d group.
 */
package com.nornetra.spiderlte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import org.junit.Test;

/** The rules that the toolbar and panel jobs rest on. */
public class PanelRulesTest extends GameHarness {
    /**
     * Ten second-deck ids, 60 to 69, shared with PlayTest.
     */
    static final int[] STOCK = PlayTest.STOCK;

    @Test
    public void aSuitChoiceClearsTheOthersAndGivesTheTableItsSuits() throws Exception {
        // one suit: card 18 is a spade six, with four suits a heart six
        saveTable(new int[][] {{4}, {18}, {5}}, STOCK, new int[0][], new int[] {4, 18, 5});
        start();
        tapSettings();
        tapRow("4 Suits");
        assertTrue(checked("4 Suits"));
        assertFalse(checked("1 Suit"));
        assertFalse(checked("2 Suits"));
        // A tap far to the right, outside the panel, closes it and stores the choices.
        tap(1900, 150);
        assertTrue(prefs.getBoolean("suit3"));
        assertFalse(prefs.getBoolean("suit1"));
        // the five of spades passes the heart six for the spade six
        tapColumn(0, 0);
        quit();
        assertArrayEquals(new int[] {5, 4}, saved("tableau2"));
    }

    @Test
    public void tableAndCardBackChoicesClearTheOthers() throws Exception {
        saveTable(new int[][] {{4}}, STOCK, new int[0][], new int[] {4});
        start();
        tapSettings();
        tapRow("Background");
        tapRow("Blue");
        assertTrue(checked("Blue"));
        assertFalse(checked("Green"));
        // Lilly shares a group with the table colours: checking it clears Blue as well as Zen.
        tapRow("Lilly");
        assertTrue(checked("Lilly"));
        assertFalse(checked("Blue"));
        assertFalse(checked("Zen"));
        // Galactic and Royal exclude each other in both directions.
        tapRow("Galactic");
        assertFalse(checked("Royal"));
        tapRow("Royal");
        assertTrue(checked("Royal"));
        assertFalse(checked("Galactic"));
        tap(1900, 150);
        assertTrue(prefs.getBoolean("backimage3"));
        assertFalse(prefs.getBoolean("backcolor2"));
        assertEquals(0, prefs.getInteger("cardb"));
    }

    @Test
    public void aCheckedTableBoxStaysCheckedWhenTappedAgain() throws Exception {
        saveTable(new int[][] {{4}}, STOCK, new int[0][], new int[] {4});
        start();
        tapSettings();
        // an ordinary box clears
        tapRow("Sound");
        assertFalse(checked("Sound"));
        tapRow("Background");
        // Green is already checked before this tap and stays checked, where Sound above was turned
        // off.
        tapRow("Green");
        assertTrue(checked("Green"));
        tap(1900, 150);
        assertTrue(prefs.getBoolean("backcolor1"));
    }

    @Test
    public void withTapMovesOffATapOnlyFlips() throws Exception {
        // saveTable only adds keys, so this setting is still there when the game loads.
        prefs.putBoolean("allowtap", false);
        saveTable(new int[][] {{20}, {11}, {}}, STOCK, new int[0][], new int[] {11});
        start();
        // Column 1's face-up 11 stays put, while column 0's face-down 20 turns face up.
        tapColumn(1, 0);
        tapColumn(0, 0);
        quit();
        assertArrayEquals(new int[] {11}, saved("tableau1"));
        assertEquals('V', prefs.getString("visible").charAt(20));
    }

    @Test
    public void dealingFromTheLeftPutsTheStockLeft() throws Exception {
        saveTable(new int[][] {{4}}, STOCK, new int[0][], new int[] {4});
        start();
        // landscape: the stock over column 9, completed piles over columns 0 to 7
        assertEquals(247, stage().hit(columnx(9), 1000, true).getHeight(), 0);
        assertEquals(241, stage().hit(columnx(0), 1000, true).getHeight(), 0);
        tapSettings();
        tapRow("Deal from left");
        tap(1900, 150);
        // Two frames let the new layout take effect before hit-testing.
        frames(2);
        // After the switch, the 247-tall stock card is over column 0 and a 241-tall actor is over
        // column 9.
        assertEquals(247, stage().hit(columnx(0), 1000, true).getHeight(), 0);
        assertEquals(241, stage().hit(columnx(9), 1000, true).getHeight(), 0);
        // At height 1000, column 1 now hits an actor over 1000 tall instead.
        Actor empty = stage().hit(columnx(1), 1000, true);
        assertTrue(empty.getHeight() > 1000);
    }

    @Test
    public void aWonGameShowsItsSolveTimeWithTheTimerOff() throws Exception {
        saveAlmostWon();
        start();
        // Preferences were cleared, so the timer setting is at its default, under which the label
        // is hidden.
        assertFalse(game.table.timerlabel.isVisible());
        tapColumn(1, 0);
        assertTrue(game.table.timerlabel.isVisible());
        assertEquals(game.table.TimerToString(game.table.solvetime), game.table.timerlabel.getText().toString());
    }

    @Test
    public void theTopRightTouchAreaStaysInTheCornerOfAScaledImage() {
        Group root = new Group();
        RightTopTouchImage image = new RightTopTouchImage(new TextureRegion(), new TextureRegion(), root, 500, 300);
        image.setX(100);
        image.setY(200);
        image.setVisible(true);
        // Scaling goes about the centre: 100 + 250 ± 125 gives 225 to 475 across.
        image.setScale(0.5f, 0.5f);
        // the half-size image spans 225-475 by 275-425; its top-right fifth starts at 425, 395
        assertSame(image.touch, root.hit(470, 420, true));
    }
}
