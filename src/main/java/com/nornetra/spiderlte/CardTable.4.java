package com.nornetra.spiderlte;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Builds the settings and leaderboard tables as rows of images and labels on gameStage, all hidden
 * when created.
 */
public class CardTable {
    //
    // SCREEN CARD TABLE
    //

    // screens
    private Settings[] mySettings;
    /**
     * Leaderboard rows in bottom-up order. Needs top10 + 3 entries.
     */
    private Settings[] myLeader;

    /**
     * Sum of row image heights, filled by InitLeader.
     */
    private int leaderh;  // leader table height
    /**
     * Sum of row image heights, filled by InitSettings.
     */
    private int settingsh;  // settings table height
    private TextureAtlas settingsatlas;
    private String settingsfilename;
    /**
     * Number of ranked leaderboard lines.
     */
    private int top10;
    private int numleader;  // leaderboard items
    private int numsettings;  // settings items
    private String fontstring;
    private String usfontstring;
    private String timerstring;
    private Skin uiskin;

    public AssetManager assets;

    private Stage gameStage;

    public boolean savegames;  // save games option
    public boolean enablesound;  // enable sound option
    private boolean enableglow;  // enable glow option
    private boolean allowtap;  // allow single tap moves
    private boolean enabletimer;  // allow show timer
    private boolean dealleft;  // deal left to right
    private boolean suit1;  // 1 suit option
    private boolean suit2;  // 2 suits option
    private boolean suit3;  // 4 suits option
    private boolean largecards;  // low res large cards
    private int largesindex;  // index to large cards

    public Sound cheerssound;

    public GameLang lang;  // text library

