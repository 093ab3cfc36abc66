package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Holds the state and layout of a two-deck table: 104 cards, ten tableau columns, eight completed
 * piles and one waste pile.
 */
public class CardTable {

    // resolution independence
    private int H;
    private int W;
    private float w;
    private float h;
    public int height;
    public int width;
    public int bheight = 0;

    private boolean allowtap;
    public ActionResolver androidservices;
    public AssetManager assets;
    private boolean backcolor1;
    private boolean backcolor2;
    private boolean backimage1;
    private boolean backimage2;
    private boolean backimage3;
    private SpriteBatch batch;
    private int blankX;
    private int blankY;
    private int boverlap;
    private boolean bsettingsup;
    public OrthographicCamera camera;
    private int cardb;
    private int cardf;
    private float cardtime;
    public Sound cheerssound;
    private int completed;
    private boolean dealad;
    private boolean dealleft;
    private boolean dealnewgame;
    private boolean domultiple;
    private int dragcard;
    private Rectangle drect;
    private int dx;
    private int dy;
    private boolean enableglow;
    private boolean enablemoving;
    private boolean enablemovingdeal;
    public boolean enablesound;
    private boolean enabletimer;
    private boolean fingercenter;
    private String fontstring;
    private boolean found;
    private Stage gameStage;
    public long gametime;
    private Rectangle gdrect;
    private Rectangle gsrect;
    private float guix;
    private boolean hidewinner;
    private int highz;
    // image indeces for new artwork
    private int imageindex;
    private int largebindex;
    private boolean largecards;
    private int largesindex;
    private int leaderh;
    private boolean leaderup;
    public boolean loadsavedgame;
    private boolean matchfound;
    private int maxundo;
    public Sound menusound;
    public boolean menuup;
    public Sound multisound;
    private long mytimer;
    // temp vars
    private int newPi;
    private int newPj;
    private int newPk;
    private int newPm;
    private boolean newgame;
    private int newimageindex;
    private int numbsettings;
    private int numisettings;
    private int numleader;
    private int numsettings;
    // overlap amounts
    private int oldperdeal;
    private int overlap;
    private int perdeal;
    public Preferences prefs;
    public boolean savedleader;
    public boolean savegames;
    private float screendens;
    private int seconds;
    private TextureAtlas settingsatlas;
    private int settingsbh;
    private int settingsbx;
    private int settingsby;
    private String settingsfilename;
    private int settingsh;
    private int settingshy;
    private int settingsi;
    private int settingsih;
    private boolean settingsup;
    private int settingsx;
    private int settingsy;
    private int showX;
    public boolean showmyad;
    private int showsettingsx;
    private int showsettingsy;
    public boolean solved;
    public long solvetime;
    private Rectangle srect;
    private boolean startcheers;
    private boolean suit1;
    private boolean suit2;
    private boolean suit3;
    private boolean suitchanged;
    private int tableauy;
    private String timerfilename;
    public Label timerlabel;
    private String timerstring;
    private int top10;
    private boolean touchcolor;
    // skin
    private Skin uiskin;
    // undo vars
    private int undoindex;
    private String usfontstring;
    private int wastex;
    private int wastey;
    private boolean wearedragged;
    private boolean wearemoving;
    public DoAnim winner;

    // array for card pics
    private TextureAtlas atlas[] = new TextureAtlas[2];
    private TextureAtlas realatlas[] = new TextureAtlas[2];
    // deck
    private Card deck[] = new Card[104];
    private Undo myUndo[] = new Undo[64];
    // starting pile
    private int pile[] = new int[104];
    private long leaderboard[] = new long[10];

    // tableau
    private int tableau[][] = new int[10][104];
    private int tableaux[] = new int[10];
    // complete
    private int complete[][] = new int[8][14];
    private int completex[] = new int[8];
    // waste
    private int waste[] = new int[104];

    /**
     * Per-orientation card sizes, indexed by newimageindex: 0 for landscape, 1 for portrait.
     */
    private int cardX[] = new int[2];
    private int cardY[] = new int[2];
    private int ocardX[] = new int[2];

    private int fixshade[] = new int[2];

    // Glow stuff
    private int glowx[] = new int[2];
    private int glowy[] = new int[2];

    private Texture background[][] = new Texture[5][2];

    private Image backgroundc1[] = new Image[2];
    private Image backgroundc2[] = new Image[2];

