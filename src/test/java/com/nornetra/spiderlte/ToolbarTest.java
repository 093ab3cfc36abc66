/*
 * Each test saves a starting table into the preferences, starts the game through GameHarness, and
 * then drives it only with taps, key presses, frames and resizes, as a player would. It checks the
 * result in three places: the labels and actors on the stage, the preferences and saved piles left
 * after quit, and the screen names and interstitial count kept by services. Most tests begin with
 * saveSmallTable so that every test starts from the same deal.
 */
package com.nornetra.spiderlte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;
import org.mockito.AdditionalAnswers;

/** The toolbar, panel and window jobs, each run from the start as a player runs it. */
public class ToolbarTest extends GameHarness {
    /**
     * PlayTest's stock is reused here so that both suites deal from the same cards.
     */
    static final int[] STOCK = PlayTest.STOCK;

    void saveSmallTable() {
        // The three columns are kept short, with tableau0 holding 20 and then 11;
        // backClosesAPanelElseQuits expects to find exactly that column saved after quit.
        saveTable(new int[][] {{20, 11}, {30}, {1}}, STOCK, new int[0][], new int[] {11, 30, 1});
    }

    @Test
    public void shuffleDealsANewGameAndAnInterstitialWhenDue() throws Exception {
        saveSmallTable();
        start();
        tapShuffle();
        assertTrue(services.screens.contains("Shuffle"));
        // The first shuffle reports no interstitial because its delay has not yet run out.
        assertEquals(0, services.interstitials);
        // with the delay played out, the next shuffle asks for one
        game.table.lang.interstitialdelay = 0;
        // With the delay set to zero, more than a second of real time and two frames must pass
        // before the second tap will ask for an ad.
        Thread.sleep(1100);
        frames(2);
        tapShuffle();
        assertEquals(1, services.interstitials);
        assertTrue(services.screens.contains("InterStitial"));
        quit();
        // The fresh deal gives columns 0 to 3 six cards each and columns 4 to 9 five each, so 24 +
        // 30 = 54 are dealt and 50 remain in the waste, which makes 104 in all.
        for (int c = 0; c < 10; c++) assertEquals(c < 4 ? 6 : 5, saved("tableau" + c).length);
        assertEquals(50, saved("waste").length);
    }

    @Test
    public void settingsPanelChangesWhatItNamesAndKeepsIt() throws Exception {
        // Net is mocked so that the Privacy Policy row can be verified without opening a browser.
        Gdx.net = mock(Net.class);
        saveSmallTable();
        start();
        tapSettings();
        for (String row : new String[] {"Save game", "Sound", "Glow", "Tap to move", "Timer", "Deal from left", "2 Suits", "Large cards"})
            tapRow(row);
        tapRow("Privacy Policy");
        verify(Gdx.net).openURI(game.table.lang.privurl);
        // This spot closes any open panel; the tests below rely on it to dismiss the leaderboard
        // and background panels too.
        tap(1900, 150);
        assertNull(label("Settings"));
        assertFalse(prefs.getBoolean("savegames"));
        assertFalse(prefs.getBoolean("enablesound"));
        assertFalse(prefs.getBoolean("enableglow"));
        assertFalse(prefs.getBoolean("allowtap"));
        assertTrue(prefs.getBoolean("enabletimer"));
        assertTrue(prefs.getBoolean("dealleft"));
        assertTrue(prefs.getBoolean("suit2"));
        // Choosing 2 Suits also clears suit1, so only one suit option is stored as true.
        assertFalse(prefs.getBoolean("suit1"));
        assertTrue(prefs.getBoolean("largecards"));
        // Background opens the background panel
        tapSettings();
        // Background replaces the Settings panel rather than opening on top of it.
        tapRow("Background");
        assertNull(label("Settings"));
        assertNotNull(label("Green"));
    }

    @Test
    public void backgroundPanelPicksTableAndCardsAndKeepsThem() throws Exception {
        saveSmallTable();
        start();
        tapSettings();
        tapRow("Background");
        // Zen, picked after Blue, takes over the table, so both background colour flags end up
        // false and only backimage1 stays set.
        for (String row : new String[] {"Blue", "Zen", "Ornate", "Galactic", "Large cards"}) tapRow(row);
        tap(1900, 150);
        assertNull(label("Green"));
        assertTrue(prefs.getBoolean("backimage1"));
        assertFalse(prefs.getBoolean("backcolor2"));
        assertFalse(prefs.getBoolean("backcolor1"));
        assertEquals(0, prefs.getInteger("cardf"));
        assertEquals(1, prefs.getInteger("cardb"));
        assertTrue(prefs.getBoolean("largecards"));
        // the zen picture now covers the table, a stretched 64x48 image
        Actor back = stage().hit(2100, 600, true);
        assertEquals(1600, back.getHeight(), 1);
    }