    // setup leader list
    public void InitLeader() {

        myLeader[0] = new Settings();
        // Rows are stored bottom-up: index 0 is the bottom edge and the last index is the top
        // edge.
        myLeader[0].type = 'B';  // bottom

        int y = 1;

        // create top entries
        for (int i = top10; i > 0; i--) {
            myLeader[y] = new Settings();
            myLeader[y].type = 'P';

            // insert space unless first entry
            if (i != top10)
                myLeader[y].text = " " + i + ".           --:--";
            else
                myLeader[y].text = i + ".           --:--";

            // Names are zero-based: rank 1 gets "leader0", rank top10 gets "leader" + (top10 - 1).
            myLeader[y].name = "leader" + (i - 1);
            y++;
        }

        // create top header
        myLeader[y] = new Settings();
        myLeader[y].type = 'H';
        myLeader[y].text = lang.top;

        // create top end
        myLeader[y + 1] = new Settings();
        myLeader[y + 1].type = 'T';  // top

        // save the total rowcount
        numleader = y + 2;
        // leaderh sums actor[0] height over every row, so every row type must create actor[0] or
        // the sum throws. Checkbox rows count only their false image.
        leaderh = 0;

        // setup leader table
        for (int i = 0; i < numleader; i++) {
            // BOTTOM
            if (myLeader[i].type == 'B') {
                myLeader[i].region = new TextureRegion[1];
                myLeader[i].actor = new Image[1];
                // settingsatlas and uiskin are assigned in InitSettings, so InitSettings must run
                // before InitLeader or these calls hit null.
                myLeader[i].region[0] = settingsatlas.findRegion(settingsfilename + "bottom");
                myLeader[i].actor[0] = new Image(myLeader[i].region[0]);

                myLeader[i].actor[0].setVisible(false);  // not visible
                myLeader[i].actor[0].setOrigin(0, 0);
                myLeader[i].actor[0].setZIndex(99);
                myLeader[i].touchu = myLeader[i].touchd = false;

                // link to stage
                gameStage.addActor(myLeader[i].actor[0]);
            }

            // HEADER
            if (myLeader[i].type == 'H') {
                myLeader[i].region = new TextureRegion[1];
                myLeader[i].actor = new Image[1];
                myLeader[i].region[0] = settingsatlas.findRegion(settingsfilename + "header");
                myLeader[i].actor[0] = new Image(myLeader[i].region[0]);

                myLeader[i].actor[0].setVisible(false);  // not visible
                myLeader[i].actor[0].setOrigin(0, 0);
                myLeader[i].actor[0].setZIndex(99);
                myLeader[i].touchu = myLeader[i].touchd = false;

                gameStage.addActor(myLeader[i].actor[0]);

                // setup label overtop
                myLeader[i].label = new Label(myLeader[i].text, uiskin, fontstring, "header");
                myLeader[i].label.setVisible(false);  // not visible

                myLeader[i].label.setOrigin(0, 0);
                // Z-index 100 puts the label above its button image at 99.
                myLeader[i].label.setZIndex(100);  // above button
                gameStage.addActor(myLeader[i].label);
            }

            //*** LEADERBOARD LINE
            if (myLeader[i].type == 'P') {
                myLeader[i].region = new TextureRegion[1];
                myLeader[i].actor = new Image[1];
                myLeader[i].region[0] = settingsatlas.findRegion(settingsfilename + "button");
                myLeader[i].actor[0] = new Image(myLeader[i].region[0]);

                myLeader[i].actor[0].setVisible(false);  // not visible
                myLeader[i].actor[0].setOrigin(0, 0);
                myLeader[i].actor[0].setZIndex(99);
                myLeader[i].touchu = myLeader[i].touchd = false;

                gameStage.addActor(myLeader[i].actor[0]);

                // setup label overtop
                myLeader[i].label = new Label(myLeader[i].text, uiskin, fontstring, "checkbox");

                myLeader[i].label.setVisible(false);  // not visible
                myLeader[i].label.setOrigin(0, 0);
                myLeader[i].label.setZIndex(100);  // above button

                // Leaderboard lines register touch on the label rather than the image.
                myLeader[i].SetupLabelTouch();  // setup touch
                gameStage.addActor(myLeader[i].label);
            }

            // TOP
            if (myLeader[i].type == 'T') {
                myLeader[i].region = new TextureRegion[1];
                myLeader[i].actor = new Image[1];
                myLeader[i].region[0] = settingsatlas.findRegion(settingsfilename + "top");
                myLeader[i].actor[0] = new Image(myLeader[i].region[0]);

                myLeader[i].actor[0].setVisible(false);  // not visible
                myLeader[i].actor[0].setOrigin(0, 0);
                myLeader[i].touchu = myLeader[i].touchd = false;

                gameStage.addActor(myLeader[i].actor[0]);
            }
            // get height
            leaderh += (int) myLeader[i].actor[0].getHeight();
        }
    }