    // image stuff
    private Texture images[] = new Texture[3];
    private Image imagesa[][] = new Image[3][2];

    private TextureRegion tableauregion[][] = new TextureRegion[10][2];
    private Image tableauactor[][] = new Image[10][2];
    private TextureRegion completeregion[][] = new TextureRegion[10][2];
    private Image completeactor[][] = new Image[10][2];
    private TextureRegion wasteregion[] = new TextureRegion[2];
    private Image wasteactor[] = new Image[2];
    private TextureRegion glowregion[] = new TextureRegion[2];
    private Image glowactor[] = new Image[2];

    private String imagefilename[] = new String[2];
    private String largeimagefilename[] = new String[2];

    private Settings mySettings[] = new Settings[24];
    private Settings myBSettings[] = new Settings[14];
    private Settings myISettings[] = new Settings[10];
    private Settings myLeader[] = new Settings[14];

    // keys
    private char aces[] = new char[4];

    private SolGui MyGui = new SolGui();
    private boolean testwin = false;

    public GameLang lang;

    public CardTable(GameLang lang) {
        this.lang = lang;
    }

    public void setup() {
        assets = new AssetManager();
        assets.load("data/sounds/multicards.mp3", Sound.class);
        assets.load("data/sounds/menu.mp3", Sound.class);
        assets.load("data/sounds/cheerloop.mp3", Sound.class);
        // background images
        assets.load("data/background1l.jpg", Texture.class);
        assets.load("data/background1p.jpg", Texture.class);
        assets.load("data/background2l.jpg", Texture.class);
        assets.load("data/background2p.jpg", Texture.class);
        // image per pic
        for (int i = 1; i < 4; i++) {
            assets.load("data/image" + i + "s.jpg", Texture.class);
        }
        assets.load("data/settings/pack", TextureAtlas.class);

        // get filenames
        setFiles();
        // imagefilename and largeimagefilename are read right after setFiles(), so that call must
        // stay ahead of these two loads.
        assets.load(imagefilename[0], TextureAtlas.class);
        assets.load("data/settings/uiskin.json", Skin.class);
        assets.load(largeimagefilename[0], TextureAtlas.class);
        winner = new DoAnim(this);
    }

    public float checkProgress() {
        // assets.update() returns true only once every queued asset is loaded, and getProgress()
        // stays within 0 to 1, so 1.1f is the one value above 1 and marks loading as finished
        // rather than merely close to it.
        return (assets.update()) ? 1.1f : assets.getProgress();
    }