    @Test
    public void leaderboardShowsTheBestTimesAndHidesTheCup() throws Exception {
        // Times are stored in milliseconds: 61000 is shown as 01:01, and 125000 is 125 seconds,
        // shown as 02:05.
        prefs.putLong("leader0", 61000);
        prefs.putLong("leader1", 125000);
        saveAlmostWon();
        start();
        tapLeader();
        assertNotNull(label(" 1.          01:01"));
        assertNotNull(label(" 2.          02:05"));
        // Every empty slot, down to the tenth, shows --:--.
        assertNotNull(label(" 3.           --:--"));
        assertNotNull(label("10.           --:--"));
        tap(1900, 150);
        assertNull(label("Top 10"));
        // opened over a won game it stops the cheers and hides the cup
        tapColumn(1, 0);
        assertTrue(game.table.winner.onscreen);
        // The sound is mocked only after the win, so the verify call checks the stop that opening
        // the leaderboard triggers.
        game.table.cheerssound = mock(Sound.class);
        tapLeader();
        assertFalse(game.table.winner.onscreen);
        verify(game.table.cheerssound).stop();
        // The extra frames confirm that the cup stays hidden afterwards rather than coming back.
        frames(5);
        assertFalse(game.table.winner.onscreen);
    }

    @Test
    public void arrowSlidesTheButtonsAwayAndBack() throws Exception {
        saveSmallTable();
        start();
        assertEquals(5, shown(108));
        tapArrow();
        // only the arrow is left on the screen
        assertNull(stage().hit(189, 108, true).getWidth() == 108 ? "settings button" : null);
        quit();
        // Hiding the buttons is saved as menuup false, so the restart below opens with them still
        // hidden.
        assertFalse(prefs.getBoolean("menuup"));
        start();
        assertNull(stage().hit(189, 108, true).getWidth() == 108 ? "settings button" : null);
        tapArrow();
        assertEquals(108, stage().hit(189, 108, true).getWidth(), 0);
        quit();
        assertTrue(prefs.getBoolean("menuup"));
    }

    @Test
    public void timerCountsTheGameTimeWhenOn() throws Exception {
        prefs.putBoolean("enabletimer", true);
        saveSmallTable();
        start();
        assertTrue(game.table.timerlabel.isVisible());
        assertEquals("01:00", game.table.timerlabel.getText().toString());
        Thread.sleep(1000);
        frames(1);
        // One real second and one frame advance the timer by exactly one second.
        assertEquals("01:01", game.table.timerlabel.getText().toString());
        quit();
        prefs.putBoolean("enabletimer", false);
        saveSmallTable();
        start();
        assertFalse(game.table.timerlabel.isVisible());
    }

    @Test
    public void resizeLaysTheTableOutForTheShape() throws Exception {
        saveSmallTable();
        start();
        // three faces, a back and the stock
        assertEquals(5, shown(171));
        // The harness's screen size is changed together with the resize call so that both report
        // the portrait shape.
        screenwidth = 720;
        screenheight = 1280;
        game.resize(720, 1280);
        frames(2);
        // the portrait cards
        assertEquals(5, shown(113));
        assertEquals(0, shown(171));
        assertTrue(services.screens.contains("Rotate Screen"));
        screenwidth = 1280;
        screenheight = 720;
        game.resize(1280, 720);
        frames(2);
        assertEquals(5, shown(171));
    }

    @Test
    public void backClosesAPanelElseQuits() throws Exception {
        Application realapp = Gdx.app;
        // The spy passes every call through to the real application but lets the test verify the
        // exit call.
        Gdx.app = mock(Application.class, AdditionalAnswers.delegatesTo(realapp));
        try {
            saveSmallTable();
            start();
            tapSettings();
            stage().keyDown(Input.Keys.BACK);
            frames(2);
            assertNull(label("Settings"));
            // Back with a panel open only closes the panel and never exits.
            verify(Gdx.app, never()).exit();
            quit();
            verify(Gdx.app).exit();
            assertArrayEquals(new int[] {20, 11}, saved("tableau0"));
        } finally {
            // The real application is put back even if an assertion fails, so later tests never
            // see the spy.
            Gdx.app = realapp;
        }
    }
}
