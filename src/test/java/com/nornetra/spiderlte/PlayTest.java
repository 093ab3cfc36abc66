/*
 * Plays whole jobs from the start as a player would: the first deal and the settings menu, saving
 * and restoring across restarts, flipping, tap and drag moves, dealing from the stock, completing
 * a run, four undos, and winning. Tests that need a fixed table plant it with saveTable and build
 * card ids with s, h, c and d. Results are read from the preferences that quit() leaves behind.
 */
package com.nornetra.spiderlte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import org.junit.Test;

/** The play jobs, each run from the start as a player runs it. */
public class PlayTest extends GameHarness {
    // card ids with four suits: spades, hearts, clubs, diamonds of the first deck
    static int s(int v) { return v - 1; }
    /**
     * Each suit is a block of 13 ids with the ace lowest: spades 0-12, hearts 13-25, clubs 26-38,
     * diamonds 39-51.
     */
    static int h(int v) { return 12 + v; }
    static int c(int v) { return 25 + v; }
    static int d(int v) { return 38 + v; }

    /**
     * Second-deck ids 60 to 69 for the waste, one per column when dealt.
     */
    static final int[] STOCK = {60, 61, 62, 63, 64, 65, 66, 67, 68, 69};

    /**
     * suit1 off and suit3 on is what choosing 4 Suits stores, as PanelRulesTest shows.
     */
    void fourSuits() {
        prefs.putBoolean("suit1", false);
        prefs.putBoolean("suit3", true);
    }

    @Test
    public void firstStartDealsAndTheMenuChangesSettings() throws Exception {
        start();
        assertTrue(label("Welcome").isVisible());
        tapRow("4 Suits");
        tapRow("Sound");
        tapRow("Large cards");
        // a tap outside the menu closes it and keeps the settings
        tap(1900, 150);
        // The result is null rather than hidden, because label() finds only visible labels.
        assertNull(label("Welcome"));
        assertTrue(prefs.getBoolean("suit3", false));
        assertFalse(prefs.getBoolean("suit1", true));
        assertFalse(prefs.getBoolean("enablesound", true));
        assertTrue(prefs.getBoolean("largecards", false));
        quit();
        for (int c = 0; c < 10; c++) {
            int[] column = saved("tableau" + c);
            // 6 + 6 + 6 + 6 + 5 × 6 = 54 dealt cards, leaving 104 − 54 = 50 in the waste.
            assertEquals(c < 4 ? 6 : 5, column.length);
            String visible = prefs.getString("visible");
            // Only each column's top card is face up.
            for (int k = 0; k < column.length; k++)
                assertEquals(k == column.length - 1 ? 'V' : 'I', visible.charAt(column[k]));
        }
        assertEquals(50, saved("waste").length);
    }

    @Test
    public void restartRestoresTheGameUnlessSavingIsOff() throws Exception {
        start();
        // Closes the welcome panel before the stock is tapped.
        tap(1900, 150);
        tapStock();
        quit();
        String table = prefs.getString("tableau3") + prefs.getString("waste") + prefs.getString("visible");
        String undo = prefs.getString("undo0");
        // gametime survives a restart; starting and quitting adds less than 5 s.
        long played = prefs.getLong("gametime");
        start();
        quit();
        assertEquals(table, prefs.getString("tableau3") + prefs.getString("waste") + prefs.getString("visible"));
        assertEquals(undo, prefs.getString("undo0"));
        // The stock deal is stored as a 'W' entry.
        assertTrue(undo.startsWith("W|"));
        assertTrue(prefs.getLong("gametime") >= played && prefs.getLong("gametime") < played + 5000);
        // with saving off a new game is dealt; turned on again it is saved
        prefs.putBoolean("savegames", false);
        start();
        // The same point that tapSettings uses.
        tap(189, 108);
        tapRow("Save game");
        tap(1900, 150);
        quit();
        assertNotEquals(table, prefs.getString("tableau3") + prefs.getString("waste") + prefs.getString("visible"));
        // 50 cards in the waste means a fresh deal, not the restored table, which had dealt down
        // to 40.
        assertEquals(50, saved("waste").length);
    }