    /**
     * Every asset is fetched with assets.get, which throws for anything not yet loaded, so call
     * this only after checkProgress() has reported above 1.
     */
    public void InitTable() {
        top10 = 10;
        solvetime = 0;
        suitchanged = false;

        completed = 0;

        multisound = assets.get("data/sounds/multicards.mp3", Sound.class);
        multisound.stop();
        menusound = assets.get("data/sounds/menu.mp3", Sound.class);
        menusound.stop();

        // libGDX density is 1.0 at 160 dpi, so this gives dots per inch, e.g. density 2.0 gives
        // 320.
        screendens = Gdx.graphics.getDensity() * 160;
        // how long game took
        mytimer = System.currentTimeMillis();
        seconds = 0;
        dealad = false;
        showmyad = false;
        hidewinner = false;

        aces[0] = 'H';
        aces[1] = 'C';
        aces[2] = 'D';
        aces[3] = 'S';
        highz = 420;
        dealnewgame = false;
        startcheers = false;
        hidewinner = false;
        solved = false;

        // reset undo stack
        undoindex = 0;
        // maxundo must not exceed the 64 slots of myUndo; every slot is rebuilt with 'X' source
        // and dest and zero indices, time and card id.
        maxundo = 64;
        for (int i = 0; i < maxundo; i++) {
            myUndo[i] = new Undo();
            myUndo[i].source = 'X';
            myUndo[i].sindex = 0;
            myUndo[i].dest = 'X';
            myUndo[i].dindex = 0;
            myUndo[i].cardid = 0;
            myUndo[i].time = 0;
        }
        // setup stuff

        setScreenSize();
        w = GetGameWidth();
        h = GetGameHeight();

        // Integer copies of the game size, truncated, used for pixel positions.
        W = (int) w;
        H = (int) h;

        gameStage = new Stage() {
            @Override
            public boolean keyDown(int keycode) {
                // Back and Escape only raise lang.backbutton; the key is still passed on to the
                // stage.
                if ((keycode == Input.Keys.BACK) || (keycode == Input.Keys.ESCAPE)) {
                    lang.backbutton = true;
                }
                return super.keyDown(keycode);
            }

            @Override
            public boolean keyUp(int keycode) {
                // Returning false without calling super means key-up events never reach stage
                // actors.
                return false;
            }
        };

        Gdx.input.setInputProcessor(gameStage);
        // Keeps the Android back key from closing the app so it reaches keyDown above.
        Gdx.input.setCatchBackKey(true);

        camera = new OrthographicCamera(w, h);
        camera.position.set(w / 2, w / 2, 0);

        gameStage.getViewport().setCamera(camera);
        batch = new SpriteBatch();

        // set up movement rectanges
        srect = new Rectangle();
        drect = new Rectangle();
        gsrect = new Rectangle();
        gdrect = new Rectangle();

        // get preferences
        prefs = Gdx.app.getPreferences("spiderlte");
        // leaderboard
        for (int i = 0; i < top10; i++) {
            leaderboard[i] = prefs.getLong("leader" + i, 0);
        }

        // back of cards
        cardb = prefs.getInteger("cardb", 0);
        // front of cards
        cardf = prefs.getInteger("cardf", 1);
        // okay to move multiple cards
        enablemoving = prefs.getBoolean("enablemoving", true);
        // The deal setting starts as a copy of the move setting.
        enablemovingdeal = enablemoving;

        dealleft = prefs.getBoolean("dealleft", false);
        fingercenter = prefs.getBoolean("fingercenter", false);
        enablesound = prefs.getBoolean("enablesound", true);
        enableglow = prefs.getBoolean("enableglow", true);
        enabletimer = prefs.getBoolean("enabletimer", false);
        menuup = prefs.getBoolean("menuup", true);
        allowtap = prefs.getBoolean("allowtap", true);
        touchcolor = prefs.getBoolean("touchcolor", true);
        savedleader = prefs.getBoolean("savedleader", false);
        savegames = prefs.getBoolean("savegames", true);
        loadsavedgame = prefs.getBoolean("loadsavedgame", false);
        suit1 = prefs.getBoolean("suit1", true);
        suit2 = prefs.getBoolean("suit2", false);
        suit3 = prefs.getBoolean("suit3", false);
        backimage1 = prefs.getBoolean("backimage1", false);
        backimage2 = prefs.getBoolean("backimage2", false);
        backimage3 = prefs.getBoolean("backimage3", false);
        backcolor1 = prefs.getBoolean("backcolor1", true);
        backcolor2 = prefs.getBoolean("backcolor2", false);

        // first run: no saved preferences yet
        if (!prefs.contains("savegames")) {
            largecards = lang.setlarge;
            cardf = 0;
        } else {
            largecards = prefs.getBoolean("largecards", false);
        }

        wearemoving = false;
        cardtime = 0.5f;
        wearedragged = false;
        domultiple = false;
        dragcard = 99;
        dx = 0;
        dy = 0;
        settingsup = false;
        bsettingsup = false;
        leaderup = false;

    }

    public void FlushPreferences() {
        prefs.putInteger("perdeal", perdeal);
        prefs.putInteger("cardb", cardb);
        prefs.putInteger("cardf", cardf);
        prefs.putBoolean("enablemoving", enablemoving);
        prefs.putBoolean("dealleft", dealleft);
        prefs.putBoolean("fingercenter", fingercenter);
        prefs.putBoolean("enablesound", enablesound);
        prefs.putBoolean("enableglow", enableglow);
        prefs.putBoolean("enabletimer", enabletimer);
        prefs.putBoolean("menuup", menuup);
        prefs.putBoolean("allowtap", allowtap);
        prefs.putBoolean("touchcolor", touchcolor);
        // otherstuff

        prefs.putBoolean("savegames", savegames);
        prefs.putBoolean("backimage1", backimage1);
        prefs.putBoolean("backimage2", backimage2);
        prefs.putBoolean("backimage3", backimage3);
        prefs.putBoolean("backcolor1", backcolor1);
        prefs.putBoolean("backcolor2", backcolor2);
        prefs.putBoolean("suit1", suit1);
        prefs.putBoolean("suit2", suit2);
        prefs.putBoolean("suit3", suit3);
        prefs.putBoolean("largecards", largecards);
        // The puts are only kept in storage once flush() runs.
        prefs.flush();
    }