    // setup settings page
    public void InitSettings() {

        // load ui skin
        uiskin = assets.get("data/settings/uiskin.json", Skin.class);

        // add linear filtering to fonts
        uiskin.getFont(fontstring).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // check if separate font
        if (!fontstring.equals(timerstring))
            uiskin.getFont(timerstring).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // game win sound
        cheerssound = assets.get("data/sounds/cheerloop.mp3", Sound.class);
        cheerssound.stop();

        // Same bottom-up layout as the leaderboard: bottom edge first, then rows, then header and
        // top edge.
        mySettings[0] = new Settings();
        mySettings[0].type = 'B';  // bottom

        // privacy policy button
        mySettings[1] = new Settings();
        mySettings[1].type = 'U';  // url
        // This text is not taken from lang, and the equality test in the build loop depends on
        // this exact string.
        mySettings[1].text = "Privacy Policy";
        mySettings[1].name = "backimage";

        // background setup
        mySettings[2] = new Settings();
        mySettings[2].type = 'P';
        mySettings[2].text = lang.background;
        mySettings[2].name = "backimage";

        // game saved checkbox
        mySettings[3] = new Settings();
        mySettings[3].type = 'C';  // checkbox
        mySettings[3].text = lang.save;
        // value starts as a copy of the option flag at build time. Later changes to the field do
        // not update it.
        mySettings[3].value = savegames;
        mySettings[3].name = "savegames";

        // sound checkbox
        mySettings[4] = new Settings();
        mySettings[4].type = 'C';  // checkbox
        mySettings[4].text = lang.sound;
        mySettings[4].value = enablesound;
        mySettings[4].name = "enablesound";

        // glow checkbox
        mySettings[5] = new Settings();
        mySettings[5].type = 'C';  // checkbox
        mySettings[5].text = lang.glow;
        mySettings[5].value = enableglow;
        mySettings[5].name = "enableglow";

        // tap checkbox
        mySettings[6] = new Settings();
        mySettings[6].type = 'C';  // checkbox
        mySettings[6].text = lang.tap;
        mySettings[6].value = allowtap;
        mySettings[6].name = "allowtap";

        // timer checkbox
        mySettings[7] = new Settings();
        mySettings[7].type = 'C';  // checkbox
        mySettings[7].text = lang.timer;
        mySettings[7].value = enabletimer;
        mySettings[7].name = "enabletimer";

        // deal right-left checkbox
        mySettings[8] = new Settings();
        mySettings[8].type = 'C';  // checkbox
        mySettings[8].text = lang.left;
        mySettings[8].value = dealleft;
        mySettings[8].name = "dealleft";

        // 4 suits option
        mySettings[9] = new Settings();
        mySettings[9].type = 'C';  // checkbox
        mySettings[9].text = lang.suit4;
        // Rows 9 to 11 run 4, 2, 1 suits, and this row's name is "suit3" while its label is
        // lang.suit4.
        mySettings[9].value = suit3;
        mySettings[9].name = "suit3";

        // 2 suits option
        mySettings[10] = new Settings();
        mySettings[10].type = 'C';  // checkbox
        mySettings[10].text = lang.suit2;
        mySettings[10].value = suit2;
        mySettings[10].name = "suit2";

        // 1 suit option
        mySettings[11] = new Settings();
        mySettings[11].type = 'C';  // checkbox
        mySettings[11].text = lang.suit1;
        mySettings[11].value = suit1;
        mySettings[11].name = "suit1";

        // largecards setup
        mySettings[12] = new Settings();
        mySettings[12].type = 'C';  // checkbox
        mySettings[12].text = lang.largecards;
        mySettings[12].value = largecards;
        mySettings[12].name = "largecards";
        // Records which row holds the largecards checkbox. It must be updated if rows are
        // reordered or inserted before it.
        largesindex = 12;

        // create header
        mySettings[13] = new Settings();
        mySettings[13].type = 'H';
        mySettings[13].text = lang.settings;

        // create end
        mySettings[14] = new Settings();
        mySettings[14].type = 'T';  // top

        // save the total rowcount
        numsettings = 15;

        // Must be loaded before the loop below, since every row takes its regions from this atlas.
        settingsatlas = assets.get("data/settings/pack", TextureAtlas.class);
        settingsh = 0;

        // Every row is created hidden and added to the stage. settingsh ends as the summed
        // actor[0] height of all 15 rows.
        for (int i = 0; i < numsettings; i++) {
            // FIRST BOTTOM
            if (mySettings[i].type == 'B') {
                mySettings[i].region = new TextureRegion[1];
                mySettings[i].actor = new Image[1];
                mySettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "bottom");
                mySettings[i].actor[0] = new Image(mySettings[i].region[0]);

                mySettings[i].actor[0].setVisible(false);  // not visible
                mySettings[i].actor[0].setOrigin(0, 0);
                mySettings[i].actor[0].setZIndex(99);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[0]);
            }

