/*
 * Checks the rules that play depends on: timer text, leaderboard insertion, a long column staying
 * on screen, second-deck ids in saves, when the stock may deal, where a tapped card goes, the
 * bounds of the undo list, and undo after a win. Most tests plant a table with saveTable, play a
 * tap or two, quit so the game saves, and read the preferences back.
 */
package com.nornetra.spiderlte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the play jobs rest on. */
public class PlayRulesTest extends GameHarness {
    static final int[] STOCK = PlayTest.STOCK;

    @Test
    public void timerShowsMinutesAndSecondsAndHoursPastTheHour() {
        // A bare CardTable with no game started is enough for TimerToString.
        CardTable table = new CardTable(DesktopLauncher.English());
        assertEquals("00:00", table.TimerToString(0));
        // Fractions are dropped, so 9999 ms shows 00:09.
        assertEquals("00:09", table.TimerToString(9999));
        assertEquals("00:59", table.TimerToString(59000));
        assertEquals("01:00", table.TimerToString(60000));
        assertEquals("10:05", table.TimerToString(605000));
        assertEquals("1:00:00", table.TimerToString(3600000));
        // 3725000 ms is 1 h, 2 min and 5 s; hours appear only from 3600000.
        assertEquals("1:02:05", table.TimerToString(3725000));
    }

    @Test
    public void leaderboardKeepsTheTenFastestInOrder() throws Exception {
        // A full board running from 1 to 10 minutes.
        for (int k = 0; k < 10; k++) prefs.putLong("leader" + k, (k + 1) * 60000L);
        saveAlmostWon();
        // This replaces saveAlmostWon's 60000, so the win falls between the 5- and 6-minute
        // entries.
        prefs.putLong("gametime", 330000);
        start();
        tapColumn(1, 0);
        quit();
        long[] expected = {60000, 120000, 180000, 240000, 300000, 0, 360000, 420000, 480000, 540000};
        // The new time enters at index 5, pushing the later entries down and dropping 600000.
        expected[5] = game.table.solvetime;
        assertTrue(expected[5] > 330000 && expected[5] < 340000);
        for (int k = 0; k < 10; k++) assertEquals(expected[k], prefs.getLong("leader" + k));
        // slower than all ten: the board stays
        saveAlmostWon();
        // Twenty minutes, slower than 540000, the slowest time now on the board.
        prefs.putLong("gametime", 1200000);
        start();
        tapColumn(1, 0);
        quit();
        // solved shows the win happened, so the unchanged board does not come from a missed tap.
        assertTrue(game.table.solved);
        for (int k = 0; k < 10; k++) assertEquals(expected[k], prefs.getLong("leader" + k));
    }

    @Test
    public void aLongColumnStaysOnTheScreen() throws Exception {
        int[] column = new int[25];
        int[] up = new int[20];
        for (int k = 0; k < 25; k++) column[k] = k;
        // Ids 0 to 4 are face down, and the 20 cards 5 to 24 are face up.
        for (int k = 0; k < 20; k++) up[k] = 5 + k;
        saveTable(new int[][] {column}, STOCK, new int[0][], up);
        start();
        // the bottom of the top card shows above the screen's lower edge
        assertTrue(spot(0, 0)[1] > 40);
    }

    @Test
    public void colonMarkedCardsLoadAsTheSecondDeck() throws Exception {
        saveTable(new int[][] {{3}, {56}}, new int[] {52, 55, 60, 103}, new int[0][], new int[] {3, 56});
        // ":e" is card 56, the second deck's five; "d" the first deck's four
        assertEquals(":e|", prefs.getString("tableau1"));
        // 52, 55, 60 and 103 are :a, :d, :i and :Z, since 103 − 52 = 51 is the last capital.
        assertEquals(":a:d:i:Z|", prefs.getString("waste"));
        start();
        // The first deck's 4 moves onto the second deck's 5.
        tapColumn(0, 0);
        quit();
        assertEquals(":ed|", prefs.getString("tableau1"));
        assertEquals(":a:d:i:Z|", prefs.getString("waste"));
    }

    @Test
    public void theStockWaitsForEveryColumnToHaveAFaceUpCard() throws Exception {
        // an empty column refuses the deal
        saveTable(new int[][] {{0}, {1, 2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}}, STOCK, new int[0][],
                new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        // Column 1 holds two face-up cards while column 9 is empty.
        start();
        tapStock();
        quit();
        assertEquals(10, saved("waste").length);
        // so does a face-down top card
        saveTable(new int[][] {{0}, {1}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}}, STOCK, new int[0][],
                new int[] {0, 1, 3, 4, 5, 6, 7, 8, 9});
        // Here every column holds a card, but column 9's 10 is face down.
        start();
        tapStock();
        quit();
        assertEquals(10, saved("waste").length);
        // unless no column holds more than one face-up card
        saveTable(new int[][] {{0}, {}, {3}}, STOCK, new int[0][], new int[] {0, 3});
        start();
        tapStock();
        quit();
        assertEquals(0, saved("waste").length);
        // Column c receives stock[9 − c], so column 1 gets STOCK[8].
        assertArrayEquals(new int[] {STOCK[8]}, saved("tableau1"));
    }

    @Test
    public void aTappedCardGoesToAnEmptyColumnElseStays() throws Exception {
        // 11 cannot go onto 30, so it goes to the empty column 2.
        saveTable(new int[][] {{20, 11}, {30}, {}}, STOCK, new int[0][], new int[] {11, 30});
        start();
        tapColumn(0, 0);
        quit();
        assertArrayEquals(new int[] {11}, saved("tableau2"));
        // All ten columns are filled and none takes 11, so it stays on 20.
        saveTable(new int[][] {{20, 11}, {30}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}}, STOCK, new int[0][],
                new int[] {11, 30, 1, 2, 3, 4, 5, 6, 7, 8});
        start();
        tapColumn(0, 0);
        quit();
        assertArrayEquals(new int[] {20, 11}, saved("tableau0"));
    }

    @Test
    public void undoTakesTheNewestOfAFullListAndNothingFromAnEmptyOne() throws Exception {
        // A full list of 64 'O' entries for card 11; undoing the newest turns 11 face down.
        for (int k = 0; k < 64; k++) prefs.putString("undo" + k, "O|0|O|0|11|0.15|");
        saveTable(new int[][] {{20, 11}, {30}}, STOCK, new int[0][], new int[] {11, 30});
        start();
        tapUndo();
        quit();
        assertEquals('I', prefs.getString("visible").charAt(11));
        // The undone slot 63 becomes 'X', while 62 keeps its entry.
        assertTrue(prefs.getString("undo63").startsWith("X|"));
        assertTrue(prefs.getString("undo62").startsWith("O|"));
        // an empty list: undo changes nothing
        for (int k = 0; k < 64; k++) prefs.remove("undo" + k);
        saveTable(new int[][] {{20, 11}, {30}}, STOCK, new int[0][], new int[] {11, 30});
        start();
        tapUndo();
        quit();
        assertArrayEquals(new int[] {20, 11}, saved("tableau0"));
        assertEquals('V', prefs.getString("visible").charAt(11));
    }

    @Test
    public void undoDoesNothingOnceTheGameIsWon() throws Exception {
        saveAlmostWon();
        start();
        tapColumn(1, 0);
        quit();
        // a move recorded before the win
        prefs.putString("undo0", "T|1|T|0|91|0.15|");
        start();
        // Although an entry is present, undo leaves the solved game alone.
        tapUndo();
        quit();
        assertTrue(game.table.solved);
        assertEquals(13, saved("complete7").length);
    }
}