    @Test
    public void tapFlipsAFaceDownTopCard() throws Exception {
        // h(3) = 15 lies face down alone in column 0.
        saveTable(new int[][] {{h(3)}, {s(9)}}, STOCK, new int[0][], new int[] {s(9)});
        start();
        tapColumn(0, 0);
        quit();
        assertEquals('V', prefs.getString("visible").charAt(h(3)));
        // The flip is stored as an 'O' entry.
        assertTrue(prefs.getString("undo0").startsWith("O|0|"));
    }

    @Test
    public void tapMovesATopCardOntoItsOwnSuitFirst() throws Exception {
        fourSuits();
        // s(5) can go onto h(6) or s(6) and takes the spade; d(4) then goes onto that s(5) even
        // though no diamond five exists.
        saveTable(new int[][] {{s(5)}, {h(6)}, {s(6)}, {d(4)}}, STOCK, new int[0][], new int[] {s(5), h(6), s(6), d(4)});
        start();
        tapColumn(0, 0);
        // then onto any suit
        tapColumn(3, 0);
        quit();
        assertArrayEquals(new int[] {s(6), s(5), d(4)}, saved("tableau2"));
        assertArrayEquals(new int[] {h(6)}, saved("tableau1"));
        assertEquals(0, saved("tableau0").length);
    }

    @Test
    public void tapMovesAWholeRun() throws Exception {
        fourSuits();
        saveTable(new int[][] {{d(2), s(9), s(8), s(7)}, {h(10)}, {s(10)}}, STOCK, new int[0][],
                new int[] {s(9), s(8), s(7), h(10), s(10)});
        start();
        // k = 2 counts back from the top card s(7) to s(9), so the run s(9) to s(7) moves onto the
        // spade ten rather than h(10).
        tapColumn(0, 2);
        quit();
        assertArrayEquals(new int[] {s(10), s(9), s(8), s(7)}, saved("tableau2"));
        assertArrayEquals(new int[] {d(2)}, saved("tableau0"));
    }

    @Test
    public void dragDropsOnAOneHigherCardAndGlows() throws Exception {
        fourSuits();
        saveTable(new int[][] {{d(2), s(9), s(8)}, {h(10)}, {c(4)}}, STOCK, new int[0][],
                new int[] {s(9), s(8), h(10), c(4)});
        start();
        // k = 1 picks s(9), which is dragged with s(8) onto h(10) in column 1.
        dragColumn(0, 1, 1);
        assertTrue(glowseen);
        // dropped where it does not fit, the card slides back
        dragColumn(2, 0, 1);
        quit();
        assertArrayEquals(new int[] {h(10), s(9), s(8)}, saved("tableau1"));
        assertArrayEquals(new int[] {c(4)}, saved("tableau2"));
    }

    @Test
    public void tapOnTheStockDealsACardOnEachColumn() throws Exception {
        start();
        // Closes the welcome panel so that quit saves the fresh deal to compare against.
        tap(1900, 150);
        quit();
        int[][] before = new int[10][];
        for (int c = 0; c < 10; c++) before[c] = saved("tableau" + c);
        int[] stock = saved("waste");
        start();
        tapStock();
        quit();
        String visible = prefs.getString("visible");
        for (int c = 0; c < 10; c++) {
            int[] column = saved("tableau" + c);
            assertEquals(before[c].length + 1, column.length);
            // column 0 gets the last card of the stock
            assertEquals(stock[stock.length - 1 - c], column[column.length - 1]);
            assertEquals('V', visible.charAt(column[column.length - 1]));
        }
        // 50 − 10 = 40 cards stay in the waste.
        assertEquals(40, saved("waste").length);
    }