            // HEADER STRING
            if (mySettings[i].type == 'H') {

                mySettings[i].region = new TextureRegion[1];
                mySettings[i].actor = new Image[1];
                mySettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "header");
                mySettings[i].actor[0] = new Image(mySettings[i].region[0]);

                mySettings[i].actor[0].setVisible(false);  // not visible
                mySettings[i].actor[0].setOrigin(0, 0);
                mySettings[i].actor[0].setZIndex(99);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[0]);

                // setup label overtop
                mySettings[i].label = new Label(mySettings[i].text, uiskin, fontstring, "header");
                mySettings[i].label.setVisible(false);  // not visible

                mySettings[i].label.setOrigin(0, 0);
                mySettings[i].label.setZIndex(100);  // above button
                gameStage.addActor(mySettings[i].label);
            }

            // BACKGROUND BUTTON or URL BUTTON
            if (mySettings[i].type == 'P' || mySettings[i].type == 'U') {
                // Plain buttons and the URL button share one image. Only the label font differs.
                mySettings[i].region = new TextureRegion[1];
                mySettings[i].actor = new Image[1];
                mySettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "button");
                mySettings[i].actor[0] = new Image(mySettings[i].region[0]);

                mySettings[i].actor[0].setVisible(false);  // not visible
                mySettings[i].actor[0].setOrigin(0, 0);
                mySettings[i].actor[0].setZIndex(99);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[0]);

                // setup label overtop
                if (mySettings[i].text.equals("Privacy Policy")) {
                    mySettings[i].label = new Label(mySettings[i].text, uiskin, usfontstring, "checkbox");
                } else {
                    mySettings[i].label = new Label(mySettings[i].text, uiskin, fontstring, "checkbox");
                }
                mySettings[i].label.setVisible(false);  // not visible

                mySettings[i].label.setOrigin(0, 0);
                mySettings[i].label.setZIndex(100);  // above button

                mySettings[i].SetupLabelTouch();  // setup touch listener
                gameStage.addActor(mySettings[i].label);
            }

            // CHECKBOX
            if (mySettings[i].type == 'C') {
                // first the false
                mySettings[i].region = new TextureRegion[2];
                mySettings[i].actor = new Image[2];
                mySettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "false");
                mySettings[i].actor[0] = new Image(mySettings[i].region[0]);

                mySettings[i].actor[0].setVisible(false);  // not visible
                mySettings[i].actor[0].setOrigin(0, 0);
                mySettings[i].actor[0].setZIndex(99);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[0]);

                mySettings[i].SetupTouch(0);  // setup checkbox0

                // then the true
                mySettings[i].region[1] = settingsatlas.findRegion(settingsfilename + "true");
                mySettings[i].actor[1] = new Image(mySettings[i].region[1]);

                mySettings[i].actor[1].setVisible(false);  // not visible
                mySettings[i].actor[1].setOrigin(0, 0);
                mySettings[i].actor[1].setZIndex(99);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[1]);

                mySettings[i].SetupTouch(1);  // setup checkbox1

                // setup label overtop
                mySettings[i].label = new Label(mySettings[i].text, uiskin, fontstring, "checkbox");
                mySettings[i].label.setVisible(false);  // not visible

                mySettings[i].label.setOrigin(0, 0);
                mySettings[i].label.setZIndex(100);  // above button
                gameStage.addActor(mySettings[i].label);
            }

            // LAST TOP
            if (mySettings[i].type == 'T') {

                mySettings[i].region = new TextureRegion[1];
                mySettings[i].actor = new Image[1];
                mySettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "top");
                mySettings[i].actor[0] = new Image(mySettings[i].region[0]);

                mySettings[i].actor[0].setVisible(false);  // not visible
                mySettings[i].actor[0].setOrigin(0, 0);
                mySettings[i].touchu = mySettings[i].touchd = false;

                gameStage.addActor(mySettings[i].actor[0]);
            }
            // get height
            settingsh += (int) mySettings[i].actor[0].getHeight();
        }
    }

}
