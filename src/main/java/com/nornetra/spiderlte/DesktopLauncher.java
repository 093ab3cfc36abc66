/*
 * Opens a resizable 1280x720 window and runs SolGame in it with English texts, passing one
 * AdServices object as both of SolGame's service arguments.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window. The English texts stand where the phone's host fills in
 * its translations.
 */
public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Spider Solitaire");
        config.setWindowedMode(1280, 720);
        config.setResizable(true);
        // One instance fills both roles, so AdServices must be both an ActionResolver and an
        // IActivityRequestHandler.
        AdServices services = new AdServices();
        new Lwjgl3Application(new SolGame(English(), services, services), config);
    }

    /**
     * Returns a new GameLang on each call; the tests build their games with it and find rows by
     * these exact strings, such as "4 Suits" and "Deal from left".
     */
    public static GameLang English() {
        GameLang lang = new GameLang();
        lang.tap = "Tap to move";
        lang.card = "Cards";
        lang.sound = "Sound";
        lang.table = "Table";
        lang.background = "Background";
        lang.glow = "Glow";
        lang.green = "Green";
        lang.blue = "Blue";
        lang.top = "Top 10";
        lang.save = "Save game";
        lang.left = "Deal from left";
        lang.suit1 = "1 Suit";
        lang.suit2 = "2 Suits";
        lang.suit4 = "4 Suits";
        lang.initial = "Welcome";
        lang.timer = "Timer";
        lang.settings = "Settings";
        lang.largecards = "Large cards";
        lang.jelly = "Jelly";
        lang.zen = "Zen";
        lang.ornate = "Ornate";
        lang.galactic = "Galactic";
        lang.lilly = "Lilly";
        lang.royal = "Royal";
        return lang;
    }
}