    @Test
    public void aKingToAceRunGoesToTheCompletedPiles() throws Exception {
        fourSuits();
        // A spade run from King to 2 over a face-down d(3); the ace on column 1 completes it.
        int[] column = {d(3), s(13), s(12), s(11), s(10), s(9), s(8), s(7), s(6), s(5), s(4), s(3), s(2)};
        saveTable(new int[][] {column, {s(1)}}, STOCK, new int[0][],
                new int[] {s(13), s(12), s(11), s(10), s(9), s(8), s(7), s(6), s(5), s(4), s(3), s(2), s(1)});
        start();
        tapColumn(1, 0);
        quit();
        assertArrayEquals(new int[] {d(3)}, saved("tableau0"));
        assertEquals(0, saved("tableau1").length);
        int[] done = saved("complete0");
        assertEquals(13, done.length);
        // The pile is stored king first and ace last.
        assertEquals(s(13), done[0]);
        assertEquals(s(1), done[12]);
        // a king of another suit at the top of the column leaves the run in place
        column = java.util.Arrays.copyOfRange(column, 1, 13);
        // copyOfRange drops d(3), leaving s(13) to s(2), and h(13) replaces s(13); with the ace,
        // 13 cards sit in column 0, but not all spades.
        column[0] = h(13);
        saveTable(new int[][] {column, {s(1)}}, STOCK, new int[0][],
                new int[] {h(13), s(12), s(11), s(10), s(9), s(8), s(7), s(6), s(5), s(4), s(3), s(2), s(1)});
        start();
        tapColumn(1, 0);
        quit();
        assertEquals(13, saved("tableau0").length);
        assertEquals(0, saved("complete0").length);
    }

    @Test
    public void undoTakesBackADealAFlipAndAMove() throws Exception {
        fourSuits();
        // The taps move s(5) onto s(6), flip d(8), flip c(2), then deal once every column shows a
        // face-up top; the four undos take these back, newest first.
        int[][] columns = {{c(2)}, {d(8), s(5)}, {s(6)}, {h(1)}, {h(2)}, {h(3)}, {h(4)}, {h(5)}, {h(6)}, {h(7)}};
        int[] up = {s(5), s(6), h(1), h(2), h(3), h(4), h(5), h(6), h(7)};
        saveTable(columns, STOCK, new int[0][], up);
        start();
        tapColumn(1, 0);
        tapColumn(1, 0);
        tapColumn(0, 0);
        tapStock();
        quit();
        // An empty waste shows that the deal happened before the undos.
        assertEquals(0, saved("waste").length);
        start();
        tapUndo();
        tapUndo();
        tapUndo();
        tapUndo();
        quit();
        for (int c = 0; c < 10; c++) assertArrayEquals(columns[c], saved("tableau" + c));
        assertArrayEquals(STOCK, saved("waste"));
        String visible = prefs.getString("visible");
        assertEquals('I', visible.charAt(c(2)));
        assertEquals('I', visible.charAt(d(8)));
        // After four undos the oldest slot, undo0, is emptied to 'X'.
        assertTrue(prefs.getString("undo0").startsWith("X|"));
    }

    @Test
    public void theLastRunWinsTheGame() throws Exception {
        saveAlmostWon();
        start();
        CardTable table = game.table;
        // A mocked Sound, so the win's loop() call can be verified.
        table.cheerssound = mock(Sound.class);
        // added again, the cup and the animation replace the old ones
        int actors = stage().getActors().size;
        table.winner.addactor(stage());
        assertEquals(actors, stage().getActors().size);
        tapColumn(1, 0);
        verify(table.cheerssound).loop();
        assertTrue(table.solved);
        // 60000 ms already played, plus under 5 s of this session.
        assertTrue(table.solvetime >= 60000 && table.solvetime < 65000);
        assertEquals(table.solvetime, prefs.getLong("leader0", 0));
        assertTrue(table.winner.onscreen);
        assertTrue(services.screens.contains("Game Won"));
        long solvetime = table.solvetime;
        // Twenty more frames leave solvetime unchanged, so the clock stops at the win.
        frames(20);
        assertEquals(solvetime, table.solvetime);
        quit();
        // complete7 is the eighth pile, filled by the winning run.
        assertEquals(13, saved("complete7").length);
    }
}
