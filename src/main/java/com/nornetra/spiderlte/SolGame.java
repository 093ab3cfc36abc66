/*
 * Drives the game through libGDX's lifecycle. create builds the CardTable, hands it the ad
 * services and starts setup. Each render polls loading until checkProgress exceeds 1, then, only
 * once, initialises the table and deck and either restores the saved game with its undo list or
 * deals a new one; from then on it draws and forwards ad requests. resize and dispose act only
 * after that one-time setup.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.ApplicationListener;

/**
 * The start that a launcher hands to libGDX: loads the assets, sets up the table once, then draws
 * it every frame.
 */
public class SolGame implements ApplicationListener {
    private GameLang lang;
    private ActionResolver androidservices;
    private IActivityRequestHandler myRequestHandler;
    public CardTable table;
    private boolean tableup = false;

    public SolGame(GameLang lang, ActionResolver androidservices, IActivityRequestHandler handler) {
        this.lang = lang;
        this.androidservices = androidservices;
        this.myRequestHandler = handler;
    }

    @Override
    public void create() {
        table = new CardTable(lang);
        table.androidservices = androidservices;
        table.setup();
    }

    @Override
    public void render() {
        if (!tableup) {
            // still loading
            if (table.checkProgress() <= 1) return;
            table.InitTable();
            table.InitDeck();
            // Both flags must be on to restore; with either one off, a fresh table is dealt.
            if (table.loadsavedgame && table.savegames) {
                table.LoadTable();
                table.LoadUndo();
            } else {
                table.DealTable();
            }
            tableup = true;
        }
        table.DrawTable();
        // CheckMoving sets showmyad when an interstitial is due
        if (table.showmyad) {
            // The flag is cleared first, so each request gives exactly one showAds(true).
            table.showmyad = false;
            myRequestHandler.showAds(true);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (tableup) table.Resizer();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // saves the game and settings
        if (tableup) table.Cleanup();
    }
}
