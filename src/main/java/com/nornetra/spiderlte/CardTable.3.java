package com.nornetra.spiderlte;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Builds two settings panels as stacks of hidden scene2d actors. An entry's type letter picks its
 * pieces: 'B' is a bottom image, 'H' a header image with label, 'P' a button with a touchable
 * label, 'C' a false/true image pair with label, and 'T' a top image.
 */
public class CardTable {

    public boolean enablesound;

    public GameLang lang;

    private Stage gameStage;
    private Skin uiskin;
    private String fontstring;

    private int cardf;
    private int cardb;
    private boolean largecards;
    private boolean backimage1;
    private boolean backimage2;
    private boolean backimage3;
    private boolean backcolor1;
    private boolean backcolor2;
    private boolean suit3;
    private boolean suit2;
    private boolean suit1;

    private TextureAtlas settingsatlas;
    private String settingsfilename;
    /**
     * Not allocated here; it must hold at least 13 entries before InitBSettings runs.
     */
    private Settings[] myBSettings;
    private int settingsbh;
    private int largebindex;
    private int numbsettings;
    /**
     * Not allocated here; it must hold at least 8 entries before InitISettings runs.
     */
    private Settings[] myISettings;
    private int settingsih;
    private int numisettings;

    /**
     * Fills myBSettings from the current field values and adds every actor to gameStage, hidden.
     * gameStage, lang, uiskin, fontstring, settingsatlas and settingsfilename must already be set.
     * The booleans are copied now, so later changes to the fields do not reach these rows. Each
     * call creates new entries and adds another full set of actors to the stage.
     */
    public void InitBSettings() {
        int i;

        //background settings first
        myBSettings[0] = new Settings();
        // The array runs from the "bottom" piece at index 0 to the "top" piece last, and each
        // header entry follows the rows of its group.
        myBSettings[0].type = 'B';

        myBSettings[1] = new Settings();
        myBSettings[1].type = 'C';
        myBSettings[1].text = lang.lilly;
        myBSettings[1].value = backimage3;
        myBSettings[1].name = "backimage3";

        myBSettings[2] = new Settings();
        myBSettings[2].type = 'C';
        myBSettings[2].text = lang.jelly;
        myBSettings[2].value = backimage2;
        myBSettings[2].name = "backimage2";

        myBSettings[3] = new Settings();
        myBSettings[3].type = 'C';
        myBSettings[3].text = lang.zen;
        myBSettings[3].value = backimage1;
        myBSettings[3].name = "backimage1";

        myBSettings[4] = new Settings();
        myBSettings[4].type = 'C';
        myBSettings[4].text = lang.blue;
        myBSettings[4].value = backcolor2;
        myBSettings[4].name = "backcolor2";

        myBSettings[5] = new Settings();
        myBSettings[5].type = 'C';
        myBSettings[5].text = lang.green;
        myBSettings[5].value = backcolor1;
        myBSettings[5].name = "backcolor1";

        myBSettings[6] = new Settings();
        myBSettings[6].type = 'H';
        myBSettings[6].text = lang.table;

        myBSettings[7] = new Settings();
        myBSettings[7].type = 'C';
        myBSettings[7].text = lang.ornate;

        // Only cardf == 1 checks this box; any other value leaves it unchecked.
        if (cardf == 1) {
            myBSettings[7].value = true;
        } else {
            myBSettings[7].value = false;
        }
        myBSettings[7].name = "cardf";

        myBSettings[8] = new Settings();
        myBSettings[8].type = 'C';
        myBSettings[8].text = lang.galactic;

        // The galactic and royal boxes both read cardb. A value of 1 checks galactic, 0 checks
        // royal, and any other value leaves both unchecked.
        if (cardb == 1) {
            myBSettings[8].value = true;
        } else {
            myBSettings[8].value = false;
        }
        myBSettings[8].name = "cardb1";

        myBSettings[9] = new Settings();
        myBSettings[9].type = 'C';
        myBSettings[9].text = lang.royal;

        if (cardb == 0) {
            myBSettings[9].value = true;
        } else {
            myBSettings[9].value = false;
        }
        myBSettings[9].name = "cardb0";

        myBSettings[10] = new Settings();
        myBSettings[10].type = 'C';
        myBSettings[10].text = lang.largecards;
        myBSettings[10].value = largecards;
        myBSettings[10].name = "largecards";
        // Records where the largecards row sits. It must be changed if rows are inserted or
        // removed ahead of index 10.
        largebindex = 10;

        myBSettings[11] = new Settings();
        myBSettings[11].type = 'H';
        myBSettings[11].text = lang.card;
        myBSettings[12] = new Settings();
        myBSettings[12].type = 'T';

        settingsbh = 0;
        // Must equal the number of entries filled above. The loop reads every index below it, and
        // a missing entry throws NullPointerException.
        numbsettings = 13;

        // Every type handled here creates actor[0], and the height sum at the end of each pass
        // reads it. An entry whose type is none of these letters leaves actor null and throws.
        for (i = 0; i < numbsettings; i++) {
            if (myBSettings[i].type == 'B') {

                myBSettings[i].region = new TextureRegion[1];
                myBSettings[i].actor = new Image[1];

                myBSettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "bottom");
                myBSettings[i].actor[0] = new Image(myBSettings[i].region[0]);
                myBSettings[i].actor[0].setVisible(false);
                myBSettings[i].actor[0].setOrigin(0, 0);
                myBSettings[i].actor[0].setZIndex(99);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[0]);
            }
            if (myBSettings[i].type == 'H') {

                myBSettings[i].region = new TextureRegion[1];
                myBSettings[i].actor = new Image[1];

                myBSettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "header");
                myBSettings[i].actor[0] = new Image(myBSettings[i].region[0]);
                myBSettings[i].actor[0].setVisible(false);
                myBSettings[i].actor[0].setOrigin(0, 0);
                myBSettings[i].actor[0].setZIndex(99);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[0]);

                // The label is added after its image, so in stage order it draws above it.
                myBSettings[i].label = new Label(myBSettings[i].text, uiskin, fontstring, "header");
                myBSettings[i].label.setVisible(false);
                myBSettings[i].label.setOrigin(0, 0);
                myBSettings[i].label.setZIndex(100);
                gameStage.addActor(myBSettings[i].label);
            }
            if (myBSettings[i].type == 'P') {

                myBSettings[i].region = new TextureRegion[1];
                myBSettings[i].actor = new Image[1];

                myBSettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "button");
                myBSettings[i].actor[0] = new Image(myBSettings[i].region[0]);
                myBSettings[i].actor[0].setVisible(false);
                myBSettings[i].actor[0].setOrigin(0, 0);
                myBSettings[i].actor[0].setZIndex(99);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[0]);

                myBSettings[i].label = new Label(myBSettings[i].text, uiskin, fontstring, "checkbox");
                myBSettings[i].label.setVisible(false);
                myBSettings[i].label.setOrigin(0, 0);
                myBSettings[i].label.setZIndex(100);
                myBSettings[i].SetupLabelTouch();
                gameStage.addActor(myBSettings[i].label);
            }
            if (myBSettings[i].type == 'C') {
                // Slot 0 holds the "false" image and slot 1 the "true" image. Both are created and
                // added, and each gets its own touch setup by slot index.
                myBSettings[i].region = new TextureRegion[2];
                myBSettings[i].actor = new Image[2];

                myBSettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "false");
                myBSettings[i].actor[0] = new Image(myBSettings[i].region[0]);
                myBSettings[i].actor[0].setVisible(false);
                myBSettings[i].actor[0].setOrigin(0, 0);
                myBSettings[i].actor[0].setZIndex(99);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[0]);
                myBSettings[i].SetupTouch(0);

                myBSettings[i].region[1] = settingsatlas.findRegion(settingsfilename + "true");
                myBSettings[i].actor[1] = new Image(myBSettings[i].region[1]);
                myBSettings[i].actor[1].setVisible(false);
                myBSettings[i].actor[1].setOrigin(0, 0);
                myBSettings[i].actor[1].setZIndex(99);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[1]);
                myBSettings[i].SetupTouch(1);

                myBSettings[i].label = new Label(myBSettings[i].text, uiskin, fontstring, "checkbox");
                myBSettings[i].label.setVisible(false);
                myBSettings[i].label.setOrigin(0, 0);
                myBSettings[i].label.setZIndex(100);
                gameStage.addActor(myBSettings[i].label);
            }
            if (myBSettings[i].type == 'T') {

                myBSettings[i].region = new TextureRegion[1];
                myBSettings[i].actor = new Image[1];

                myBSettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "top");
                myBSettings[i].actor[0] = new Image(myBSettings[i].region[0]);
                myBSettings[i].actor[0].setVisible(false);
                myBSettings[i].actor[0].setOrigin(0, 0);

                myBSettings[i].touchu = false;
                myBSettings[i].touchd = false;
                gameStage.addActor(myBSettings[i].actor[0]);
            }
            // Running panel height, truncated to int one row at a time. Only actor[0] counts, so a
            // checkbox row adds the height of its "false" image. Example: a 10-px bottom, nine
            // 48-px checkboxes, two 40-px headers and a 12-px top give 10 + 432 + 80 + 12 = 534.
            settingsbh += (int) myBSettings[i].actor[0].getHeight();
        }
    }


    /**
     * Builds the initial panel the same way InitBSettings builds its panel, with the same
     * preconditions. Values are copied from the fields at call time, and repeated calls add more
     * actors to the stage.
     */
    public void InitISettings() {
        int i;

        myISettings[0] = new Settings();
        myISettings[0].type = 'B';
        myISettings[1] = new Settings();
        myISettings[1].type = 'C';
        myISettings[1].text = lang.sound;
        myISettings[1].value = enablesound;
        myISettings[1].name = "enablesound";
        myISettings[2] = new Settings();
        myISettings[2].type = 'C';
        myISettings[2].text = lang.suit4;
        myISettings[2].value = suit3;
        myISettings[2].name = "suit3";
        myISettings[3] = new Settings();
        myISettings[3].type = 'C';
        myISettings[3].text = lang.suit2;
        myISettings[3].value = suit2;
        myISettings[3].name = "suit2";
        myISettings[4] = new Settings();
        myISettings[4].type = 'C';
        myISettings[4].text = lang.suit1;
        myISettings[4].value = suit1;
        myISettings[4].name = "suit1";
        myISettings[5] = new Settings();
        myISettings[5].type = 'C';
        myISettings[5].text = lang.largecards;
        // Reads the same largecards field as the matching row in myBSettings.
        myISettings[5].value = largecards;
        myISettings[5].name = "largecards";
        myISettings[6] = new Settings();
        myISettings[6].type = 'H';
        myISettings[6].text = lang.initial;
        myISettings[7] = new Settings();
        myISettings[7].type = 'T';

        settingsih = 0;
        // Must equal the number of entries filled above, for the same reason as numbsettings.
        numisettings = 8;

        for (i = 0; i < numisettings; i++) {
            if (myISettings[i].type == 'B') {
                myISettings[i].region = new TextureRegion[1];
                myISettings[i].actor = new Image[1];

                myISettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "bottom");
                myISettings[i].actor[0] = new Image(myISettings[i].region[0]);
                myISettings[i].actor[0].setVisible(false);
                myISettings[i].actor[0].setOrigin(0, 0);
                myISettings[i].actor[0].setZIndex(99);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[0]);
            }
            if (myISettings[i].type == 'H') {
                myISettings[i].region = new TextureRegion[1];
                myISettings[i].actor = new Image[1];

                myISettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "header");
                myISettings[i].actor[0] = new Image(myISettings[i].region[0]);
                myISettings[i].actor[0].setVisible(false);
                myISettings[i].actor[0].setOrigin(0, 0);
                myISettings[i].actor[0].setZIndex(99);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[0]);

                myISettings[i].label = new Label(myISettings[i].text, uiskin, fontstring, "header");
                myISettings[i].label.setVisible(false);
                myISettings[i].label.setOrigin(0, 0);
                myISettings[i].label.setZIndex(100);
                gameStage.addActor(myISettings[i].label);
            }
            if (myISettings[i].type == 'P') {
                myISettings[i].region = new TextureRegion[1];
                myISettings[i].actor = new Image[1];

                myISettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "button");
                myISettings[i].actor[0] = new Image(myISettings[i].region[0]);
                myISettings[i].actor[0].setVisible(false);
                myISettings[i].actor[0].setOrigin(0, 0);
                myISettings[i].actor[0].setZIndex(99);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[0]);

                myISettings[i].label = new Label(myISettings[i].text, uiskin, fontstring, "checkbox");
                myISettings[i].label.setVisible(false);
                myISettings[i].label.setOrigin(0, 0);
                myISettings[i].label.setZIndex(100);
                myISettings[i].SetupLabelTouch();
                gameStage.addActor(myISettings[i].label);
            }
            if (myISettings[i].type == 'C') {

                myISettings[i].region = new TextureRegion[2];
                myISettings[i].actor = new Image[2];

                myISettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "false");
                myISettings[i].actor[0] = new Image(myISettings[i].region[0]);
                myISettings[i].actor[0].setVisible(false);
                myISettings[i].actor[0].setOrigin(0, 0);
                myISettings[i].actor[0].setZIndex(99);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[0]);
                myISettings[i].SetupTouch(0);

                myISettings[i].region[1] = settingsatlas.findRegion(settingsfilename + "true");
                myISettings[i].actor[1] = new Image(myISettings[i].region[1]);
                myISettings[i].actor[1].setVisible(false);
                myISettings[i].actor[1].setOrigin(0, 0);
                myISettings[i].actor[1].setZIndex(99);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[1]);
                myISettings[i].SetupTouch(1);

                myISettings[i].label = new Label(myISettings[i].text, uiskin, fontstring, "checkbox");
                myISettings[i].label.setVisible(false);
                myISettings[i].label.setOrigin(0, 0);
                myISettings[i].label.setZIndex(100);
                gameStage.addActor(myISettings[i].label);
            }
            if (myISettings[i].type == 'T') {

                myISettings[i].region = new TextureRegion[1];
                myISettings[i].actor = new Image[1];

                myISettings[i].region[0] = settingsatlas.findRegion(settingsfilename + "top");
                myISettings[i].actor[0] = new Image(myISettings[i].region[0]);
                myISettings[i].actor[0].setVisible(false);
                myISettings[i].actor[0].setOrigin(0, 0);

                myISettings[i].touchu = false;
                myISettings[i].touchd = false;
                gameStage.addActor(myISettings[i].actor[0]);
            }
            // Same per-row sum as settingsbh. Example: a 10-px bottom, five 48-px checkboxes, one
            // 40-px header and a 12-px top give 10 + 240 + 40 + 12 = 302.
            settingsih += (int) myISettings[i].actor[0].getHeight();
        }
    }
}