    public int convertBannerHeight() {
        // Scales the banner from device pixels to game units, e.g. a 100 px banner on a 1920 px
        // screen with height 1280 gives 66.
        return (int) ((float) lang.bannerheight / (float) Gdx.graphics.getHeight() * (float) height);
    }

    /**
     * Reads the GUI button actors, the image and background actors and the card sizes, so all of
     * them must already exist; call again after every resize.
     */
    public void CalcTableLayout() {


        setScreenSize();
        w = GetGameWidth();
        h = GetGameHeight();
        W = (int) w;
        H = (int) h;
        // The viewport is updated without centring, and the camera is then centred on the new game
        // size by hand before update() applies it.
        gameStage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        camera.setToOrtho(false, w, h);
        camera.position.set(w / 2, h / 2, 0);
        camera.update();
        // settings buttons
        float settingswidth = (int) MyGui.settingsactor.getWidth();
        MyGui.upactor.setX(0);
        MyGui.upactor.setY(settingswidth / 2);
        MyGui.downactor.setX(0);
        MyGui.downactor.setY(settingswidth / 2);
        MyGui.settingsactor.setX(1.25f * settingswidth);
        MyGui.settingsactor.setY(settingswidth / 2);
        MyGui.shuffleactor.setX(2.5f * settingswidth);
        MyGui.shuffleactor.setY(settingswidth / 2);
        MyGui.leaderactor.setX(3.75f * settingswidth);
        MyGui.leaderactor.setY(settingswidth / 2);
        MyGui.undoactor.setX(5f * settingswidth);
        MyGui.undoactor.setY(settingswidth / 2);
        guix = MyGui.undoactor.getX() + MyGui.undoactor.getWidth();
        // adjust if menu down
        if (!menuup) {
            MyGui.settingsactor.setX(MyGui.settingsactor.getX() - guix);
            MyGui.leaderactor.setX(MyGui.leaderactor.getX() - guix);
            MyGui.shuffleactor.setX(MyGui.shuffleactor.getX() - guix);
            MyGui.undoactor.setX(MyGui.undoactor.getX() - guix);
        }

        // landscape
        if (W > H) newimageindex = 0;
            // portrait
        else
            newimageindex = 1;


        // one is the longer side and two the shorter, so the background sizes below do not depend
        // on orientation.
        float one,two;
        if (w>h) {
            one=(int)w;
            two=(int)h;
        }
        else {
            one=(int)h;
            two=(int)w;
        }
        // layout images
        if (newimageindex == 0) {
            imagesa[0][0].setWidth(w);
            // Images are drawn 4/3 of the screen height from y = 0, so the extra third runs past
            // the top edge.
            imagesa[0][0].setHeight(h * (4.0f / 3.0f));
            imagesa[1][0].setWidth(w);
            imagesa[1][0].setHeight(h * (4.0f / 3.0f));
            imagesa[2][0].setWidth(w);
            imagesa[2][0].setHeight(h * (4.0f / 3.0f));
            imagesa[0][0].setX(0);
            imagesa[1][0].setX(0);
            imagesa[2][0].setX(0);
            imagesa[0][0].setY(0);
            imagesa[1][0].setY(0);
            imagesa[2][0].setY(0);
        } else {
            // In portrait the image is scaled further by h / w and centred, e.g. w 720, h 1280
            // gives a height of about 1707, a width of about 3034 and x of about -1157.
            imagesa[0][1].setWidth((h * (4.0f / 3.0f)) * (h / w));
            imagesa[0][1].setHeight(h * (4.0f / 3.0f));
            imagesa[1][1].setWidth((h * (4.0f / 3.0f)) * (h / w));
            imagesa[1][1].setHeight(h * (4.0f / 3.0f));
            imagesa[2][1].setWidth((h * (4.0f / 3.0f)) * (h / w));
            imagesa[2][1].setHeight(h * (4.0f / 3.0f));
            imagesa[0][1].setX(w / 2 - ((h * (4.0f / 3.0f)) * (h / w)) / 2);
            imagesa[1][1].setX(w / 2 - ((h * (4.0f / 3.0f)) * (h / w)) / 2);
            imagesa[2][1].setX(w / 2 - ((h * (4.0f / 3.0f)) * (h / w)) / 2);
            imagesa[0][1].setY(0);
            imagesa[1][1].setY(0);
            imagesa[2][1].setY(0);
        }


        // layout backgrounds
        if (newimageindex == 0) {
            backgroundc1[0].setWidth(one);
            backgroundc1[0].setHeight(two * (4.0f / 3.0f));
            backgroundc2[0].setWidth(one);
            backgroundc2[0].setHeight(two * (4.0f / 3.0f));
        } else {
            backgroundc1[1].setWidth(two * (4.0f / 3.0f));
            backgroundc1[1].setHeight(one);
            backgroundc2[1].setWidth(two * (4.0f / 3.0f));
            backgroundc2[1].setHeight(one);
        }
        // landscape
        if (newimageindex == 0) {
            // put 10 cards across
            blankX = cardX[newimageindex] * 5 / 100;
            // Centres ten columns of card plus gap, then shifts by half a column and one gap; with
            // W 1280 and card 100 this is 115 - 52 - 5 = 58 plus ocardX.
            int offsetx = (int) ((W - (10 * (cardX[newimageindex] + blankX))) / 2 - (cardX[newimageindex] + blankX) / 2 - blankX + ocardX[newimageindex]);
            // setup overlap
            overlap = cardY[newimageindex] / 5;
            boverlap = overlap / 3;
            // blank space for complete and waste
            blankY = blankX * 2;
            // Leaves room at the top for two card heights and two vertical gaps.
            tableauy = (int) (H - cardY[newimageindex] * 2 - blankY * 2);
            for (newPi = 0; newPi < 10; newPi++) {
                // Column i starts at (card + gap) * i plus 58 for a card 100 wide, before offsetx
                // is added.
                tableaux[newPi] = (int) ((cardX[newimageindex] + blankX) * newPi + (cardX[newimageindex] + blankX - (cardX[newimageindex] - blankX) / 2));
                tableaux[newPi] += offsetx;
            }
            // complete
            for (newPi = 0; newPi < 8; newPi++) {
                // Completed piles take columns 0 to 7 and the waste takes column 9.
                completex[newPi] = (int) (tableaux[newPi]);
            }
            // waste
            wastey = (int) (H - blankY - cardY[newimageindex]);
            wastex = (int) tableaux[9];
            // deal from left
            if (dealleft) {
                // Dealing from the left mirrors this: the waste goes to column 0 and the completed
                // piles to columns 2 to 9, so newPi + 2 never passes 9.
                for (newPi = 0; newPi < 8; newPi++) {
                    completex[newPi] = (int) (tableaux[newPi + 2]);
                }
                // waste
                wastex = (int) tableaux[0];
            }
        } else {

            // portrait
            blankX = (int) (cardX[newimageindex]/15);
            // how offset from 0
            // put 10 cards across
            tableaux[0] = (int) ((W - (10 * cardX[newimageindex]) - 9 * blankX) / 2);
            // setup overlap
            overlap = cardY[newimageindex] / 3;
            boverlap = overlap / 3;
            // blank space

            blankY = cardY[newimageindex] / 2;
            // gap between waste and complete

            if (lang.bannerheight==0) {
                wastey = (int) (H - blankY - cardY[newimageindex]);
                // blankY * 12 / 8 is one and a half gaps, truncated to an int.
                tableauy = (int) (H - cardY[newimageindex] * 2 - blankY * 12 / 8);
            }
            else {
                wastey = (int) (H - blankY - blankY/2 - cardY[newimageindex] - convertBannerHeight());
                tableauy = (int) (H - cardY[newimageindex] * 2  - blankY/2 - blankY * 12 / 8 - convertBannerHeight());
            }
            // layout tableaux
            for (newPi = 0; newPi < 10; newPi++) {
                tableaux[newPi] = (int) (blankX * newPi + tableaux[0] + cardX[newimageindex] * newPi);
            }
            // complete
            for (newPi = 0; newPi < 8; newPi++) {
                completex[newPi] = (int) (tableaux[newPi]);
            }
            // waste
            wastex = (int) tableaux[9];
            // dealfromleft
            if (dealleft) {
                for (newPi = 0; newPi < 8; newPi++) {
                    completex[newPi] = (int) (tableaux[newPi + 2]);
                }
                // waste
                wastex = (int) tableaux[0];
            }
        }
    }

}
