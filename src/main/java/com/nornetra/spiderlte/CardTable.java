/*
 * Plays two-deck spider solitaire on a libGDX Stage, moving 104 deck indices between a shuffled
 * pile, a 50-card waste, ten tableau columns and eight finished king-to-ace runs, each an int
 * array where 999 marks an empty slot. setup queues the assets, InitTable builds the stage, camera
 * and saved options, and InitDeck, which needs both, builds card, panel and menu actors. DrawTable
 * runs each frame: it reads touch flags left on actors, changes the arrays, animates actors and
 * draws the stage, holding most logic back while wearemoving or wearedragged is set. Preferences
 * strings carry a game and its undo history between sessions.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import java.util.Random;

public class CardTable {

    // resolution independence
    private int H;
    private int W;
    /**
     * w and h hold the virtual width and height as floats from GetGameWidth and GetGameHeight, and
     * W and H hold the same values cast to int. Many methods reload them before laying out, and
     * CheckDeal declares a local h that hides this field inside its deal loop.
     */
    private float w;
    private float h;
    /**
     * Virtual resolution from setScreenSize: the shorter side of the real screen becomes 720 or
     * 1200 units and the longer side keeps the screen's aspect ratio. Card sizes, positions and
     * panel layout in this class are in these units, and the viewport stretches them over the real
     * pixels.
     */
    public int height;
    public int width;
    /**
     * Banner height in virtual units. While it is 0 and lang.bannerheight is nonzero, DrawTable
     * reruns CalcTableLayout and stores convertBannerHeight here, so the portrait layout is
     * rebuilt once, on the first frame the banner size is known.
     */
    public int bheight = 0;

    /**
     * When true, DrawTable lets CheckTableauUp and CheckMultiple turn a tap on a card into an
     * automatic move; when false, ClearTap drops completed taps each frame and only CheckFlipNoTap
     * still acts, flipping a face-down bottom card whose back was tapped.
     */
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
    /**
     * cardb picks which of a card's two back actors (bactor[cardb]) is drawn and cardf which of
     * its two face actors (actor[cardf]); both hold 0 or 1. The two face styles share an atlas
     * region except for jacks, queens and kings, whose style-1 region name ends in "2".
     */
    private int cardb;
    private int cardf;
    /**
     * Duration in seconds of the next card animation. UndoAndTime sets it from the distance of the
     * move it records, and drag drops halve it, while deals and shuffles use a fixed 0.45 s
     * instead.
     */
    private float cardtime;
    public Sound cheerssound;
    /**
     * Count of finished runs in complete, so also the complete row CheckComplete fills next;
     * CheckSolved declares a win when it reaches 8. LoadTable adds saved nonempty rows to it
     * without zeroing it, so the 0 set by InitTable or DealTable must come first.
     */
    private int completed;
    /**
     * Set by CheckShuffle. Once the table is idle, CheckMoving clears it and raises showmyad if
     * seconds exceeds lang.interstitialdelay, or just clears it if seconds is under 120; between
     * those two limits it stays set until enough seconds pass.
     */
    private boolean dealad;
    /**
     * When true, CalcTableLayout puts the waste above column 0 and the eight complete slots above
     * columns 2 to 9, and DrawWaste fans the waste backs to the right instead of to the left.
     */
    private boolean dealleft;
    /**
     * True from a deal or shuffle until CheckMoving finds nothing moving. DealTable plays its deal
     * animation under it, and while it or wearemoving is set DrawWaste lifts the waste backs to
     * highz + 11 + index instead of 103 + index.
     */
    private boolean dealnewgame;
    /**
     * Within CheckDragged, whether cards lie below the dragged one in its column and must follow
     * it; CheckDragged recomputes it on drag frames and again when a drop is rejected.
     */
    private boolean domultiple;
    /**
     * Deck index of the card being dragged, or 99 when no drag is active. While it holds a card,
     * CheckDragged wipes the drag and touch state of every other card each frame, so only one card
     * can be dragged at a time.
     */
    private int dragcard;
    /**
     * srect holds the dropped card's bounds and drect the bounds of each candidate target in
     * CheckDragTableau; gsrect and gdrect play the same roles in CheckGlow while the card is still
     * being dragged.
     */
    private Rectangle drect;
    /**
     * Reference values taken from the card's dragx and dragy on the first drag frame when
     * fingercenter is off; later frames shift the card by dragx - dx and dragy - dy. A finger lift
     * in CheckDragged and stopdrag reset both to 0, the marker for "not captured yet".
     */
    private int dx;
    private int dy;
    /**
     * When true, CheckDragged calls CheckGlow each drag frame to highlight the column the dragged
     * card would land on; CheckMoving hides the glow once nothing moves.
     */
    private boolean enableglow;
    /**
     * When true, moves are animated with Actions.moveTo and wearemoving is raised so logic waits
     * for them; when false only the arrays change and the next idle frame redraws cards in their
     * new slots. enablemovingdeal copies it at start-up and controls the deal animation in
     * CheckDeal.
     */
    private boolean enablemoving;
    private boolean enablemovingdeal;
    public boolean enablesound;
    /**
     * Shows the elapsed-time label while playing; ShowTimer also shows it, with the frozen solve
     * time, once the game is solved.
     */
    private boolean enabletimer;
    /**
     * Selects the drag rule in CheckDragged: when true, each drag frame adds dragx minus half the
     * card width to x (and likewise for y); when false the card moves relative to the dx and dy
     * captured on the first frame.
     */
    private boolean fingercenter;
    /**
     * Skin font name for panel labels, chosen in InitDeck from settingsfilename and lang.standard;
     * InitSettings turns on linear filtering for it and for timerstring when that names another
     * font.
     */
    private String fontstring;
    private boolean found;
    private Stage gameStage;
    /**
     * Game start in epoch milliseconds while playing, so the elapsed time is now - gametime.
     * SaveTable stores the elapsed time instead, and LoadTable subtracts it from the current time
     * to turn it back into a start time.
     */
    public long gametime;
    private Rectangle gdrect;
    private Rectangle gsrect;
    private float guix;
    /**
     * Distance the four menu buttons slide when the menu folds or unfolds: the right edge of the
     * undo button as placed by CalcTableLayout, so folding moves them all past the left edge.
     */
    private boolean hidewinner;
    /**
     * Z index that lifts moving and dragged cards. At 420 it exceeds the slot-based indices of
     * resting cards, the deal's 104 + slot, the idle waste's 103 + index and the menu buttons' 300
     * and 321.
     */
    private int highz;
    // image indeces for new artwork
    private int imageindex;
    /**
     * Row of the large-cards checkbox in myBSettings, with largesindex the same row in mySettings,
     * so a change made in one panel can be copied into the other and into the initial menu.
     */
    private int largebindex;
    /**
     * Selects the atlas: realatlas[1] when true, realatlas[0] otherwise. changeLargeCards rebuilds
     * every face actor when it changes; the actors keep the cardX and cardY sizes, so only the
     * artwork differs.
     */
    private boolean largecards;
    private int largesindex;
    /**
     * Summed row heights of the leaderboard panel, used to centre it and to decide whether a tap
     * fell outside it.
     */
    private int leaderh;
    /**
     * True while the leaderboard panel is open; CheckLeader opens it from the leader button and
     * closes it on a tap outside the panel or the back key.
     */
    private boolean leaderup;
    /**
     * False until the first-run menu is closed by CheckIMenu; while false, DrawTable draws and
     * polls that menu every frame. SaveTable also stores true under this key, and DealTable plays
     * the deal sound only when it is set.
     */
    public boolean loadsavedgame;
    /**
     * Set by CheckDragTableau when a drop is accepted; CheckDragged clears it before each drop
     * and, when it stays false, animates the card back to where the drag started.
     */
    private boolean matchfound;
    /**
     * Capacity of myUndo (64). Once undoindex reaches it, UndoAndTime shifts every entry down one
     * place and writes the new move into the last slot, dropping the oldest.
     */
    private int maxundo;
    public Sound menusound;
    /**
     * True when the menu buttons are on screen. CheckMenu flips it and slides the buttons by guix,
     * CalcTableLayout places them according to it, and Cleanup saves it.
     */
    public boolean menuup;
    public Sound multisound;
    /**
     * Time of the last DoTimer tick in epoch milliseconds; seconds grows by one whenever more than
     * 1000 ms have passed since it.
     */
    private long mytimer;
    // temp vars
    private int newPi;
    /**
     * newPi, newPj, newPk and newPm are loop indices shared by many methods, including ones that
     * call each other (CheckDragged calls DrawTableau, which reuses newPi and newPj), so no method
     * can expect them to keep a value across a call.
     */
    private int newPj;
    private int newPk;
    private int newPm;
    /**
     * Set by CheckShuffle. DrawTable deals a new game on the first frame with no animation
     * running, that is after the sweep of cards to the waste ends, and DealTable clears it.
     */
    private boolean newgame;
    /**
     * Layout chosen by CalcTableLayout and InitDeck from the virtual size: 0 when wider than tall,
     * 1 otherwise. imageindex, which picks the actors actually drawn, copies it once per frame in
     * DrawTable, so actors of the other layout stay built but hidden.
     */
    private int newimageindex;
    /**
     * Row counts of the background, initial, leaderboard and settings panels, fixed by their Init
     * methods and used as loop bounds when drawing, hit-testing and hiding the rows.
     */
    private int numbsettings;
    private int numisettings;
    private int numleader;
    private int numsettings;
    // overlap amounts
    private int oldperdeal;
    /**
     * Vertical step between face-up cards in a column; boverlap is the smaller step for face-down
     * cards. CalcTableLayout sets both, and CalcOverlap resets overlap on each idle frame so the
     * longest column still fits on screen.
     */
    private int overlap;
    private int perdeal;
    /**
     * Preferences store named "spiderlte", holding the options, leaderboard, saved table strings
     * and undo entries.
     */
    public Preferences prefs;
    /**
     * Set once InsertLeader has written the leaderboard for the current win, so later frames of
     * that win do not write again; DealTable clears it. Cleanup stores solved under this key.
     */
    public boolean savedleader;
    /**
     * When true, Cleanup saves the table and undo history. Its key's presence in prefs is also
     * InitTable's first-run test, since only FlushPreferences writes it.
     */
    public boolean savegames;
    private float screendens;
    /**
     * Counts DoTimer's one-second ticks, wrapping to 1 after 3600. CheckMoving compares it with
     * the interstitial delay and resets it, and CheckShuffle can reset it after a win.
     */
    private int seconds;
    private TextureAtlas settingsatlas;
    /**
     * Summed row heights of the background panel; settingsh and settingsih are the same sums for
     * the settings and initial panels. The Draw and Check methods centre each panel and test for
     * outside taps with them.
     */
    private int settingsbh;
    /**
     * settingsbx and settingsby offset button labels, settingsx and settingshy header labels, and
     * settingsx + settingsi with settingsy checkbox labels, all from the bottom-left corner of
     * their row; SettingsInfo fills them for the layout and language.
     */
    private int settingsbx;
    private int settingsby;
    /**
     * Suffix chosen by setFiles, "800" or "1200", that selects the UI atlas regions and font names
     * matching the screen size.
     */
    private String settingsfilename;
    private int settingsh;
    private int settingshy;
    private int settingsi;
    private int settingsih;
    /**
     * True while the settings panel is open. When bsettingsup becomes true, the next
     * CheckSettingsUp closes this panel so only the background panel shows.
     */
    private boolean settingsup;
    private int settingsx;
    private int settingsy;
    private int showX;
    /**
     * Raised by CheckMoving when a shuffle's interstitial delay has passed; InitTable resets it to
     * false.
     */
    public boolean showmyad;
    /**
     * Bottom-left corner of the panel being drawn. The Draw methods raise showsettingsy by each
     * row's height as they stack rows upward from the bottom piece.
     */
    private int showsettingsx;
    private int showsettingsy;
    /**
     * Set each frame by CheckSolved from completed == 8 (or a pending testwin). It blocks undo,
     * keeps the timer on solvetime and shows the win animation.
     */
    public boolean solved;
    /**
     * Milliseconds from gametime to the win, computed once per game because CheckSolved only fills
     * it while it is 0; DealTable resets it.
     */
    public long solvetime;
    private Rectangle srect;
    /**
     * Keeps CheckSolved from restarting the cheering loop on every frame of a win; DealTable stops
     * the sound and clears it.
     */
    private boolean startcheers;
    /**
     * The panels set one of suit1, suit2 and suit3 and clear the other two; ChangeSuit then gives
     * the deck one, two or four suits.
     */
    private boolean suit1;
    private boolean suit2;
    private boolean suit3;
    /**
     * Tells ChangeSuit that card actors already exist and must be removed from the stage before
     * new ones are built; InitDeck clears it before the first build.
     */
    private boolean suitchanged;
    private int tableauy;
    private String timerfilename;
    /**
     * Elapsed-time label, created at the end of InitDeck with z 400 and positioned by ShowTimer
     * each frame.
     */
    public Label timerlabel;
    private String timerstring;
    /**
     * Number of leaderboard slots, 10, matching the length of leaderboard.
     */
    private int top10;
    /**
     * When true, DrawTable calls DoCardColor each frame to tint pressed cards and darken what
     * blocks a deal.
     */
    private boolean touchcolor;
    // skin
    private Skin uiskin;
    // undo vars
    private int undoindex;
    /**
     * Font name without the per-language variant; only the row whose text is "Privacy Policy" uses
     * it.
     */
    private String usfontstring;
    /**
     * Bottom-left corner of the waste. The complete slots share wastey, and dealt or swept cards
     * animate from or to this point.
     */
    private int wastex;
    private int wastey;
    /**
     * True while a card follows the finger; wearemoving is true while an animation runs. Most of
     * DrawTable's game logic waits until both are false, so the arrays do not change under cards
     * in motion.
     */
    private boolean wearedragged;
    private boolean wearemoving;
    /**
     * Win animation; InitDeck adds its actors to the stage and DrawTable shows it while solved is
     * set and hidewinner is not.
     */
    public DoAnim winner;

    // array for card pics
    private TextureAtlas atlas[] = new TextureAtlas[2];
    /**
     * realatlas holds the normal [0] and large [1] card atlases; atlas[i] points at one of them
     * for layout i, as chosen by largecards.
     */
    private TextureAtlas realatlas[] = new TextureAtlas[2];
    // deck
    private Card deck[] = new Card[104];
    /**
     * Undo history of up to 64 moves, oldest first, with undoindex as the next free slot. Source
     * codes: 'O' a flipped card, 'T' a column-to-column move, 'W' a deal, and 'X' an unused entry.
     */
    private Undo myUndo[] = new Undo[64];
    // starting pile
    private int pile[] = new int[104];
    /**
     * Best solve times in milliseconds, fastest first, with 0 marking a free slot; stored under
     * keys leader0 to leader9.
     */
    private long leaderboard[] = new long[10];

    // tableau
    private int tableau[][] = new int[10][104];
    /**
     * Left x of each column, set by CalcTableLayout.
     */
    private int tableaux[] = new int[10];
    // complete
    private int complete[][] = new int[8][14];
    /**
     * complete holds eight finished runs, king at index 0 and ace at index 12, with index 13 kept
     * at 999; completex holds the x of each run's slot.
     */
    private int completex[] = new int[8];
    // waste
    private int waste[] = new int[104];

    /**
     * Card width and height per layout (0 landscape, 1 portrait). Card images are sized cardX +
     * ocardX by cardY + ocardX and empty-slot images cardX - ocardX by cardY - ocardX, so the card
     * art is slightly larger than the slot placeholders.
     */
    private int cardX[] = new int[2];
    private int cardY[] = new int[2];
    private int ocardX[] = new int[2];

    /**
     * Height of a card image minus that of a slot placeholder, per layout. Raising a placeholder
     * by it puts its top edge level with a card's: with cardY 244 and ocardX 3, 247 - 241 gives 6.
     */
    private int fixshade[] = new int[2];

    // Glow stuff
    private int glowx[] = new int[2];
    /**
     * Offsets that centre the glow image, which is larger than a slot, over a column's top slot;
     * InitDeck computes them from the two image sizes.
     */
    private int glowy[] = new int[2];

    /**
     * background[c][layout] holds the two plain backgrounds (c = 0 or 1) in landscape [0] and
     * portrait [1] form; backgroundc1 and backgroundc2 are their Image actors.
     */
    private Texture background[][] = new Texture[5][2];

    private Image backgroundc1[] = new Image[2];
    private Image backgroundc2[] = new Image[2];

    // image stuff
    private Texture images[] = new Texture[3];
    /**
     * imagesa[n][layout] shows picture n in either layout; CalcTableLayout sizes only the current
     * layout's three actors.
     */
    private Image imagesa[][] = new Image[3][2];

    /**
     * Slot placeholders shown where a column, a complete slot or the waste is empty, one image per
     * layout.
     */
    private TextureRegion tableauregion[][] = new TextureRegion[10][2];
    private Image tableauactor[][] = new Image[10][2];
    private TextureRegion completeregion[][] = new TextureRegion[10][2];
    private Image completeactor[][] = new Image[10][2];
    private TextureRegion wasteregion[] = new TextureRegion[2];
    private Image wasteactor[] = new Image[2];
    private TextureRegion glowregion[] = new TextureRegion[2];
    private Image glowactor[] = new Image[2];

    /**
     * Atlas paths chosen by setFiles; setup and InitDeck load and read only index 0 of each.
     */
    private String imagefilename[] = new String[2];
    private String largeimagefilename[] = new String[2];

    /**
     * Rows of the four panels, stored from the bottom piece ('B') at index 0 to the top piece
     * ('T') last, because the stage's y axis grows upward and the Draw methods stack rows from the
     * bottom.
     */
    private Settings mySettings[] = new Settings[24];
    private Settings myBSettings[] = new Settings[14];
    private Settings myISettings[] = new Settings[10];
    private Settings myLeader[] = new Settings[14];

    // keys
    private char aces[] = new char[4];

    /**
     * Menu buttons and their touch flags; InitDeck replaces this instance with one whose actors
     * and regions it fills.
     */
    private SolGui MyGui = new SolGui();
    /**
     * When set, CheckSolved treats one frame as a win and clears it.
     */
    private boolean testwin = false;

    /**
     * Language and platform values read throughout: label texts, standard (which changes fonts and
     * label offsets), banner height, interstitial settings and the backbutton flag raised by the
     * stage's key handler.
     */
    public GameLang lang;

    public CardTable(GameLang lang) {
        this.lang = lang;
    }

    /**
     * Queues every asset the table needs; the AssetManager loads them as checkProgress is polled,
     * and InitTable and InitDeck fetch them afterwards.
     */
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
            // Three picture backgrounds, data/image1s.jpg to data/image3s.jpg; InitDeck fetches
            // them by the same names.
            assets.load("data/image" + i + "s.jpg", Texture.class);
        }
        assets.load("data/settings/pack", TextureAtlas.class);

        // get filenames
        setFiles();
        // imagefilename and largeimagefilename are set only by the setFiles call just above, so
        // these atlas loads must stay after it.
        assets.load(imagefilename[0], TextureAtlas.class);
        assets.load("data/settings/uiskin.json", Skin.class);
        assets.load(largeimagefilename[0], TextureAtlas.class);
        // The win animation copies androidservices here, so that field must be set before setup
        // runs.
        winner = new DoAnim(this);
        winner.lang = lang;
        winner.androidservices = androidservices;
    }

    /**
     * assets.update() loads a step and returns true once the queue is empty; this then reports
     * 1.1, a value above any loading fraction, and otherwise assets.getProgress(), which lies
     * between 0 and 1.
     */
    public float checkProgress() {
        return (assets.update()) ? 1.1f : assets.getProgress();
    }

    /**
     * Resets per-game state, builds the stage, camera and batch, and reads the saved options.
     * InitDeck needs the stage made here, and LoadUndo needs the 64 Undo objects created below.
     */
    public void InitTable() {
        top10 = 10;
        solvetime = 0;
        suitchanged = false;

        completed = 0;

        // Fetched from the finished AssetManager, so loading must have completed before this
        // method runs.
        multisound = assets.get("data/sounds/multicards.mp3", Sound.class);
        multisound.stop();
        menusound = assets.get("data/sounds/menu.mp3", Sound.class);
        menusound.stop();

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
        // 64 matches myUndo's length. Each slot gets a fresh Undo with source 'X', the unused
        // marker that CheckUndo, DoUndo and LoadUndo test for.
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

        W = (int) w;
        H = (int) h;

        // Back and Escape only raise lang.backbutton. The Check method of an open panel clears it
        // this frame, and if none does, DrawTable exits the app at the end of the frame.
        gameStage = new Stage() {
            @Override
            public boolean keyDown(int keycode) {
                if ((keycode == Input.Keys.BACK) || (keycode == Input.Keys.ESCAPE)) {
                    lang.backbutton = true;
                }
                return super.keyDown(keycode);
            }

            // Returning false without calling super means key-up events never reach the stage's
            // actors.
            @Override
            public boolean keyUp(int keycode) {
                return false;
            }
        };

        Gdx.input.setInputProcessor(gameStage);
        // Delivers the Android back key to the stage's keyDown above instead of letting the system
        // handle it.
        Gdx.input.setCatchBackKey(true);

        // Spans the virtual size. CalcTableLayout later calls setToOrtho so y grows upward from
        // the bottom edge, which is why columns are laid out downward by subtracting from
        // tableauy.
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
            // A missing key reads as 0, the leaderboard's free-slot marker.
            leaderboard[i] = prefs.getLong("leader" + i, 0);
        }

        // back of cards
        cardb = prefs.getInteger("cardb", 0);
        // front of cards
        cardf = prefs.getInteger("cardf", 1);
        // okay to move multiple cards
        enablemoving = prefs.getBoolean("enablemoving", true);
        // Deal animation in CheckDeal follows this copy, taken once here; later changes to
        // enablemoving do not reach it.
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
            // prefs lacks savegames until FlushPreferences has run once, so on a first run large
            // cards follow lang.setlarge and the face style falls back to 0.
            largecards = lang.setlarge;
            cardf = 0;
        } else {
            largecards = prefs.getBoolean("largecards", false);
        }

        wearemoving = false;
        cardtime = 0.5f;
        wearedragged = false;
        domultiple = false;
        // 99 means no card is being dragged.
        dragcard = 99;
        dx = 0;
        dy = 0;
        settingsup = false;
        bsettingsup = false;
        leaderup = false;

    }

    /**
     * Writes every option field and flushes. Leaderboard entries are written by InsertLeader, and
     * menuup and savedleader by Cleanup.
     */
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
        prefs.flush();
    }

    /**
     * Scales the banner's real pixel height into virtual units. For a 150 px banner on a 1920 px
     * tall screen whose virtual height is 2133, 150 / 1920 * 2133 gives 166.
     */
    public int convertBannerHeight() {
        return (int) ((float) lang.bannerheight / Gdx.graphics.getHeight() * height);
    }

    /**
     * Recomputes the virtual size, camera, menu button positions, background sizes and every card
     * anchor (tableaux, tableauy, completex, wastex, wastey, overlap, boverlap) for the current
     * orientation. It reads the MyGui actors, so it can only run after InitDeck has created them.
     */
    public void CalcTableLayout() {


        setScreenSize();
        w = GetGameWidth();
        h = GetGameHeight();
        W = (int) w;
        H = (int) h;
        // The viewport gets real pixels while the camera keeps virtual units, so the stage
        // stretches the virtual layout over the whole screen without keeping aspect.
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
            // Folded menu: each button moves left by guix, so with guix 600 the settings button at
            // 125 lands at -475, off the left edge.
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


        // one is the longer virtual side and two the shorter, so the backgrounds can be sized the
        // same way in either orientation.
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
            // Landscape pictures fill the width and are 4/3 of the height tall, so their upper
            // part runs past the top of the screen.
            imagesa[0][0].setWidth(w);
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
            // Portrait pictures stay 4/3 of the height tall, are widened by h / w, and are centred
            // horizontally by starting half their width left of the centre.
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
            // Plain backgrounds keep a 4:3 shape: the long side matches the screen and the short
            // side is 4/3 of the screen's short side.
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
            // Centres the ten columns. With cardX 168 on a 2133-wide screen: blankX is 8, (2133 -
            // 1760) / 2 gives 186, minus 88, minus 8, plus 3 gives 93, and column 0 lands at 96 +
            // 93 = 189.
            int offsetx = (W - (10 * (cardX[newimageindex] + blankX))) / 2 - (cardX[newimageindex] + blankX) / 2 - blankX + ocardX[newimageindex];
            // setup overlap
            overlap = cardY[newimageindex] / 5;
            // Face-down cards step a third as far as face-up ones: with cardY 244, overlap 48
            // gives boverlap 16.
            boverlap = overlap / 3;
            // blank space for complete and waste
            blankY = blankX * 2;
            // Top of the columns sits below two card heights and two gaps, leaving room for the
            // waste and complete row above: 1200 - 488 - 32 gives 680.
            tableauy = H - cardY[newimageindex] * 2 - blankY * 2;
            for (newPi = 0; newPi < 10; newPi++) {
                // Columns are one card plus one gap apart: with cardX 168 and blankX 8, column i
                // starts at 176 * i + 96 before the centring offset.
                tableaux[newPi] = (cardX[newimageindex] + blankX) * newPi + (cardX[newimageindex] + blankX - (cardX[newimageindex] - blankX) / 2);
                tableaux[newPi] += offsetx;
            }
            // complete
            for (newPi = 0; newPi < 8; newPi++) {
                // Complete slots sit above columns 0 to 7, leaving column 9's spot to the waste.
                completex[newPi] = tableaux[newPi];
            }
            // waste
            wastey = H - blankY - cardY[newimageindex];
            // Waste sits above the last column, one gap below the top edge: 1200 - 16 - 244 gives
            // wastey 940.
            wastex = tableaux[9];
            // deal from left
            if (dealleft) {
                // Mirrored layout: complete slots move to columns 2 to 9 and the waste to column
                // 0.
                for (newPi = 0; newPi < 8; newPi++) {
                    completex[newPi] = tableaux[newPi + 2];
                }
                // waste
                wastex = tableaux[0];
            }
        } else {

            // portrait
            blankX = cardX[newimageindex]/15;
            // how offset from 0
            // put 10 cards across
            tableaux[0] = (W - (10 * cardX[newimageindex]) - 9 * blankX) / 2;
            // setup overlap
            overlap = cardY[newimageindex] / 3;
            // Portrait steps are larger relative to the card: with cardX 110 and cardY 160 on a
            // 1200-wide screen, blankX 7 centres the row at tableaux[0] 18, overlap is 53 and
            // boverlap 17.
            boverlap = overlap / 3;
            // blank space

            blankY = cardY[newimageindex] / 2;
            // gap between waste and complete

            if (lang.bannerheight==0) {
                // Without a banner, cardY 160 and blankY 80 on a 2133-tall screen give wastey 1893
                // and tableauy 2133 - 320 - 120 = 1693.
                wastey = H - blankY - cardY[newimageindex];
                tableauy = H - cardY[newimageindex] * 2 - blankY * 12 / 8;
            }
            else {
                // With a banner the waste and columns drop by the banner height plus another half
                // gap, so the banner area at the top stays clear.
                wastey = H - blankY - blankY/2 - cardY[newimageindex] - convertBannerHeight();
                tableauy = H - cardY[newimageindex] * 2  - blankY/2 - blankY * 12 / 8 - convertBannerHeight();
            }
            // layout tableaux
            for (newPi = 0; newPi < 10; newPi++) {
                // Columns are a card plus blankX apart: with the numbers above, column i starts at
                // 18 + 117 * i, so column 9 ends at 1181.
                tableaux[newPi] = blankX * newPi + tableaux[0] + cardX[newimageindex] * newPi;
            }
            // complete
            for (newPi = 0; newPi < 8; newPi++) {
                completex[newPi] = tableaux[newPi];
            }
            // waste
            wastex = tableaux[9];
            // dealfromleft
            if (dealleft) {
                for (newPi = 0; newPi < 8; newPi++) {
                    completex[newPi] = tableaux[newPi + 2];
                }
                // waste
                wastex = tableaux[0];
            }
        }
    }

	// Shrinks the overlap of the face-up cards so the longest tableau still fits on the screen
	public void CalcOverlap() {
		// Starts from cardY/4 (landscape) or cardY/3 (portrait), finds the column whose last card
		// would reach lowest, and when that card's bottom falls below 0 spreads the remaining
		// height over the most face-up cards in one column. Example, portrait: tableauy 1693, 5
		// face-down and 30 face-up cards give 1693 - 85 - 1590 - 40 = -22, so overlap becomes
		// (1608 - 52) / 30 = 51.
		float tmpover=0.0f;
		w= GetGameWidth();
		h= GetGameHeight();
		// default overlap
		if (w>h) tmpover=cardY[imageindex]/4;
		else tmpover=cardY[imageindex]/3;		
		int tmptableauy, tbottomy, tbottoms;  // just some temporary settings along with the bottom lowest card
		// tbottomy tracks the lowest card bottom found so far and tbottoms the y where that
		// column's face-up cards begin.
		tbottoms=tbottomy=tmptableauy=tableauy;		
		int maxfaceup=0; // most face-up cards in one tableau
		for (int l=0;l<10;l++) {
			int infrontcard=0; // face-up cards
			int behindcard=0; // face-down cards
			int i=0;
			while (tableau[l][i]!=999) {
				if (deck[tableau[l][i]].visible) {
					infrontcard++;	
					if (infrontcard>maxfaceup) maxfaceup=infrontcard;
				}
				else behindcard++;
				i++;
			} 
			// Bottom of this column's last card, allowing a quarter card height for the card
			// itself below its top offset.
			int tmps=(int) (tmptableauy-behindcard*boverlap-infrontcard*tmpover-cardY[imageindex]/4);
			if (tmps<tbottomy) {
				tbottoms=tmptableauy-(behindcard*boverlap);
				tbottomy=tmps;
			}
		}
		if (tbottomy<0) {			
			int tmpi2=(int) (cardY[imageindex]*0.33f);
			// Integer division of the space left after keeping a third of a card height, shared
			// over the longest face-up run.
			tmpover=(tbottoms-tmpi2)/maxfaceup;
		}
		// Lets put a cap on the tmpover if it is too big!
		if (w>h) {
			// The cap keeps short columns from spreading wider than the default step.
			if (tmpover>cardY[imageindex]/4) tmpover=cardY[imageindex]/4;
		}
		else {
			if (tmpover>cardY[imageindex]/3) tmpover=cardY[imageindex]/3;
		}
		// Replaces the overlap CalcTableLayout set; DrawTable calls this after drawing, so the new
		// step shows from the next frame.
		overlap=(int) tmpover;
	}

	// Cards are stored as letters: 'a'-'z' are 0-25, 'A'-'Z' are 26-51, a ':' prefix adds 52
	public void LoadTable() {
		// Rebuilds visibility, waste, columns and complete runs from the strings SaveTable wrote,
		// then restores the game clock. Example: ":C" is 'C' (67), 67 - 65 + 26 = 28, plus 52
		// gives deck id 80.
		String TableString="";
		// Load the Visible Set
        TableString=prefs.getString("visible","|");
    	// The visible string holds one 'V' or 'I' per deck id, 104 in all, before its '|'.
    	for (newPi=0; newPi<104; newPi++) {
    		if (TableString.charAt(newPi)=='V') deck[newPi].visible=true;
    		else deck[newPi].visible=false;
    	}
		// Load the Waste
    	for (newPi=0;newPi<104;newPi++) waste[newPi]=999; // Clear out the waste first
        // Each pile string lists ids in slot order and ends with '|'; the loop stops there.
        TableString=prefs.getString("waste","|");
    	newPi=0;
    	newPj=0;
    	while(TableString.charAt(newPi)!='|') {
    		int tmpc;
    		boolean nonvisibles=false;
    		tmpc=TableString.charAt(newPi);
    		if (tmpc==':') {
    			nonvisibles=true;
    			newPi++;
    			tmpc=TableString.charAt(newPi);
    		}
    		// Codes 65 to 90 are the ASCII uppercase letters; anything else is read as lowercase.
    		if (tmpc>64 && tmpc<91) {
    			tmpc=(char) (tmpc-65+26);
    		} else {
    			tmpc=(char) (tmpc-97);
    		}
    		if (nonvisibles==true) {
    			tmpc+=52;
    		}
    		waste[newPj]=(char) tmpc;
    		newPi++;
    		newPj++;
    	}
        // Every slot is cleared to 999 first, so the first 999 after the loaded cards ends each
        // column.
        for (newPj=0; newPj<10; newPj++) { // Zero out the Tableaus in memory
        	for (newPi=0; newPi<104; newPi++) tableau[newPj][newPi]=999;        	
        }
        // Load the tableaus from the preferences
        for (newPj=0; newPj<10; newPj++) {
        	TableString="tableau"+newPj;        	
        	TableString=prefs.getString(TableString,"|");
        	newPi=0;
        	newPk=0;
        	while(TableString.charAt(newPi)!='|') {
        		int tmpc=0;
        		boolean nonvisibles=false;
        		tmpc=TableString.charAt(newPi);
        		if (tmpc==':') {
        			nonvisibles=true;
        			newPi++;
        			tmpc=TableString.charAt(newPi);
        		}
        		if (tmpc>64 && tmpc<91) {
        			tmpc=(char) (tmpc-65+26);
        		} else {
        			tmpc=(char) (tmpc-97);
        		}
        		if (nonvisibles==true) {
        			tmpc+=52;
        		}
        		tableau[newPj][newPk]=(char) tmpc;
        		newPi++;
        		newPk++;
        	}        	
        }
        // Complete Piles
        for (newPj=0; newPj<8; newPj++) { // Zero out memory to add in
        	for (newPi=0; newPi<14; newPi++) complete[newPj][newPi]=999;
        }
        for (newPj=0; newPj<8; newPj++) {
        	TableString="complete"+newPj;        	
        	TableString=prefs.getString(TableString,"|");
        	newPi=0;
        	newPk=0;
        	// Each nonempty saved run counts towards completed, which must already be 0.
        	if (TableString.charAt(0)!='|') completed++;
        	while(TableString.charAt(newPi)!='|') {
        		int tmpc=0;
        		boolean nonvisibles=false;
        		tmpc=TableString.charAt(newPi);
        		if (tmpc==':') {
        			nonvisibles=true;
        			newPi++;
        			tmpc=TableString.charAt(newPi);
        		}
        		if (tmpc>64 && tmpc<91) {
        			tmpc=(char) (tmpc-65+26);
        		} else {
        			tmpc=(char) (tmpc-97);
        		}
        		if (nonvisibles==true) {
        			tmpc+=52;
        		}
        		complete[newPj][newPk]=(char) tmpc;
        		newPi++;
        		newPk++;
        	}        	
        }
        // The stored value is elapsed time; subtracting it from now gives a start time, so 90000
        // stored makes ShowTimer resume at "01:30".
        gametime = prefs.getLong("gametime",0);
        long currentTime = System.currentTimeMillis();
        gametime=currentTime-gametime;
	}

	/**
	 * Writes all 64 entries as "source|sindex|dest|dindex|cardid|time|", for example
	 * "T|3|T|5|42|0.25|", under keys undo0 to undo63.
	 */
	public void SaveUndo() {
		String NumString="";
		for (int i=0; i<maxundo; i++) {
    		NumString="undo"+i;
    		String tmpstr=myUndo[i].source+"|"+myUndo[i].sindex+"|"+myUndo[i].dest+"|"+myUndo[i].dindex+"|"+myUndo[i].cardid+"|"+myUndo[i].time+"|";
    		prefs.putString(NumString, tmpstr);
		}
	}	

	/**
	 * Parses SaveUndo's strings back into myUndo, then sets undoindex to the number of entries
	 * before the first 'X'. Entries 0 to 4 filled and entry 5 unused give undoindex 5; all 64
	 * filled give 64.
	 */
	public void LoadUndo() { 
		int pos;
		String NumString="";
		String UndoString="";
		for (int i=0; i<maxundo; i++) {
			NumString="undo"+i;
        	UndoString=prefs.getString(NumString, "Z");
        	pos=0;
        	// "Z" is the default for a missing key and marks the entry unused.
        	if (UndoString.charAt(pos)=='Z') myUndo[i].source='X';
        	else {
        		myUndo[i].source=UndoString.charAt(pos);
        		// The source is one character followed by '|', so sindex digits start at position
        		// 2.
        		pos=2;        		
        		NumString="";
        		while (UndoString.charAt(pos)!='|') {
        			NumString=NumString+UndoString.charAt(pos);
        			pos++;
        		}
        		myUndo[i].sindex=Integer.parseInt(NumString);
        		pos++;
        		// Same layout for dest: one character, then '|', so pos + 2 is the first dindex
        		// digit.
        		myUndo[i].dest=UndoString.charAt(pos);
        		pos=pos+2;
        		NumString="";
        		while (UndoString.charAt(pos)!='|') {
        			NumString=NumString+UndoString.charAt(pos);
        			pos++;
        		}
        		myUndo[i].dindex=Integer.parseInt(NumString);
        		pos++;
        		NumString="";
        		while (UndoString.charAt(pos)!='|') {
        			NumString=NumString+UndoString.charAt(pos);
        			pos++;
        		}
        		myUndo[i].cardid=Integer.parseInt(NumString);
        		pos++;
        		NumString="";
        		while (UndoString.charAt(pos)!='|') {
        			NumString=NumString+UndoString.charAt(pos);
        			pos++;
        		}
        		// Time is stored as a float in seconds and replayed by DoUndo as the animation
        		// length.
        		myUndo[i].time=Float.parseFloat(NumString);

        	}
		}
    	// The loop stops at the first 'X' or after maxundo entries, so a gap in the middle ends
    	// the count there.
    	undoindex=0;
    	boolean foundit=false;
    	int fi=0;
    	while (foundit==false) {    		
    		if (fi==maxundo) {
    			foundit=true;
    		}
    		else {    			
    			if (myUndo[fi].source=='X') foundit=true;
    			else undoindex++;
    		}
    		fi++;
    	}    
	}

	/**
	 * Encodes ids 0-25 as 'a'-'z', 26-51 as 'A'-'Z', and 52-103 the same way with a ':' prefix;
	 * each pile ends with '|'. The clock is stored as elapsed milliseconds and loadsavedgame is
	 * set true.
	 */
	public void SaveTable() {
		String TableString="";
		String KeyString="";
		// Visible Table String
		for (newPi=0; newPi<104; newPi++) if (deck[newPi].visible==true) TableString=TableString+"V"; else TableString=TableString+"I";
		TableString=TableString+"|";
		prefs.putString("visible",TableString);
		// Save Waste
		TableString="";
		newPi=0;
		while(waste[newPi]!=999) {
			int tmpc;
			// Example: id 80 is above 51, so ':' is written and 28 remains; 28 is above 25, so it
			// becomes 'A' + 2, giving ":C".
			if (waste[newPi]>51) {
				tmpc=(char) (waste[newPi]-52);
				TableString=TableString+":";
			} else {
				tmpc=(char) waste[newPi];
			}
			if (tmpc>25) tmpc=(char) (tmpc-26+'A');
			else tmpc=(char) (tmpc+'a');
			TableString=TableString+(char) tmpc;
			newPi++;
		}
		TableString=TableString+"|";
    	prefs.putString("waste",TableString);
    	// Tableaus
    	for (newPj=0; newPj<10; newPj++) {
    		TableString="";
    		newPi=0;
        	while(tableau[newPj][newPi]!=999) {
        		int tmpc;
        		if (tableau[newPj][newPi]>51) {
        			tmpc=(char) (tableau[newPj][newPi]-52);
        			TableString=TableString+":";
        		} else {
        			tmpc=(char) tableau[newPj][newPi];
        		}
        		if (tmpc>25) tmpc=(char) (tmpc-26+'A');
        		else tmpc=(char) (tmpc+'a');
        		TableString=TableString+(char) tmpc;
        		newPi++;
        	}
        	TableString=TableString+"|";
        	KeyString="tableau"+newPj;
        	prefs.putString(KeyString,TableString);
    	}
    	// Complete
    	for (newPj=0; newPj<8; newPj++) {
    		TableString="";
    		newPi=0;
        	// Runs end at their 999 marker, and slot 13 of a finished run is always 999.
        	while(complete[newPj][newPi]!=999 && newPi<14) {
        		int tmpc;
        		if (complete[newPj][newPi]>51) {
        			tmpc=(char) (complete[newPj][newPi]-52);
        			TableString=TableString+":";
        		} else {
        			tmpc=(char) complete[newPj][newPi];
        		}
        		if (tmpc>25) tmpc=(char) (tmpc-26+'A');
        		else tmpc=(char) (tmpc+'a');
        		TableString=TableString+(char) tmpc;
        		newPi++;
        	}
        	TableString=TableString+"|";
        	KeyString="complete"+newPj;
        	prefs.putString(KeyString,TableString);
    	}
    	// Elapsed time, not the start time, so LoadTable can rebase it on the clock of a later
    	// session.
    	long currentTime = System.currentTimeMillis();
    	prefs.putLong("gametime", currentTime-gametime);
		prefs.putBoolean("loadsavedgame", true);
	}

    /**
     * Fills pile with a random order of the ids 0 to 103 by drawing candidates and redrawing any
     * already placed; a rejected candidate left in the slot is a duplicate of an earlier one, so
     * it never blocks a valid draw. Later slots take more draws, about 104 on average for the
     * last.
     */
    public void NewPile() {
		Random generator=new Random();
		boolean found=true;
		int tcandidate;
		for (newPi=0; newPi<104; newPi++) pile[newPi]=999;
		for (newPi=0;newPi<104;newPi++) {
			found=false;
			while (!found) {
				tcandidate=generator.nextInt(104);
				found=true;
				for (newPj=0;newPj<104;newPj++) {
					if (pile[newPj]==tcandidate) found=false;
				}
				pile[newPi]=tcandidate;
			}
		}
	}

	/**
	 * Stores the label offsets the panels add to each row's corner: x for header and checkbox
	 * labels, hy for header y, i for extra checkbox x, y for checkbox y, and bx, by for button
	 * labels. Language standards then shrink them; the small layout's x of 81 under standard 1
	 * becomes 16.
	 */
	public void SettingsInfo(int x,int hy, int i, int y, int bx, int by) {
		settingsx=x;
		// These languages keep only 20% of the width. For example, an x of 100 becomes 20.
		if (lang.standard==1 || lang.standard==2 || lang.standard==4 || lang.standard==5 || lang.standard==6 || lang.standard==10 || lang.standard==11 || lang.standard==12 || lang.standard==13 || lang.standard==15 || lang.standard==17 || lang.standard==18 || lang.standard==19 || lang.standard==20 || lang.standard==21 || lang.standard==22 || lang.standard==23 || lang.standard==24 || lang.standard==25 || lang.standard==26 || lang.standard==27 || lang.standard==28 || lang.standard==29  || lang.standard==30 || lang.standard==32 || lang.standard==35) settingsx=(int) (settingsx-settingsx*0.80);
		// An x of 100 becomes 75 here.
		if (lang.standard==8 || lang.standard==9 || lang.standard==14 || lang.standard==34) settingsx=settingsx-settingsx/4;
		settingsy=y;
		// For standards 16 and 34 checkbox and button labels rise half as far and header labels a
		// quarter: with 14, y and by become 7 and hy becomes 3.
		if (lang.standard==16 || lang.standard==34) settingsy=y/2;
		settingsi=i;
		settingsbx=bx;
		// The offset comes from the raw x, not the adjusted settingsx.
		if (lang.standard==18 || lang.standard==23) settingsbx=bx-x/3;
		settingsby=by;
		if (lang.standard==16 || lang.standard==34) settingsby=by/2;
		settingshy=hy;
		if (lang.standard==16 || lang.standard==34) settingshy=hy/4;
	}

    /**
     * Builds the background panel rows, bottom to top: five background radios, a header, the face
     * style checkbox, two card-back radios, large cards, a second header and the top piece. The
     * loop gives each row its atlas images and labels, hidden, and sums row heights into
     * settingsbh.
     */
    public void InitBSettings() {
        int i;

        //background settings first
        myBSettings[0] = new Settings();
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

        // Face style row is ticked when style 1 is in use; DrawBSettings flips cardf between 0 and
        // 1 when it is tapped.
        if (cardf == 1) {
            myBSettings[7].value = true;
        } else {
            myBSettings[7].value = false;
        }
        myBSettings[7].name = "cardf";

        myBSettings[8] = new Settings();
        myBSettings[8].type = 'C';
        myBSettings[8].text = lang.galactic;

        if (cardb == 1) {
            myBSettings[8].value = true;
        } else {
            myBSettings[8].value = false;
        }
        // Names ending in the digit of the back they select let DrawBSettings clear the other back
        // by testing for that digit.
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
        largebindex = 10;

        myBSettings[11] = new Settings();
        myBSettings[11].type = 'H';
        myBSettings[11].text = lang.card;
        myBSettings[12] = new Settings();
        myBSettings[12].type = 'T';

        // Restarted so the sum below reflects only the rows built in this call.
        settingsbh = 0;
        numbsettings = 13;

        // A checkbox row gets two images, false and true, both at the row's corner; the Draw
        // methods show one of them according to value.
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
            // Every row's first image height is added, so checkbox rows count once even though
            // they own two images.
            settingsbh += (int) myBSettings[i].actor[0].getHeight();
        }
    }


    /**
     * Builds the first-run menu, bottom to top: sound, the three suit radios, large cards, a
     * header and the top piece, summing row heights into settingsih.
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
        myISettings[5].value = largecards;
        myISettings[5].name = "largecards";
        myISettings[6] = new Settings();
        myISettings[6].type = 'H';
        myISettings[6].text = lang.initial;
        myISettings[7] = new Settings();
        myISettings[7].type = 'T';

        settingsih = 0;
        numisettings = 8;

        // Same row construction as the other panels; the 'P' branch is not reached by these rows
        // but keeps the pattern complete.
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
            settingsih += (int) myISettings[i].actor[0].getHeight();
        }
    }

    // setup leader list
    public void InitLeader() {

        // Rows run bottom to top, so the loop below adds rank 10 first (index 1) and rank 1 last,
        // just under the header; each rank row is named leader0 to leader9 after its leaderboard
        // slot.
        myLeader[0] = new Settings();
        myLeader[0].type = 'B';  // bottom

        int y = 1;

        // create top entries
        for (int i = top10; i > 0; i--) {
            // Ranks 1 to 9 get a leading space so their prefix is three characters, like "10.";
            // "--:--" stays until DrawLeader has a time for that slot.
            myLeader[y] = new Settings();
            myLeader[y].type = 'P';

            // insert space unless first entry
            if (i != top10)
                myLeader[y].text = " " + i + ".           --:--";
            else
                myLeader[y].text = i + ".           --:--";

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
        // Restarted so the sum below reflects only these rows; DrawLeader and CheckLeader centre
        // and hit-test with it.
        leaderh = 0;

        // setup leader table
        for (int i = 0; i < numleader; i++) {
            // BOTTOM
            if (myLeader[i].type == 'B') {
                myLeader[i].region = new TextureRegion[1];
                myLeader[i].actor = new Image[1];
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
        // Fetched here rather than in InitTable; CheckSolved loops it on a win, and DealTable,
        // CheckLeader and CheckSettingsUp stop it.
        cheerssound.stop();

        // Rows run from the bottom piece (index 0) up to the top piece (index 14): a link row, the
        // background button, seven checkboxes for options and suits, large cards, the header and
        // the top. The loop gives each its images and hidden labels.
        mySettings[0] = new Settings();
        mySettings[0].type = 'B';  // bottom

        // privacy policy button
        mySettings[1] = new Settings();
        mySettings[1].type = 'U';  // url
        // The text doubles as a marker: the row loop gives the row with exactly this text
        // usfontstring instead of the language font.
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
        // Remembered so DrawBSettings and DrawInitMenu can copy a large-cards change into this
        // row.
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

        // Assigned here, before this row loop, InitBSettings, InitISettings, InitLeader and
        // InitDeck's menu buttons read it.
        settingsatlas = assets.get("data/settings/pack", TextureAtlas.class);
        settingsh = 0;

        // The first image of each row adds its height to settingsh, so the panel's total height is
        // known before DrawSettings centres it.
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
                    // This row keeps the font without the language variant; other labels use
                    // fontstring.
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

  /**
   * Draws the background panel centred on the screen, stacking rows upward, and applies a
   * completed tap on a checkbox before drawing it. Card-back and background rows act as radio
   * groups: tapping an option selects it and clears the rest of its group, and tapping the
   * selected one keeps it selected.
   */
  public void DrawBSettings()
  {
    W = (int) GetGameWidth();
    H = (int) GetGameHeight();

    // Centred on the bottom piece's width and the summed panel height; CheckBSettingsUp computes
    // the same rectangle for its outside-tap test.
    showsettingsx = W/2-(int)myBSettings[0].actor[0].getWidth()/2;
    showsettingsy = H/2-settingsbh/2;
    for(int i=0;i<numbsettings;i++)
    {
      if(myBSettings[i].type=='T'||myBSettings[i].type=='B')
      {
        myBSettings[i].actor[0].setX(showsettingsx);
        myBSettings[i].actor[0].setY(showsettingsy);
        myBSettings[i].actor[0].setVisible(true);
        showsettingsy=showsettingsy+(int)myBSettings[i].actor[0].getHeight();
      }
      if(myBSettings[i].type=='H')
      {
        myBSettings[i].actor[0].setX(showsettingsx);
        myBSettings[i].actor[0].setY(showsettingsy);
        myBSettings[i].actor[0].setVisible(true);
        myBSettings[i].label.setX(showsettingsx+settingsx);
        myBSettings[i].label.setY(showsettingsy+settingshy);
        myBSettings[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)myBSettings[i].actor[0].getHeight();
      }
      if(myBSettings[i].type=='C')
      {
        // Both flags set means a completed tap; they are cleared at once so one tap acts on one
        // frame only.
        if(myBSettings[i].touchu&&myBSettings[i].touchd)
        {
          myBSettings[i].touchu=false;
          myBSettings[i].touchd=false;
          myBSettings[i].value=true;
          // Changing cardb switches the back actors used everywhere; the next idle frame hides
          // every actor and redraws the columns with the new back.
          if(myBSettings[i].name.equals("cardb0"))
          {
            cardb=0;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C'&&myBSettings[j].name.contains("cardb")&&!myBSettings[j].name.contains("0"))
                myBSettings[j].value=false;
          }
          if(myBSettings[i].name.equals("cardb1"))
          {
            cardb=1;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C'&&myBSettings[j].name.contains("cardb")&&!myBSettings[j].name.contains("1"))
                myBSettings[j].value=false;
          }

          // One of five flags stays set; DoBackground reads them each frame and shows the matching
          // image.
          if(myBSettings[i].name.equals("backcolor1"))
          {
            backcolor1=true; backcolor2=false; backimage1=false; backimage2=false; backimage3=false;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C'&&(myBSettings[j].name.equals("backcolor2")||myBSettings[j].name.contains("backimage")))
                myBSettings[j].value=false;
          }
          if(myBSettings[i].name.equals("backcolor2"))
          {
            backcolor1=false; backcolor2=true; backimage1=false; backimage2=false; backimage3=false;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C'&&(myBSettings[j].name.equals("backcolor1")||myBSettings[j].name.contains("backimage")))
                myBSettings[j].value=false;
          }
          if(myBSettings[i].name.equals("backimage1"))
          {
            backcolor1=false; backcolor2=false; backimage1=true; backimage2=false; backimage3=false;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C')
              {
                if(myBSettings[j].name.equals("backcolor1")||myBSettings[j].name.equals("backcolor2")) myBSettings[j].value=false;
                if(myBSettings[j].name.equals("backimage2")||myBSettings[j].name.equals("backimage3")) myBSettings[j].value=false;
              }
          }
          if(myBSettings[i].name.equals("backimage2"))
          {
            backcolor1=false; backcolor2=false; backimage1=false; backimage2=true; backimage3=false;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C')
              {
                if(myBSettings[j].name.equals("backcolor1")||myBSettings[j].name.equals("backcolor2")) myBSettings[j].value=false;
                if(myBSettings[j].name.equals("backimage1")||myBSettings[j].name.equals("backimage3")) myBSettings[j].value=false;
              }
          }
          if(myBSettings[i].name.equals("backimage3"))
          {
            backcolor1=false; backcolor2=false; backimage1=false; backimage2=false; backimage3=true;
            for(int j=0;j<numbsettings;j++)
              if(myBSettings[j].type=='C')
              {
                if(myBSettings[j].name.equals("backcolor1")||myBSettings[j].name.equals("backcolor2")) myBSettings[j].value=false;
                if(myBSettings[j].name.equals("backimage1")||myBSettings[j].name.equals("backimage2")) myBSettings[j].value=false;
              }
          }
          // Flips large cards from the field, copies the result into the settings panel row,
          // rebuilds the face actors from the other atlas and lays the table out again.
          if(myBSettings[i].name.equals("largecards")) 
          {
            if(largecards) myBSettings[i].value=false;
            else myBSettings[i].value=true;
            largecards = myBSettings[i].value;
            mySettings[largesindex].value = largecards;
            changeLargeCards();
            CalcTableLayout();
          }
          // Flips the face style; the next idle frame's SetAllInvisible and DrawTableau switch the
          // cards to actor[cardf].
          if(myBSettings[i].name.equals("cardf")) {if(cardf==0) {cardf=1;myBSettings[i].value=true;} else {cardf=0;myBSettings[i].value=false;}}
        }
        // Labels are placed every frame, so they follow a resize without a separate layout pass.
        myBSettings[i].label.setX(showsettingsx+settingsx+settingsi);
        myBSettings[i].label.setY(showsettingsy+settingsy);
        myBSettings[i].label.setVisible(true);
        if(!myBSettings[i].value)
        {
          myBSettings[i].actor[1].setVisible(false);
          myBSettings[i].actor[0].setX(showsettingsx);
          myBSettings[i].actor[0].setY(showsettingsy);
          myBSettings[i].actor[0].setVisible(true);
        }
        else
        {
          myBSettings[i].actor[0].setVisible(false);
          myBSettings[i].actor[1].setX(showsettingsx);
          myBSettings[i].actor[1].setY(showsettingsy);
          myBSettings[i].actor[1].setVisible(true);
        }
        showsettingsy=showsettingsy+(int)myBSettings[i].actor[0].getHeight();
      }
    }
  }

  
  /**
   * Draws the leaderboard centred, rows stacked upward. Rank rows whose slot holds a time show it
   * through TimerToString; empty slots keep the "--:--" text from InitLeader.
   */
  public void DrawLeader()
  {
    W = (int) GetGameWidth();
    H = (int) GetGameHeight();
    showsettingsx = W/2-(int)myLeader[0].actor[0].getWidth()/2;
    showsettingsy = H/2-leaderh/2;
    for(int i=0;i<numleader;i++)
    {
      if(myLeader[i].type=='T'||myLeader[i].type=='B')
      {
        myLeader[i].actor[0].setX(showsettingsx);
        myLeader[i].actor[0].setY(showsettingsy);
        myLeader[i].actor[0].setVisible(true);
        showsettingsy=showsettingsy+(int)myLeader[i].actor[0].getHeight();
      }
      if(myLeader[i].type=='H')
      {
        myLeader[i].actor[0].setX(showsettingsx);
        myLeader[i].actor[0].setY(showsettingsy);
        myLeader[i].actor[0].setVisible(true);
        myLeader[i].label.setX(showsettingsx+settingsx);
        myLeader[i].label.setY(showsettingsy+settingshy);
        myLeader[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)myLeader[i].actor[0].getHeight();
      }
      if(myLeader[i].type=='P')
      {
        // leaderboard slot is the digit at position 6 of the entry name
        int index = myLeader[i].name.charAt(6)-'0';
        // 0 marks a free slot, so only recorded times replace the placeholder text.
        if(leaderboard[index]>0)
        {
          // Slot 9 is rank 10 and gets no leading space: "leader9" shows "10." plus its time.
          if(index!=top10-1) myLeader[i].label.setText(" "+(index+1)+".          "+TimerToString(leaderboard[index]));
          else myLeader[i].label.setText(""+(index+1)+".          "+TimerToString(leaderboard[index]));
        }
        myLeader[i].actor[0].setX(showsettingsx);
        myLeader[i].actor[0].setY(showsettingsy);
        myLeader[i].actor[0].setVisible(true);
        myLeader[i].label.setX(showsettingsx+settingsbx);
        myLeader[i].label.setY(showsettingsy+settingsby);
        myLeader[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)myLeader[i].actor[0].getHeight();
      }
    }
  }

  
  /**
   * Draws the settings panel and applies completed taps: the link row opens the privacy URL, the
   * background button sets bsettingsup, and checkboxes update their option fields, with the three
   * suit boxes acting as a radio group. Large cards and deal side also rerun the layout.
   */
  public void DrawSettings()
  {
    W = (int) GetGameWidth();
    H = (int) GetGameHeight();
    showsettingsx = W/2-(int)mySettings[0].actor[0].getWidth()/2;
    // Starts 0.45 of the panel height below the centre, so the panel sits a little above true
    // centre.
    showsettingsy = (int)(H/2-settingsh*0.45f);
    for(int i=0;i<numsettings;i++)
    {
      if(mySettings[i].type=='T'||mySettings[i].type=='B')
      {
        mySettings[i].actor[0].setX(showsettingsx);
        mySettings[i].actor[0].setY(showsettingsy);
        mySettings[i].actor[0].setVisible(true);
        showsettingsy=showsettingsy+(int)mySettings[i].actor[0].getHeight();
      }
      if(mySettings[i].type=='H')
      {
        mySettings[i].actor[0].setX(showsettingsx);
        mySettings[i].actor[0].setY(showsettingsy);
        mySettings[i].actor[0].setVisible(true);
        mySettings[i].label.setX(showsettingsx+settingsx);
        mySettings[i].label.setY(showsettingsy+settingshy);
        mySettings[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)mySettings[i].actor[0].getHeight();
      }
      if(mySettings[i].type=='U')
      {
        if(mySettings[i].touchu&&mySettings[i].touchd)
        {
          mySettings[i].touchu=false;
          mySettings[i].touchd=false;
          // Opens lang.privurl through the platform's default handler.
          Gdx.net.openURI(lang.privurl);
        }
        mySettings[i].actor[0].setX(showsettingsx);
        mySettings[i].actor[0].setY(showsettingsy);
        mySettings[i].actor[0].setVisible(true);
        mySettings[i].label.setX(showsettingsx+settingsbx);
        mySettings[i].label.setY(showsettingsy+settingsby);
        mySettings[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)mySettings[i].actor[0].getHeight();
      }
      if(mySettings[i].type=='P')
      {
        if(mySettings[i].touchu&&mySettings[i].touchd)
        {
          mySettings[i].touchu=false;
          mySettings[i].touchd=false;
          // The next CheckSettingsUp sees bsettingsup and closes this panel, and DrawTable then
          // shows the background panel.
          bsettingsup=true;
        }
        mySettings[i].actor[0].setX(showsettingsx);
        mySettings[i].actor[0].setY(showsettingsy);
        mySettings[i].actor[0].setVisible(true);
        mySettings[i].label.setX(showsettingsx+settingsbx);
        mySettings[i].label.setY(showsettingsy+settingsby);
        mySettings[i].label.setVisible(true);
        showsettingsy=showsettingsy+(int)mySettings[i].actor[0].getHeight();
      }
      if(mySettings[i].type=='C')
      {
        if(mySettings[i].touchu&&mySettings[i].touchd)
        {
          mySettings[i].touchu=false;
          mySettings[i].touchd=false;
          // A ticked box is unticked on tap unless its name contains "back"; an unticked box is
          // always ticked.
          if(!mySettings[i].value) mySettings[i].value=true;
          else
          if(!mySettings[i].name.contains("back")) mySettings[i].value=false;
          // Keeps the background panel's copy of the checkbox in step before rebuilding the face
          // actors and layout.
          if(mySettings[i].name.equals("largecards")) 
          {
            largecards = mySettings[i].value;
            myBSettings[largebindex].value = largecards;
            changeLargeCards();
            CalcTableLayout();
          }
            if(mySettings[i].name.equals("suit1"))
            {
              // Switching to a different suit sets suitchanged so ChangeSuit removes the old face
              // actors first; deck ids and their places in the arrays stay, only suits and artwork
              // change.
              if(mySettings[i].value&&!suit1) suitchanged=true;
              if(mySettings[i].value) 
              {
                suit1=true; suit2=false; suit3=false;
                ChangeSuit();
                for(int j=0;j<numsettings;j++)
                if(mySettings[j].type=='C'&&(mySettings[j].name.equals("suit2")||mySettings[j].name.equals("suit3")))
                  mySettings[j].value=false;
              }
            }
            if(mySettings[i].name.equals("suit2"))
            {
              if(mySettings[i].value&&!suit2) suitchanged=true;
              if(mySettings[i].value) 
              {
                suit1=false; suit2=true; suit3=false;
                ChangeSuit();
                
                for(int j=0;j<numsettings;j++)
                if(mySettings[j].type=='C'&&(mySettings[j].name.equals("suit1")||mySettings[j].name.equals("suit3")))
                  mySettings[j].value=false;
              }
            }
            if(mySettings[i].name.equals("suit3"))
            {
              if(mySettings[i].value&&!suit3) suitchanged=true;
              if(mySettings[i].value) 
              {
                suit1=false; suit2=false; suit3=true;
                ChangeSuit();
                for(int j=0;j<numsettings;j++)
                if(mySettings[j].type=='C'&&(mySettings[j].name.equals("suit1")||mySettings[j].name.equals("suit2")))
                  mySettings[j].value=false;
              }
            }
          // Moves the waste and complete slots to the other side at once by relaying out the
          // table.
          if(mySettings[i].name.equals("dealleft")) 
          {
            dealleft = mySettings[i].value;
            CalcTableLayout();
          }
          if(mySettings[i].name.equals("enableglow")) enableglow = mySettings[i].value;
          if(mySettings[i].name.equals("fingercenter")) fingercenter = mySettings[i].value;
          if(mySettings[i].name.equals("enablesound")) enablesound = mySettings[i].value;
          if(mySettings[i].name.equals("savegames"))  savegames = mySettings[i].value;
          if(mySettings[i].name.equals("allowtap")) allowtap = mySettings[i].value;
          if(mySettings[i].name.equals("enabletimer")) enabletimer = mySettings[i].value;
        }
        mySettings[i].label.setX(showsettingsx+settingsx+settingsi);
        mySettings[i].label.setY(showsettingsy+settingsy);
        mySettings[i].label.setVisible(true);
        if(!mySettings[i].value)
        {
          mySettings[i].actor[1].setVisible(false);
          mySettings[i].actor[0].setX(showsettingsx);
          mySettings[i].actor[0].setY(showsettingsy);
          mySettings[i].actor[0].setVisible(true);
        }
        else
        {
          mySettings[i].actor[0].setVisible(false);
          mySettings[i].actor[1].setX(showsettingsx);
          mySettings[i].actor[1].setY(showsettingsy);
          mySettings[i].actor[1].setVisible(true);
        }
        showsettingsy=showsettingsy+(int)mySettings[i].actor[0].getHeight();

      }
    }
  }

  
  /**
   * Points both layouts at the atlas chosen by largecards and replaces both face actors of every
   * card with new ones from it, removing the old actors and their listeners. New actors get the
   * same sizes and are left visible; the next idle frame hides those not placed.
   */
  private void changeLargeCards()
  {
    for(int i=0;i<2;i++)
    {
      if(!largecards)
        atlas[i] = realatlas[0];
      else
        atlas[i] = realatlas[1];
      
      for(int j=0;j<104;j++)
      {
        // The old actor and its listeners must go, or it would stay on the stage under the new
        // one.
        if(deck[j].actor[0][i]!=null)
        {
          deck[j].actor[0][i].clearListeners();
          deck[j].actor[0][i].remove();
        }
        deck[j].actor[0][i] = new Image(atlas[i].findRegion(deck[j].cardfilename));
        String opfrontfile = deck[j].cardfilename;
        // Style-1 faces of jacks, queens and kings use a second region whose name ends in "2", for
        // example "kingspades2".
        if(opfrontfile.contains("jack")||opfrontfile.contains("queen")||opfrontfile.contains("king"))
          opfrontfile = opfrontfile+"2";
        if(deck[j].actor[1][i]!=null)
        {
          deck[j].actor[1][i].clearListeners();
          deck[j].actor[1][i].remove();
        }
        deck[j].actor[1][i] = new Image(atlas[i].findRegion(opfrontfile));
        // The same offset ocardX[i] is added to both width and height.
        deck[j].actor[0][i].setSize(cardX[i]+ocardX[i],cardY[i]+ocardX[i]);
        gameStage.addActor(deck[j].actor[0][i]);
        deck[j].actor[1][i].setSize(cardX[i]+ocardX[i],cardY[i]+ocardX[i]);
        gameStage.addActor(deck[j].actor[1][i]);
        deck[j].actor[0][i].setVisible(true);
        deck[j].actor[0][i].setOrigin(0,0);
        deck[j].actor[1][i].setVisible(true);
        deck[j].actor[1][i].setOrigin(0,0);
        deck[j].touchu = deck[j].touchd = deck[j].drag = false;
        deck[j].dragx = deck[j].dragy = 0;
        deck[j].ox = deck[j].oy = 0;
        deck[j].dtime = 0;
        deck[j].SetupTouch(i);
      }
    }
  }

    
    // Initialise the card deck
    public void InitDeck()
    {
        int i;

    	// Each Card gets 2x2 face and back slots indexed [style][layout]; ChangeSuit and the back
    	// loop below fill them.
    	for (i = 0; i < 104; i++)
    	{
    		deck[i] = new Card();
    		deck[i].actor = new Image[2][2];
    		deck[i].bactor = new Image[2][2];
    	}
    	
    	// Set up the deck
        // SPADES
        for (i = 0; i < 13; i++)
        {
            // Ids 0-12 are spades ace to king, 13-25 hearts, 26-38 clubs, 39-51 diamonds, and
            // 52-103 repeat that order, so id % 13 + 1 is the rank. ChangeSuit later reassigns
            // suits for one- and two-suit games.
            deck[0+i].suit = 'S';
            deck[0+i].isred = false;
            deck[0+i].val = i+1;
            deck[i].visible = false;
        }

        // HEARTS
        for (i = 0; i < 13; i++)
        {
            deck[13+i].suit = 'H';
            deck[13+i].isred = true;
            deck[13+i].val = i+1;
            deck[i].visible = false;
        }

        // CLUBS
        for (i = 0; i < 13; i++)
        {
            deck[26+i].suit = 'C';
            deck[26+i].isred = false;
            deck[26+i].val = i+1;
            deck[i].visible = false;
        }

        // DIAMONDS
        for (i = 0; i < 13; i++)
        {
            deck[39+i].suit = 'D';
            deck[39+i].isred = true;
            deck[39+i].val = i+1;
            deck[i].visible = false;
        }

        // SECOND DECK
        // SPADES
        for (i = 0; i < 13; i++)
        {
            deck[52+i].suit = 'S';
            deck[52+i].isred = false;
            deck[52+i].val = i+1;
            deck[i].visible = false;
        }

        // HEARTS
        for (i = 0; i < 13; i++)
        {
            deck[65+i].suit = 'H';
            deck[65+i].isred = true;
            deck[65+i].val = i+1;
            deck[i].visible = false;
        }

        // CLUBS
        for (i = 0; i < 13; i++)
        {
            deck[78+i].suit = 'C';
            deck[78+i].isred = false;
            deck[78+i].val = i+1;
            deck[i].visible = false;
        }

        // DIAMONDS
        for (i = 0; i < 13; i++)
        {
            deck[91+i].suit = 'D';
            deck[91+i].isred = true;
            deck[91+i].val = i+1;
            deck[i].visible = false;
        }

    	// Region name is the rank word plus the suit word: id 24 (hearts, value 12) becomes
    	// "queenhearts". ChangeSuit rebuilds these names after it changes suits.
    	for (i = 0; i < 104; i++)
    	{
    		switch (deck[i].val)
    		{
    		case 1:
    			deck[i].cardfilename = "ace";
    			break;
    		case 2:
    			deck[i].cardfilename = "2";
    			break;
    		case 3:
    			deck[i].cardfilename = "3";
    			break;
    		case 4:
    			deck[i].cardfilename = "4";
    			break;
    		case 5:
    			deck[i].cardfilename = "5";
    			break;
    		case 6:
    			deck[i].cardfilename = "6";
    			break;
    		case 7:
    			deck[i].cardfilename = "7";
    			break;
    		case 8:
    			deck[i].cardfilename = "8";
    			break;
    		case 9:
    			deck[i].cardfilename = "9";
    			break;
    		case 10:
    			deck[i].cardfilename = "10";
    			break;
    		case 11:
    			deck[i].cardfilename = "jack";
    			break;
    		case 12:
    			deck[i].cardfilename = "queen";
    			break;
    		case 13:
    			deck[i].cardfilename = "king";
    			break;
    		}

			switch (deck[i].suit)
    		{
    		case 'S':
    			deck[i].cardfilename = deck[i].cardfilename + "spades";
    			break;
    		case 'H':
    			deck[i].cardfilename = deck[i].cardfilename + "hearts";
    			break;
    		case 'C':
    			deck[i].cardfilename = deck[i].cardfilename + "clubs";
    			break;
    		case 'D':
    			deck[i].cardfilename = deck[i].cardfilename + "diamonds";
    			break;
    		}
    	}

    	// Panel fonts take a per-language variant for standards 16, 34, 28 to 30 and 31; the timer
    	// font depends only on the screen size.
    	fontstring = "font" + settingsfilename;
    	usfontstring = "font" + settingsfilename;
    	if (lang.standard == 16 || lang.standard == 34)
    	{
        	fontstring = "font-hi" + settingsfilename;
    	}
    	if (lang.standard == 28 || lang.standard == 29 || lang.standard == 30)
    	{
        	fontstring = "font-cy" + settingsfilename;
    	}
    	if (lang.standard == 31)
    	{
        	fontstring = "font-th" + settingsfilename;
    	}
    	
    	timerstring = "font" + timerfilename;
    	
        // setup queued only index 0 of each path pair, so both layouts draw from these two
        // atlases.
        realatlas[0] = assets.get(imagefilename[0], TextureAtlas.class);
        realatlas[1] = assets.get(largeimagefilename[0], TextureAtlas.class);

    	for (imageindex = 0; imageindex < 2; imageindex++)
    	{
    		if (!largecards)
    		{
            	atlas[imageindex] = realatlas[0];
    		}
    		else
    		{
    			atlas[imageindex] = realatlas[1];
    		}
    	}
    	
    	suitchanged = false;

    	// suitchanged is false here, so ChangeSuit builds the face actors without trying to remove
    	// any.
    	ChangeSuit();
    	
    	for (imageindex = 0; imageindex < 2; imageindex++)
    	{
    		// Set up the card backs
    		for (i = 0; i < 104; i++)
    		{
    			// Both back styles are built for every card and layout, hidden; DrawTableau and
    			// DrawWaste show bactor[cardb] only.
    			deck[i].bactor[0][imageindex] = new Image(atlas[imageindex].findRegion("card0"));
    			deck[i].bactor[1][imageindex] = new Image(atlas[imageindex].findRegion("card1"));
    			
    			this.gameStage.addActor(deck[i].bactor[0][imageindex]);
    			this.gameStage.addActor(deck[i].bactor[1][imageindex]);
    			
    			// Backs use the same size as faces so flipping a card does not change its outline.
    			deck[i].bactor[0][imageindex].setSize(cardX[imageindex]+ocardX[imageindex], cardY[imageindex]+ocardX[imageindex]);
    			deck[i].bactor[0][imageindex].setVisible(false);
    			deck[i].bactor[0][imageindex].setOrigin(0, 0);

    			deck[i].bactor[1][imageindex].setSize(cardX[imageindex]+ocardX[imageindex], cardY[imageindex]+ocardX[imageindex]);
    			deck[i].bactor[1][imageindex].setVisible(false);
    			deck[i].bactor[1][imageindex].setOrigin(0, 0);
    			
    			deck[i].btouchu = false;
    			deck[i].btouchd = false;
    			deck[i].drag = false;
    			deck[i].dragx = 0;
    			deck[i].dragy = 0;
    			deck[i].ox = 0;
    			deck[i].oy = 0;
    			deck[i].dtime = 0;

    			// Registers the back-touch listener for this layout; CheckDeal, CheckTableauUp and
    			// DoCardColor read the btouchu and btouchd flags it drives.
    			deck[i].SetupBTouch(imageindex);
    		}
    		
        	// Glow actor
			glowregion[imageindex] = atlas[imageindex].findRegion("glow");
			// One glow image per layout, reused for whichever column CheckGlow picks.
			glowactor[imageindex] = new Image(glowregion[imageindex]);
			
			this.gameStage.addActor(glowactor[imageindex]);
			glowactor[imageindex].setVisible(false);
			// 10% wider and 6% taller than a card: with a 171 by 247 card, the glow is about 188
			// by 262.
			glowactor[imageindex].setSize((cardX[imageindex]+ocardX[imageindex])*1.1f, (cardY[imageindex]+ocardX[imageindex])*1.06f);
			glowactor[imageindex].setOrigin(0, 0);
			
        	// Tableau
			for (i = 0; i < 10; i++)
			{
				tableauregion[i][imageindex] = atlas[imageindex].findRegion("tableau");
				tableauactor[i][imageindex] = new Image(tableauregion[i][imageindex]);

				this.gameStage.addActor(tableauactor[i][imageindex]);
				tableauactor[i][imageindex].setVisible(false);
				// Placeholders are ocardX smaller than the slot, while card images are ocardX
				// larger.
				tableauactor[i][imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
				tableauactor[i][imageindex].setOrigin(0, 0);
			}
			
        	// Completed flipped cards
			for (i = 0; i < 10; i++)
			{
				completeregion[i][imageindex] = atlas[imageindex].findRegion("flipped");
				completeactor[i][imageindex] = new Image(completeregion[i][imageindex]);

				this.gameStage.addActor(completeactor[i][imageindex]);
				completeactor[i][imageindex].setVisible(false);
				completeactor[i][imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
				completeactor[i][imageindex].setOrigin(0, 0);
			}

    		wasteregion[imageindex] = atlas[imageindex].findRegion("waste");
			wasteactor[imageindex] = new Image(wasteregion[imageindex]);

			wasteactor[imageindex].setVisible(false);
			wasteactor[imageindex].setSize(cardX[imageindex]-ocardX[imageindex], cardY[imageindex]-ocardX[imageindex]);
			wasteactor[imageindex].setOrigin(0, 0);
			// Z index 0 puts the empty-waste image behind everything else added so far.
			wasteactor[imageindex].setZIndex(0);
			this.gameStage.addActor(wasteactor[imageindex]);

			// Uses the face actor built by ChangeSuit just above, so that call must stay before
			// this loop.
			fixshade[imageindex] = (int)(deck[0].actor[cardf][imageindex].getHeight() - wasteactor[imageindex].getHeight());
			
			// Half the size difference between glow and slot: (188.1 - 165) / 2 gives 11 in x,
			// (261.8 - 241) / 2 gives 10 in y.
			glowx[imageindex] = (int)((glowactor[imageindex].getWidth() - wasteactor[imageindex].getWidth())/2.0f);
			glowy[imageindex] = (int)((glowactor[imageindex].getHeight() - wasteactor[imageindex].getHeight())/2.0f);

    	}
    	// Backgrounds start hidden; DoBackground shows the one selected.
    	background[0][0] = assets.get("data/background1l.jpg", Texture.class);
    	backgroundc1[0] = new Image(background[0][0]);
    	backgroundc1[0].setOrigin(0,0);
    	backgroundc1[0].setZIndex(0);
    	backgroundc1[0].setVisible(false);
    	this.gameStage.addActor(backgroundc1[0]);

    	background[0][1] = assets.get("data/background1p.jpg", Texture.class);
    	backgroundc1[1] = new Image(background[0][1]);
    	backgroundc1[1].setOrigin(0,0);
    	backgroundc1[1].setZIndex(0);
    	backgroundc1[1].setVisible(false);
    	this.gameStage.addActor(backgroundc1[1]);

    	background[1][0] = assets.get("data/background2l.jpg", Texture.class);
    	backgroundc2[0] = new Image(background[1][0]);
    	backgroundc2[0].setZIndex(0);
    	backgroundc2[0].setOrigin(0,0);
    	backgroundc2[0].setVisible(false);
    	this.gameStage.addActor(backgroundc2[0]);

    	background[1][1] = assets.get("data/background2p.jpg", Texture.class);
    	backgroundc2[1] = new Image(background[1][1]);
    	backgroundc2[1].setZIndex(0);
    	backgroundc2[1].setOrigin(0,0);
    	backgroundc2[1].setVisible(false);
    	this.gameStage.addActor(backgroundc2[1]);

    	for (i = 1; i < 4; i++)
    	{
    		String temp = "data/image"+i+"s.jpg";
        	images[i-1] = assets.get(temp, Texture.class);
        	imagesa[i-1][0] = new Image(images[i-1]);
        	imagesa[i-1][1] = new Image(images[i-1]);
        	imagesa[i-1][0].setZIndex(0);
        	imagesa[i-1][0].setOrigin(0,0);
        	imagesa[i-1][0].setVisible(false);
        	this.gameStage.addActor(imagesa[i-1][0]);

        	imagesa[i-1][1].setZIndex(0);
        	imagesa[i-1][1].setOrigin(0,0);
        	imagesa[i-1][1].setVisible(false);
        	this.gameStage.addActor(imagesa[i-1][1]);
    	}

    	// The win animation's actors join the stage after the cards, so they are added above them.
    	winner.addactor(this.gameStage);
    	
    	// InitSettings must come first: it sets uiskin and settingsatlas, which the other three
    	// panels read.
    	InitSettings();
    	InitBSettings();
    	InitISettings();
    	InitLeader();
    	
    	// The loops above left imageindex at 2; it is set to a valid layout before any method
    	// indexes actors with it.
    	imageindex = 1;
    	// Replaces the SolGui made at construction, so the actors below are the ones
    	// CalcTableLayout and the Check methods use.
    	MyGui = new SolGui();

    	MyGui.shuffleregion = settingsatlas.findRegion(settingsfilename+"shuffle");
    	MyGui.shuffleactor = new Image(MyGui.shuffleregion);
    	MyGui.shuffleactor.setVisible(true);
    	MyGui.shuffleactor.setZIndex(300);
    	MyGui.shuffleactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.shuffleactor);

    	MyGui.undoregion = settingsatlas.findRegion(settingsfilename+"undo");
    	MyGui.undoactor = new Image(MyGui.undoregion);
    	MyGui.undoactor.setVisible(true);
    	MyGui.undoactor.setZIndex(300);
    	MyGui.undoactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.undoactor);
    	
    	MyGui.settingsregion = settingsatlas.findRegion(settingsfilename+"settings");
    	MyGui.settingsactor = new Image(MyGui.settingsregion);
    	MyGui.settingsactor.setVisible(true);
    	MyGui.settingsactor.setZIndex(300);
    	MyGui.settingsactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.settingsactor);

    	MyGui.upregion = settingsatlas.findRegion(settingsfilename+"up");
    	MyGui.upactor = new Image(MyGui.upregion);
    	MyGui.upactor.setVisible(true);
    	// Up and down arrows sit above the other buttons at z 321; only one of them is visible at
    	// a time.
    	MyGui.upactor.setZIndex(321);
    	MyGui.upactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.upactor);

    	MyGui.downregion = settingsatlas.findRegion(settingsfilename+"down");
    	MyGui.downactor = new Image(MyGui.downregion);
    	// Starts hidden; DrawMenu chooses between the up and down arrows from menuup each frame.
    	MyGui.downactor.setVisible(false);
    	MyGui.downactor.setZIndex(321);
    	MyGui.downactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.downactor);

    	MyGui.leaderregion = settingsatlas.findRegion(settingsfilename+"leader");
    	MyGui.leaderactor = new Image(MyGui.leaderregion);
    	MyGui.leaderactor.setVisible(true);
    	MyGui.leaderactor.setZIndex(300);
    	MyGui.leaderactor.setOrigin(0,0);
    	this.gameStage.addActor(MyGui.leaderactor);

    	// Called after every region and actor is assigned, since SolGui works on them.
    	MyGui.InitGui();
    	
    	// Calculate card positions and sizes
    	w = GetGameWidth();
    	h = GetGameHeight();
    	
    	W = (int)(w);
    	H = (int)(h);

    	// Landscape uses layout 0, portrait layout 1
    	if (W > H)
    	{
    		newimageindex = 0;
    	}
    	else
    	{
    		newimageindex = 1;
    	}

    	// Needs the MyGui actors above, so it cannot run earlier in this method.
    	CalcTableLayout();
    	
    	imageindex = newimageindex;

        // The "white" label style draws the clock; ShowTimer positions it and sets its text.
        timerlabel = new Label("0:00:00", uiskin, timerstring, "white");
        timerlabel.setVisible(false);
        timerlabel.setOrigin(0, 0);
        timerlabel.setZIndex(400);
        this.gameStage.addActor(timerlabel);
    }

    /**
     * Sets card suits for one, two or four suits, rebuilds region names, and builds both face
     * actors for every card in both layouts from the current atlas. In two-suit mode the 13-card
     * blocks alternate spades and hearts; in one-suit mode the whole deck is spades.
     */
    public void ChangeSuit()
    {
        int i;
        if (suit1) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'S'; deck[13 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'S'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'S'; deck[39 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'S'; deck[65 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'S'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'S'; deck[91 + i].isred = false; }
        }
        if (suit2) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'H'; deck[13 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'S'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'H'; deck[39 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'H'; deck[65 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'S'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'H'; deck[91 + i].isred = true; }
        }
        if (suit3) {
            for (i = 0; i < 13; i++) { deck[i].suit = 'S'; deck[i].isred = false; }
            for (i = 0; i < 13; i++) { deck[13 + i].suit = 'H'; deck[13 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[26 + i].suit = 'C'; deck[26 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[39 + i].suit = 'D'; deck[39 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[52 + i].suit = 'S'; deck[52 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[65 + i].suit = 'H'; deck[65 + i].isred = true; }
            for (i = 0; i < 13; i++) { deck[78 + i].suit = 'C'; deck[78 + i].isred = false; }
            for (i = 0; i < 13; i++) { deck[91 + i].suit = 'D'; deck[91 + i].isred = true; }
        }
        // Build the atlas region name from rank and suit
        for (i = 0; i < 104; i++) {
            switch (deck[i].val) {
                case 1: deck[i].cardfilename = "ace"; break;
                case 2: deck[i].cardfilename = "2"; break;
                case 3: deck[i].cardfilename = "3"; break;
                case 4: deck[i].cardfilename = "4"; break;
                case 5: deck[i].cardfilename = "5"; break;
                case 6: deck[i].cardfilename = "6"; break;
                case 7: deck[i].cardfilename = "7"; break;
                case 8: deck[i].cardfilename = "8"; break;
                case 9: deck[i].cardfilename = "9"; break;
                case 10: deck[i].cardfilename = "10"; break;
                case 11: deck[i].cardfilename = "jack"; break;
                case 12: deck[i].cardfilename = "queen"; break;
                case 13: deck[i].cardfilename = "king"; break;
                default: break;
            }
            // Names follow the new suit, so a former heart becomes "queenspades" in a one-suit
            // game.
            if (deck[i].suit == 'H')
                deck[i].cardfilename = deck[i].cardfilename + "hearts";
            else if (deck[i].suit == 'S')
                deck[i].cardfilename = deck[i].cardfilename + "spades";
            else if (deck[i].suit == 'C')
                deck[i].cardfilename = deck[i].cardfilename + "clubs";
            else if (deck[i].suit == 'D')
                deck[i].cardfilename = deck[i].cardfilename + "diamonds";
        }
        // Set when a game already has face actors on the stage; without the removal old and new
        // actors would both stay.
        if (suitchanged) {
            for (i = 0; i < 2; i++)
                for (int k = 0; k < 104; k++) {
                    deck[k].actor[0][i].remove();
                    deck[k].actor[1][i].remove();
                }
        }
        // Actors are rebuilt hidden; the next idle frame's DrawTableau and DrawComplete show the
        // ones in use.
        for (i = 0; i < 2; i++) {
            if (!largecards)
                atlas[i] = realatlas[0];
            else
                atlas[i] = realatlas[1];
            for (int k = 0; k < 104; k++) {
                deck[k].actor[0][i] = new Image(atlas[i].findRegion(deck[k].cardfilename));
                // Face cards have a second image variant
                String altname = deck[k].cardfilename;
                if ((altname.contains("jack")) || (altname.contains("queen")) || (altname.contains("king")))
                    altname = altname + "2";
                deck[k].actor[1][i] = new Image(atlas[i].findRegion(altname));
                deck[k].actor[0][i].setSize(cardX[i] + ocardX[i], cardY[i] + ocardX[i]);
                gameStage.addActor(deck[k].actor[0][i]);
                deck[k].actor[1][i].setSize(cardX[i] + ocardX[i], cardY[i] + ocardX[i]);
                gameStage.addActor(deck[k].actor[1][i]);
                // Hidden until a Draw method places them.
                deck[k].actor[0][i].setVisible(false);
                deck[k].actor[0][i].setOrigin(0.0f, 0.0f);
                deck[k].actor[1][i].setVisible(false);
                deck[k].actor[1][i].setOrigin(0.0f, 0.0f);
                deck[k].touchu = false;
                deck[k].touchd = false;
                deck[k].SetupTouch(i);
            }
        }
        suitchanged = false;
    }

    /**
     * Fixes the short side at 720 (small screens) or 1200 units and scales the long side by the
     * same ratio: a 1920x1080 screen gives 2133x1200, a 1280x600 screen gives 1536x720.
     */
    private void setScreenSize()
    {
        int mWidth = Gdx.graphics.getWidth();
        int mHeight = Gdx.graphics.getHeight();
        boolean Small = doSmall();
        if (mWidth>mHeight)
        {
            if (Small)
                height = 720;
            else
                height = 1200;
            float ratio = (float) height / mHeight;
            width = (int) (mWidth * ratio);
        }
        else
        {
            if (Small)
                width = 720;
            else
                width = 1200;
            float ratio = (float) width / mWidth;
            height = (int) (mHeight * ratio);
        }
    }

    /**
     * Small means the shorter real side is at most 620 pixels, in either orientation.
     */
    private boolean doSmall()
    {
        int mWidth = Gdx.graphics.getWidth();
        int mHeight = Gdx.graphics.getHeight();
        boolean Small = false;
        if (mWidth>mHeight)
        {
            if (mHeight<=620)
                Small = true;
        }
        else
          if (mWidth<=620)
              Small = true;
        return Small;
    }

    /**
     * Picks the card atlases, card sizes, UI suffix and label offsets for small or large screens,
     * then shrinks the landscape card size when ten and a half cards would not fit the longer
     * virtual side.
     */
    private void setFiles()
    {
        if (doSmall()) {
            imagefilename[0] = "data/packedimages1280/pack";
            largeimagefilename[0] = "data/packedimages1280b/pack";
            cardX[0] = 98;
            cardY[0] = 142;
            ocardX[0] = 3;
            imagefilename[1] = "data/packedimages1280/pack";
            largeimagefilename[1] = "data/packedimages1280b/pack";
            cardX[1] = 62;
            cardY[1] = 90;
            ocardX[1] = 3;
            settingsfilename = "800";
            timerfilename = "1200";
            // Offsets for the 800 UI pieces; the large branch uses the 1200 pieces with larger
            // values.
            SettingsInfo(81,8,0,8,81,8);
        }
        else {
            imagefilename[0] = "data/packedimages1920/pack";
            largeimagefilename[0] = "data/packedimages1920b/pack";
            cardX[0] = 168;
            cardY[0] = 244;
            ocardX[0] = 3;
            imagefilename[1] = "data/packedimages1920/pack";
            largeimagefilename[1] = "data/packedimages1920b/pack";
            cardX[1] = 110;
            cardY[1] = 160;
            ocardX[1] = 3;
            settingsfilename = "1200";
            timerfilename = "1200";
            SettingsInfo(135,14,0,14,135,14);
        }
        setScreenSize();
        // Shrink the cards if ten and a half of them do not fit the larger screen side
        int testsize = (int)(cardX[0] * 10.5f);
        // Example: a 1024x768 screen gives 1600x1200, and 168 * 10.5 = 1764 is too wide, so the
        // scale is 1600 / 11 / 168 = 0.866 and the landscape card becomes 145 by 211. Only layout
        // 0 is shrunk.
        float tempratio = width;
        if (height>tempratio)
            tempratio = height;
        if (testsize>tempratio)
        {
            tempratio = tempratio/11.0f;
            tempratio = tempratio/cardX[0];
            float tempwidth = cardX[0] * tempratio;
            float tempheight = cardY[0] * tempratio;
            cardX[0]= Math.round(tempwidth);
            cardY[0]= Math.round(tempheight);
        }
    }

    /**
     * Starts a new game: hides the win animation, clears the undo history and every pile,
     * shuffles, deals 54 cards into the columns and 50 to the waste, and, when animation is on,
     * flies each column card from the waste to its slot.
     */
    public void DealTable()
    {
        savedleader = false;
        solvetime = 0;
        gametime = System.currentTimeMillis();
        if (startcheers)
            cheerssound.stop();
        hidewinner = false;
        // A new game replaces a won one at once, even while its animation is showing.
        winner.hideme(gameStage);
        startcheers = false;
        newgame = false;
        cardtime = .5f;
        undoindex = 0;
        int i = 0,k=0;
        // Marking sources 'X' is enough: undoindex is 0, and DoUndo and CheckUndo test the source.
        for (i = 0; i < maxundo; i++)
            myUndo[i].source = 'X';
        solved = false;
        for (newPi = 0; newPi < 104; newPi++)
            waste[newPi] = 999;
        for (newPi = 0; newPi < 10; newPi++)
            for (newPj = 0; newPj < 104; newPj++)
                tableau[newPi][newPj] = 999;
        for (newPi = 0; newPi < 8; newPi++)
            for (newPj = 0; newPj < 14; newPj++)
                complete[newPi][newPj] = 999;
        completed = 0;
        // pile holds a fresh order of all 104 ids.
        NewPile();
        // Cards come off the end of pile, slot 103 downward.
        newPk = 103;
        // Four face-down cards per pile, one more on the first four piles, then one face-up card
        for (newPi = 0; newPi < 10; newPi++) {
            for (newPj = 0; newPj < 4; newPj++) {
                tableau[newPi][newPj] = pile[newPk];
                deck[pile[newPk]].visible = false;
                pile[newPk] = 999;  // 999 signifies the array value is not used
                newPk--;
            }
            // Columns 0 to 3 get five face-down cards and columns 4 to 9 four, plus one face-up
            // card each: 4 * 6 + 6 * 5 = 54 cards, leaving newPk at 49.
            if (newPi < 4) {
                tableau[newPi][newPj] = pile[newPk];
                deck[pile[newPk]].visible = false;
                pile[newPk] = 999;
                newPk--;
                newPj++;
            }
            tableau[newPi][newPj] = pile[newPk];
            deck[pile[newPk]].visible = true;
            pile[newPk] = 999;
            newPk--;
        }
        // The remaining 50 cards go to the waste in reverse pile order, from slot 49 down to slot
        // 1 inside the loop.
        newPi = 0;
        while (newPk != 0) {
            waste[newPi++] = pile[newPk];
            pile[newPk] = 999;
            newPk--;
        }
        // Slot 0 is taken after the loop because the loop stops when newPk reaches 0.
        waste[newPi++] = pile[newPk];
        deck[pile[newPk]].visible = false;
        pile[newPk] = 999;
        settingsup = false;
        bsettingsup = false;
        if (enablemoving) {
            // The deal sound plays only once the first-run menu has been closed.
            if ((enablesound) && (loadsavedgame))
                multisound.play();
            dealnewgame = true;
            wearemoving = true;
            for (i = 0; i < 10; i++) {
                tableauactor[i][imageindex].setVisible(true);
                tableauactor[i][imageindex].setX(tableaux[i]);
                tableauactor[i][imageindex].setY(tableauy+fixshade[imageindex]);
                tableauactor[i][imageindex].setZIndex(1);
            }
            for (i = 0; i < 8; i++) {
                completeactor[i][imageindex].setVisible(true);
                completeactor[i][imageindex].setX(completex[i]);
                completeactor[i][imageindex].setY(wastey + fixshade[imageindex]);
                completeactor[i][imageindex].setZIndex(1);
            }
            // Face-down cards fly to steps of boverlap and face-up ones to steps of overlap,
            // matching where DrawTableau will place them when the animation ends.
            for (i = 0; i < 10; i++) {
                k = 0;
                int z = 0;
                while (tableau[i][k] != 999) {
                    if (!deck[tableau[i][k]].visible) {
                        deck[tableau[i][k]].bactor[cardb][imageindex].setVisible(true);
                        deck[tableau[i][k]].bactor[cardb][imageindex].setX(wastex);
                        deck[tableau[i][k]].bactor[cardb][imageindex].setY(wastey);
                        deck[tableau[i][k]].bactor[cardb][imageindex].setZIndex(k + 104);
                        // Starting z is 104 plus the slot, so later slots draw over earlier ones
                        // while they fly.
                        deck[tableau[i][k]].bactor[cardb][imageindex].addAction(Actions.moveTo(tableaux[i], tableauy - z, .45f));
                        z = z + boverlap;  // Spread out the cards you are dealing
                    } else {
                        deck[tableau[i][k]].actor[cardf][imageindex].setVisible(true);
                        deck[tableau[i][k]].actor[cardf][imageindex].setX(wastex);
                        deck[tableau[i][k]].actor[cardf][imageindex].setY(wastey);
                        deck[tableau[i][k]].actor[cardf][imageindex].setZIndex(k + 104);
                        deck[tableau[i][k]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[i], tableauy - z, .45f));
                        z = z + overlap;  // Spread out the cards you are dealing
                    }
                    k++;
                }
            }
        }
    }

    /**
     * Shows a placeholder for each empty complete slot; for a finished run it hides cards 0 to 11
     * and shows card 12, the ace, because CheckComplete stores runs from king down.
     */
    public void DrawComplete() {
        for (showX = 0; showX < 8; showX++) {
            if ((complete[showX][0] == 999)&&(imageindex<2)) {
                if (completeactor[showX][imageindex]!=null) {
                    completeactor[showX][imageindex].setVisible(true);
                    completeactor[showX][imageindex].setX(completex[showX]);
                    completeactor[showX][imageindex].setY(wastey+fixshade[imageindex]);
                    completeactor[showX][imageindex].setZIndex(1);
                }
            } else {
                // Hidden run cards get z 1 and the shown ace z 2, so the ace stays above its
                // hidden run.
                for (int k = 0; k < 12; k++) {
                    if ((complete[showX][k] > -1) && (complete[showX][k] < 104)&&
                            (complete[showX][k] != 999)&&
                            (imageindex<2)&&(deck[complete[showX][k]]!=null)
                            &&(deck[complete[showX][k]].actor!=null)) {
                        deck[complete[showX][k]].actor[cardf][imageindex].setVisible(false);
                        deck[complete[showX][k]].actor[cardf][imageindex].setZIndex(1);
                    }
                }
                // Only the top card of a completed run is shown
                if ((complete[showX][12] > -1) && (complete[showX][12] < 104)&&(deck[complete[showX][12]]!=null)
                          &&(deck[complete[showX][12]].actor!=null)) {
                    deck[complete[showX][12]].actor[cardf][imageindex].setVisible(true);
                    deck[complete[showX][12]].actor[cardf][imageindex].setX(completex[showX]);
                    deck[complete[showX][12]].actor[cardf][imageindex].setY(wastey);
                    deck[complete[showX][12]].actor[cardf][imageindex].setZIndex(2);
                }
            }
        }
    }

	
	/**
	 * Places every card of each column from slot 0 down: face-down cards show their back and step
	 * down by boverlap, face-up cards show their face and step down by overlap. Example with
	 * boverlap 17 and overlap 53: three backs at 0, -17 and -34, the first face at -51, the next
	 * at -104.
	 */
	public void DrawTableau(){	
		for(showX=0;showX<10;showX++){
			if(tableau[showX][0]!=999){
				tableauactor[showX][imageindex].setVisible(false);
				int backy=0;
				int facey=0;
				for(newPi=0;newPi<104;newPi++){			
					newPj=tableau[showX][newPi];
					if(newPj!=999) {
						if(deck[newPj].visible==false){
							deck[newPj].actor[cardf][imageindex].setVisible(false);
							deck[newPj].bactor[cardb][imageindex].setVisible(true);
							deck[newPj].bactor[cardb][imageindex].setX(tableaux[showX]);
							deck[newPj].bactor[cardb][imageindex].setY(tableauy-backy);
							// Z is the slot plus one, so each lower card draws over the one above
							// it.
							deck[newPj].bactor[cardb][imageindex].setZIndex(newPi+1);
							backy=backy+boverlap;
						}else{
							deck[newPj].bactor[cardb][imageindex].setVisible(false);
							deck[newPj].actor[cardf][imageindex].setVisible(true);
							deck[newPj].actor[cardf][imageindex].setX(tableaux[showX]);
							// Face-up offset adds the face-down height of the column to the
							// face-up steps so far.
							deck[newPj].actor[cardf][imageindex].setY(tableauy-(backy+facey));
							deck[newPj].actor[cardf][imageindex].setZIndex(newPi+1);							
							facey=facey+overlap;
						}
					}
				}
			}else{
				tableauactor[showX][imageindex].setVisible(true);
				tableauactor[showX][imageindex].setX(tableaux[showX]);
				tableauactor[showX][imageindex].setY(tableauy+fixshade[imageindex]);
				tableauactor[showX][imageindex].setZIndex(1);
			}
		}
	}

	
	/**
	 * Draws one back per ten waste cards, at indices 9, 19, 29 and so on, fanned by a fifth of a
	 * card width per stack; the top stack is the last ten cards, the ones CheckDeal deals next.
	 * With 50 cards and cardX 168 the backs sit 33 units apart, the top one 132 from wastex.
	 */
	public void DrawWaste(){	
		if(waste[0]!=999){
			wasteactor[imageindex].setVisible(false);
			for(newPj=9;waste[newPj]!=999;newPj=newPj+10){
				deck[waste[newPj]].bactor[cardb][imageindex].setVisible(true);
				if(dealleft==true) {
					deck[waste[newPj]].bactor[cardb][imageindex].setX(wastex+(cardX[imageindex]/5)*(newPj/10));
				}else {
					deck[waste[newPj]].bactor[cardb][imageindex].setX(wastex-(cardX[imageindex]/5)*(newPj/10));
				}
				deck[waste[newPj]].bactor[cardb][imageindex].setY(wastey);
				// While idle, backs get 103 plus their index, so the top stack draws over the
				// others; during a deal or animation they rise above highz.
				if((dealnewgame==false)&&(wearemoving==false)){
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+103);
				}else if(wearemoving==true){
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+11+highz);
				}else{
					deck[waste[newPj]].bactor[cardb][imageindex].setZIndex(newPj+11+highz);
				}
			}
		}else{
			wasteactor[imageindex].setVisible(true);
			wasteactor[imageindex].setX(wastex);
			wasteactor[imageindex].setY(wastey+fixshade[imageindex]);
			wasteactor[imageindex].setZIndex(1);			
		}
	}

	
	/**
	 * Deals one waste card onto the end of every column when the top waste card's back is tapped.
	 * A tap is discarded when a column is empty or ends in a face-down card, unless
	 * CheckCompleteShort reports every column down to one face-up card or less.
	 */
	public void CheckDeal(){				
		boolean nowin=false;
		for(int i=0;i<10;i++){
			if(tableau[i][0]==999){
				nowin=true;
			}
			int j;
			for(j=0;;j++){
				if(tableau[i][j]==999){
					break;
				}
			}
			if(j!=0){
				j--;
			}
			// Empty columns leave j at 0 with a 999 there, so both cases above set nowin.
			if((tableau[i][j]==999)||(deck[tableau[i][j]].visible==false)){
				nowin=true;
			}			
		}
		if(nowin==true){
			if(CheckCompleteShort()==true){
				nowin=false;
			}
		}	
		// Finds the last waste card; the top stack drawn by DrawWaste ends on this index.
		for(newPj=103;(waste[newPj]==999)&&(newPj!=0);newPj--){
			
		}
		newPi=waste[newPj];
		if(waste[newPj]!=999){
	
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)&&(nowin==true)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;
			}
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)&&(nowin==false)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;
			
				
				// Column 0 receives the last waste card and each next column the card before it,
				// so column 9 gets the lowest of the ten.
				for(int i=0;i<10;i++){							
					int j;
					for(j=0;tableau[i][j]!=999;j++){
						
					}
					tableau[i][j]=waste[newPj];
					deck[tableau[i][j]].visible=true;
					waste[newPj]=999;
					newPj--;
				}

				
				// cardid 0 serves only the distance estimate that sets cardtime; DoUndo's 'W'
				// branch takes one card back from each column.
				UndoAndTime('W', 0, 'T', 0, 0, false);
				
				if(enablesound==true){
					multisound.play();
				}
				
				// The dealt card lands where DrawTableau would put it: h sums boverlap or overlap
				// for every card before the last one.
				if(enablemovingdeal==true){
					wearemoving=true;	
				
					for(int j=0;j<10;j++){
						int col;
						int h=0;
						for(col=0;tableau[j][col]!=999;col++){
							if(tableau[j][col+1]!=999){
								if(deck[tableau[j][col]].visible==true){
									h=h+overlap;
								}else{
									h=h+boverlap;
								}
							}
						}
						if(col!=0){
							col--;
						}				
						deck[tableau[j][col]].actor[cardf][imageindex].setVisible(true);
						deck[tableau[j][col]].actor[cardf][imageindex].setX(wastex);			
						deck[tableau[j][col]].actor[cardf][imageindex].setY(wastey);
						deck[tableau[j][col]].actor[cardf][imageindex].setZIndex(col+104);	
						
						deck[tableau[j][col]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[j], tableauy-h, 0.45f));			
					}	
				}
			}

		}
	}	

		

	/**
	 * Debug aid: prints and clears completed taps on backs and faces.
	 */
	public void debugtouch(){		

		for(newPi=0;newPi<104;newPi++){
			if((deck[newPi].btouchu==true)&&(deck[newPi].btouchd==true)){
				deck[newPi].btouchu=false;
				deck[newPi].btouchd=false;

				System.out.println("back touched : "+deck[newPi].cardfilename);
			}
			if((deck[newPi].touchu==true)&&(deck[newPi].touchd==true)){
				deck[newPi].touchu=false;
				deck[newPi].touchd=false;

				System.out.println("touched : "+deck[newPi].cardfilename);

			}
		}
	}	

	
	/**
	 * Handles taps on the bottom card of each column. A tapped face-down bottom card is turned
	 * face up; a tapped face-up bottom card moves to a column ending in the same suit one rank
	 * higher, else in any suit one rank higher, else to an empty column. Each move is recorded for
	 * undo and animated when enablemoving is set.
	 */
	public void CheckTableauUp(){
		
		for(newPj=0;newPj<10;newPj++){

			// Walks back from slot 103 to the last card; an empty column leaves newPi at 0 with a
			// 999 there.
			for(newPi=103;(tableau[newPj][newPi]==999)&&(newPi!=0);newPi--){
				
			}

			if(tableau[newPj][newPi]!=999){
				// Only the bottom card's back flags are checked, so taps on backs higher in a
				// column have no effect here.
				if((deck[tableau[newPj][newPi]].btouchu==true)&&(deck[tableau[newPj][newPi]].btouchd==true)){
					if(deck[tableau[newPj][newPi]].visible==false){
						deck[tableau[newPj][newPi]].btouchu=false;
						deck[tableau[newPj][newPi]].btouchd=false;

						deck[tableau[newPj][newPi]].visible=true;	

						UndoAndTime('O', newPj, 'O', 0, tableau[newPj][newPi], false);
					}
				}
			}			
		}
		

		for(newPj=0;newPj<10;newPj++){

			for(newPi=103;(tableau[newPj][newPi]==999)&&(newPi!=0);newPi--){
				
			}

			if(tableau[newPj][newPi]!=999){
				if((deck[tableau[newPj][newPi]].touchu==true)&&(deck[tableau[newPj][newPi]].touchd==true)){
					if(deck[tableau[newPj][newPi]].visible==true){
						deck[tableau[newPj][newPi]].touchu=false;
						deck[tableau[newPj][newPi]].touchd=false;

						// Cleared before the three passes; the first pass that moves the card sets
						// it and the later passes skip their work.
						found=false;						
						
						// the inner passes reuse newPk, so this outer loop runs once
						for(newPk=0;newPk<10;newPk++){
							for(newPk=0;newPk<10;newPk++){								
								// Pass one: prefers a column whose last card shares the suit and
								// is one rank higher, so the run stays suited.
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									if((tableau[newPk][newPm]!=999)&&(tableau[newPj][newPi]!=999)&&(found==false)){							
										if(deck[tableau[newPk][newPm]].visible==true){
											if(deck[tableau[newPj][newPi]].suit==deck[tableau[newPk][newPm]].suit){
												if((deck[tableau[newPj][newPi]].val+1)==deck[tableau[newPk][newPm]].val){
									
													if((deck[tableau[newPj][newPi]].visible==true)&&(deck[tableau[newPk][newPm]].visible==true)){

														newPm++;
														tableau[newPk][newPm]=tableau[newPj][newPi];
														tableau[newPj][newPi]=999;
														found=true;
														UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
														if(enablemoving==true){
															
															if(newPi==0){
																tableauactor[newPj][imageindex].setVisible(true);
																tableauactor[newPj][imageindex].setX(tableaux[newPj]);
																tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
																tableauactor[newPj][imageindex].setZIndex(1);
															}
															
															wearemoving=true;
															int movex=tableaux[newPk];
															// Lands one overlap below the card it now follows.
															int movey=(int)deck[tableau[newPk][newPm-1]].actor[cardf][imageindex].getY()-overlap;
														
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
														}																					
													}
												}																							
											}
										}
									}
								}
							}
						
							// Pass two: any suit one rank higher.
							for(newPk=0;newPk<10;newPk++){								
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									if((tableau[newPk][newPm]!=999)&&(tableau[newPj][newPi]!=999)&&(found==false)){							
										if(deck[tableau[newPk][newPm]].visible==true){
											if(deck[tableau[newPj][newPi]].suit!=deck[tableau[newPk][newPm]].suit){
												if((deck[tableau[newPj][newPi]].val+1)==deck[tableau[newPk][newPm]].val){
									
													if((deck[tableau[newPj][newPi]].visible==true)&&(deck[tableau[newPk][newPm]].visible==true)){

														newPm++;
														tableau[newPk][newPm]=tableau[newPj][newPi];
														tableau[newPj][newPi]=999;
														found=true;
														UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
														if(enablemoving==true){
															
															if(newPi==0){
																tableauactor[newPj][imageindex].setVisible(true);
																tableauactor[newPj][imageindex].setX(tableaux[newPj]);
																tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
																tableauactor[newPj][imageindex].setZIndex(1);
															}
															
															wearemoving=true;
															int movex=tableaux[newPk];
															int movey=(int)deck[tableau[newPk][newPm-1]].actor[cardf][imageindex].getY()-overlap;
														
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
															deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
														}														
														
													}
												}																							
											}
										}
									}
								}
							}
						
							// Pass three: the first empty column, if any.
							for(newPk=0;newPk<10;newPk++){						
								if((newPk!=newPj)&&(found==false)){
									for(newPm=103;(tableau[newPk][newPm]==999)&&(newPm!=0);newPm--){
										
									}
									if((tableau[newPk][newPm]==999)&&(tableau[newPj][newPi]!=999)&&(found==false)){					
										tableau[newPk][newPm]=tableau[newPj][newPi];
										tableau[newPj][newPi]=999;
										found=true;	
										UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], false);
														
										if(enablemoving==true){
										
											if(newPi==0){
												tableauactor[newPj][imageindex].setVisible(true);
												tableauactor[newPj][imageindex].setX(tableaux[newPj]);
												tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
												tableauactor[newPj][imageindex].setZIndex(1);												
											}
														
											wearemoving=true;
											int movex=tableaux[newPk];
											// An empty column has no card to follow, so the card
											// lands at the column's top.
											int movey=tableauy;
														
											deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
											deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(movex,movey, cardtime));
										}
									}
								}		
							}
						}					
					}
				}
			}			
		}
		
	}

    /**
     * Handles taps on a face-up card that has cards below it. When that card and everything below
     * it form one suit in descending order, the whole run moves to a column ending one rank higher
     * in the same suit, else in another suit, else to an empty column; a tap on a card that does
     * not start such a run is discarded. At most one run moves per call.
     */
    public void CheckMultiple()
    {
        boolean moving =false;
        for (newPj=0; newPj<10; newPj++)
        {
            // moving stops the scan of the remaining columns once a run has moved.
            if (!moving)
            {
                // go through all piles, find the lowest visible card
                found = false;
                newPi=0;
                // Skips the face-down cards to the first face-up card of the column, or to the
                // end.
                while (!found)
                {
                    if (tableau[newPj][newPi] == 999)
                    {
                        found = true;
                    }
                    else
                    {
                        if (deck[tableau[newPj][newPi]].visible)
                        {
                            found = true;
                        }
                    }
                    if (!found) newPi++;
                }
                if (tableau[newPj][newPi] != 999)
                {
                    if (deck[tableau[newPj][newPi]].visible)
                    {
                        found = false;
                        while (!found)
                        {
                            if (tableau[newPj][newPi] == 999)
                            {
                                found = true;
                            }
                            else
                            {
                                // check if sequence, if not, will force single card to move
                                // check lowest visible card in this pile
                                if (deck[tableau[newPj][newPi]].visible)
                                {
                                    // Bottom cards have nothing below them and are left to
                                    // CheckTableauUp.
                                    if (tableau[newPj][newPi + 1] != 999)
                                    {
                                        // check remaining cards in this pile
                                        boolean allsequence=true;
                                        int seqpos = newPi;
                                        while (tableau[newPj][seqpos + 1] != 999)
                                        {
                                            // Suit is compared against the tapped card and rank
                                            // pairwise down the run, so 9-8-7 of one suit passes
                                            // and 9-8-6 fails.
                                            if (deck[tableau[newPj][newPi]].suit != deck[tableau[newPj][seqpos + 1]].suit)
                                                allsequence=false;
                                            if (deck[tableau[newPj][seqpos]].val != deck[tableau[newPj][seqpos + 1]].val + 1)
                                                allsequence=false;
                                            seqpos++;
                                        }
                                        // Clearing a tap on a non-run card here keeps later checks
                                        // from acting on it.
                                        if (deck[tableau[newPj][newPi]].touchu && deck[tableau[newPj][newPi]].touchd)
                                        {
                                            if (allsequence==false)
                                            {
                                                // card tapped but what follows is not a suited sequence
                                                // remove the tap
                                                deck[tableau[newPj][newPi]].touchu = false;
                                                deck[tableau[newPj][newPi]].touchd = false;
                                            }
                                        }
                                        //  check if match to touch
                                        if (deck[tableau[newPj][newPi]].touchu && deck[tableau[newPj][newPi]].touchd)
                                        {
                                            deck[tableau[newPj][newPi]].touchu = false;
                                            deck[tableau[newPj][newPi]].touchd = false;
                                            found = true;
                                            // try to match to each other pile
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if (!moving && newPk != newPj)
                                                {
                                                    // Finds the target column's last card; an empty
                                                    // column leaves newPm at 0 with a 999 there.
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    if (newPm != 0) newPm--;
                                                    if (tableau[newPk][newPm] != 999)
                                                    {
                                                        // different piles
                                                        if ((tableau[newPj][newPi] != 999) && (deck[tableau[newPk][newPm]].suit == deck[tableau[newPj][newPi]].suit))
                                                        {
                                                            // last card and first card of new allowable sequence stay same suit
                                                            if ((deck[tableau[newPk][newPm]].val == deck[tableau[newPj][newPi]].val + 1))
                                                            {
                                                                // make sure the sequence values match
                                                                if ((deck[tableau[newPk][newPm]].visible)
                                                                        && (deck[tableau[newPj][newPi]].visible))
                                                                {
                                                                    // Recorded before the arrays change: the source
                                                                    // distance is measured to the tapped card, the
                                                                    // destination to the end of the target column.
                                                                    UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                                    newPm++;
                                                                    // heightpos is the first slot the run fills, one
                                                                    // past the target's old last card.
                                                                    int heightpos = newPm ;
                                                                    while (tableau[newPj][newPi]!=999)
                                                                    {
                                                                        tableau[newPk][newPm] = tableau[newPj][newPi];
                                                                        // fix table values
                                                                        tableau[newPj][newPi] = 999;
                                                                        if (enablemoving)
                                                                        {
                                                                            if (newPi==0)
                                                                            {
                                                                                tableauactor[newPj][imageindex].setVisible(true);
                                                                                tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                                tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                                tableauactor[newPj][imageindex].setZIndex(1);
                                                                            }
                                                                            wearemoving = true;
                                                                            int tmpx = tableaux[newPk];
                                                                            int tmpy = (int)deck[tableau[newPk][heightpos-1]].actor[cardf][imageindex].getY();
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                            // Each moved card lands one more overlap below the
                                                                            // card it follows: with that card at y 500 and
                                                                            // overlap 53, three moved cards go to 447, 394 and
                                                                            // 341.
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-overlap*(newPm-heightpos+1), cardtime));
                                                                        }
                                                                        newPm++;
                                                                        newPi++;
                                                                    }
                                                                    // Set even when nothing is animated, so the other
                                                                    // target passes and columns are skipped.
                                                                    moving = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if ((!moving) && (newPk != newPj))
                                                {
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    if (newPm != 0) newPm--;
                                                    if (tableau[newPk][newPm] != 999)
                                                    {
                                                        // different piles
                                                        if ((tableau[newPj][newPi] != 999) && (deck[tableau[newPk][newPm]].suit != deck[tableau[newPj][newPi]].suit))
                                                        {
                                                            // last card and first card of new allowable sequence are different suits
                                                            if (deck[tableau[newPk][newPm]].val == deck[tableau[newPj][newPi]].val + 1)
                                                            {
                                                                // make sure the sequence values match
                                                                if ((deck[tableau[newPk][newPm]].visible)
                                                                        && (deck[tableau[newPj][newPi]
                                                                        ].visible))
                                                                {
                                                                    UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                                    newPm++;
                                                                    int heightpos = newPm ;
                                                                    while (tableau[newPj][newPi]!=999)
                                                                    {
                                                                        tableau[newPk][newPm] = tableau[newPj][newPi];
                                                                        // fix table values
                                                                        tableau[newPj][newPi] = 999;
                                                                        if (enablemoving)
                                                                        {
                                                                            if (newPi==0)
                                                                            {
                                                                                tableauactor[newPj][imageindex].setVisible(true);
                                                                                tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                                tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                                tableauactor[newPj][imageindex].setZIndex(1);
                                                                            }
                                                                            wearemoving = true;
                                                                            int tmpx = tableaux[newPk];
                                                                            int tmpy = (int)deck[tableau[newPk][heightpos-1]].actor[cardf][imageindex].getY();
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                            deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-overlap*(newPm-heightpos+1), cardtime));
                                                                        }
                                                                        newPm++;
                                                                        newPi++;
                                                                    }
                                                                    moving = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            for (newPk = 0; newPk < 10; newPk++)
                                            {
                                                // find last card in the target pile
                                                if ((!moving) && (newPk != newPj))
                                                {
                                                    newPm = 0;
                                                    while (tableau[newPk][newPm] != 999) newPm++;
                                                    if (newPm != 0) newPm--;
                                                    // Empty target: heightpos is 0 and the run is placed
                                                    // from tableauy downward.
                                                    if (tableau[newPk][newPm] == 999)
                                                    {
                                                        // empty target pile
                                                        UndoAndTime('T', newPj, 'T', newPk, tableau[newPj][newPi], false);
                                                        int heightpos = newPm ;
                                                        while (tableau[newPj][newPi]!=999)
                                                        {
                                                            tableau[newPk][newPm] = tableau[newPj][newPi];
                                                            // fix table values
                                                            tableau[newPj][newPi] = 999;
                                                            if (enablemoving)
                                                            {
                                                                if (newPi==0)
                                                                {
                                                                    tableauactor[newPj][imageindex].setVisible(true);
                                                                    tableauactor[newPj][imageindex].setX(tableaux[newPj]);
                                                                    tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
                                                                    tableauactor[newPj][imageindex].setZIndex(1);
                                                                }
                                                                wearemoving = true;
                                                                int tmpx = tableaux[newPk];
                                                                int tmpy = tableauy;
                                                                deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPm);
                                                                // Offsets start at 0 here, so the first card sits at
                                                                // the column top and each next one an overlap lower.
                                                                deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(tmpx, tmpy-overlap*(newPm-heightpos), cardtime));
                                                            }
                                                            newPm++;
                                                            newPi++;
                                                        }
                                                        moving = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            newPi++;
                        }
                    }
                }
            }
        }
    }

    /**
     * One frame: polls undo, panels and menu, handles drags and taps, removes finished runs,
     * deals, redraws cards, draws the stage and updates the clock. Most checks wait while
     * wearemoving or wearedragged is set, so the arrays change only on idle frames.
     */
    public void DrawTable()
    {
        // Runs once, on the first frame the banner height is known, so the portrait layout can
        // reserve room for it.
        if ((bheight==0) && (lang.bannerheight !=0))
        {
            CalcTableLayout();
            bheight = convertBannerHeight();
        }

        // Undo is skipped while a panel is open or a card moves.
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup))
        {
            CheckUndo();

        }

        // Drawn even during animations so the background panel can respond while cards are still
        // moving.
        if ((bsettingsup) ) DrawBSettings();

        if (settingsup && (!wearemoving)) DrawSettings();
        if (leaderup && (!wearemoving)) DrawLeader();
        // First-run menu: drawn and polled every frame until CheckIMenu sets loadsavedgame.
        if (!loadsavedgame) DrawInitMenu();

        if (!wearemoving) DrawMenu();

        if ((!wearemoving) && (!wearedragged)) CheckSettingsUp();
        if ((!wearemoving) && (!wearedragged)) CheckBSettingsUp();
        if (!loadsavedgame) CheckIMenu();
        if ((!wearemoving) && (!wearedragged)) CheckLeader();
        // Runs during drags too, since it is what moves the dragged card.
        if (!wearemoving) CheckDragged();
        if (touchcolor) DoCardColor();

        // Tap handling is skipped during drags, so a press that became a drag is not also taken as
        // a tap.
        if (allowtap)
        {
            if ((!wearemoving) && (!wearedragged)) CheckTableauUp();
            if ((!wearemoving) && (!wearedragged)) CheckMultiple();
        }
        else
        {
            CheckFlipNoTap();
            ClearTap();
        }
        // Layout changes from CalcTableLayout take effect here, before the Draw methods pick
        // actors by imageindex.
        imageindex = newimageindex;
        // check if solved

        if ((!wearemoving) && (!wearedragged)) CheckComplete();
        // Hides every card actor so the Draw calls below show only cards in their current slots,
        // style and layout; both happen before the stage draws, so nothing flickers.
        if ((!wearemoving) && (!wearedragged)) SetAllInvisible();
        // deal a new game of cards
        if ((!wearemoving) && (newgame))
        {
            // Waits for the shuffle sweep to finish, so cards do not jump mid-flight.
            NewPile();
            DealTable();
        }
        //  draw cards on table
        DoBackground();
        ShowTimer();

        // Placement is skipped during animations, leaving Actions.moveTo in control of moving
        // actors.
        if ((!wearemoving) && (!wearedragged))
        {
            DrawTableau();
            DrawComplete();
        }
        // Runs after the columns are drawn, so the deal animation starts from the positions just
        // set.
        if ((!wearemoving) && (!wearedragged)) CheckDeal();

        // draw cards moved to waste
        DrawWaste();
        // Recomputes wearemoving from the actors' pending actions after this frame's moves were
        // started.
        if (!wearedragged) CheckMoving();
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup)) CheckShuffle();
        if ((!wearemoving) && (!wearedragged) && (!settingsup) && (!bsettingsup)) CheckMenu();
        // solved is from the previous frame's CheckSolved, which runs below.
        if (solved && (!hidewinner)) winner.showme(this.gameStage);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // render the stage
        gameStage.act(Gdx.graphics.getDeltaTime());
        gameStage.draw();
        batch.begin();

        batch.end();
        // Sets solved for the next frame, after the stage has acted and drawn.
        CheckSolved();
        // Shrinks overlap for the next frame when a column has grown too long.
        if ((!wearemoving) && (!wearedragged)) CalcOverlap();
        DoTimer();
        // Back was pressed and no open panel consumed it this frame.
        if (lang.backbutton) Gdx.app.exit();
    }

    /**
     * With taps off, a tap on a face-down bottom card's back still flips it and records an 'O'
     * undo entry. The backward scan for the last card starts at slot 51.
     */
    public void CheckFlipNoTap()
    {
        for (newPj=0; newPj<10; newPj++)
        {
            newPi =51 ;
            while ((tableau[newPj][newPi] == 999) && (newPi!=0)) newPi--;
            // bottom card
            if (tableau[newPj][newPi] != 999)
            {
                if (deck[tableau[newPj][newPi]].btouchu && deck[tableau[newPj][newPi]].btouchd)
                {
                    if (deck[tableau[newPj][newPi]].visible == false)
                    {
                        deck[tableau[newPj][newPi]].btouchu = false;
                        deck[tableau[newPj][newPi]].btouchd = false;
                        deck[tableau[newPj][newPi]].visible = true;
                        UndoAndTime('O', newPj, 'O', 0, tableau[newPj][newPi], false);
                    }
                }
            }
        }
    }

    /**
     * True when every column is empty or holds a single face-up card; CheckDeal and DoCardColor
     * then stop treating empty columns and face-down cards as blocking a deal.
     */
    public boolean CheckCompleteShort()
    {
        boolean gamesolved = true;
        int k=0;
        while (k<10)
        {
            if (tableau[k][0]!=999)
            {
                if (tableau[k][1]!=999) gamesolved = false;
            }
            if (tableau[k][0]!=999)
            {
                if (tableau[k][1]==999)
                {
                    if (deck[tableau[k][0]].visible == false) gamesolved=false;
                }
            }

            k++;
        }
        return gamesolved;
    }

	
	/**
	 * Finds columns ending in a king-to-ace run of one suit, all face up, moves the 13 cards into
	 * the next complete row, animates them to their slot, and clears the undo history, since those
	 * cards leave play.
	 */
	public void CheckComplete(){
		int i, n = 0, pos = 0, endpos = 0, count = 0, foundcount;
		
		for(i = 0; i < 10; i++){
			// Find the bottom card
			pos = 103;
			while(tableau[i][pos] == 999 && pos != 0) pos--;
			// The ace must be at slot 12 or later for 13 cards to fit; this also keeps the walk
			// below from starting above slot 0.
			if(tableau[i][pos] == 999 || pos <= 11 || deck[tableau[i][pos]].val != 1) continue;
			
			count = 0;
			pos--;
			// Counts matching pairs upward from the ace. Example: two face-down cards then king to
			// ace in slots 2 to 14 gives 12 pairs, and the walk stops at slot 1 because that card
			// is face down.
			while((deck[tableau[i][pos]].val == deck[tableau[i][pos + 1]].val + 1) &&
					(deck[tableau[i][pos]].suit == deck[tableau[i][pos + 1]].suit) &&
					pos != 0 && deck[tableau[i][pos]].visible && deck[tableau[i][pos + 1]].visible){
				pos--;
				count++;
			}
			// First card of the run: slot 2 in the example above.
			endpos = pos + 1;
			// The loop above stops at index 0 without checking the pair at indices 0 and 1. This
			// adds that pair when a face-up king of the queen's suit sits at the top of the column.
			if(pos == 0 && deck[tableau[i][pos]].val == 13 && deck[tableau[i][pos]].visible){
				if(deck[tableau[i][pos + 1]].val == 12 && deck[tableau[i][pos + 1]].visible && deck[tableau[i][pos + 1]].suit == deck[tableau[i][pos]].suit) {
					count++;
				}
			}
			// Twelve pairs means thirteen cards, king to ace.
			if(count == 12){
				// Found a complete series.
				// King in the 0 position starts the series.
				if(pos == 0 && deck[tableau[i][pos]].visible && deck[tableau[i][pos]].val == 13 && deck[tableau[i][pos + 1]].val != 13){
					endpos = pos;
				}
				foundcount = 0;
				// Copies from the king down to the end of the column; foundcount stops at 14 so a
				// row cannot overflow.
				while(tableau[i][endpos] != 999 && foundcount < 14){
					complete[completed][foundcount] = tableau[i][endpos];
					tableau[i][endpos] = 999;
					if(enablemoving){
						// Show the empty tableau slot
						if(endpos == 0){
							tableauactor[i][imageindex].setVisible(true);
							tableauactor[i][imageindex].setX(tableaux[i]);
							tableauactor[i][imageindex].setY(tableauy + fixshade[imageindex]);
							tableauactor[i][imageindex].setZIndex(1);
						}
						// Move to finished position and make appear in front of any existing stacks     
						wearemoving = true;
						deck[complete[completed][foundcount]].actor[cardf][imageindex].setZIndex(highz);
						deck[complete[completed][foundcount]].actor[cardf][imageindex].addAction(Actions.moveTo(completex[completed], wastey, 0.5f));
					}
					foundcount++;
					endpos++;
				}
				complete[completed][13] = 999; // Mark it so we see the end
				completed++;  // Keep track of the number of finished complete stacks
				// Undo entries could refer to cards now in complete, so the whole history is
				// dropped.
				undoindex = 0;
				// Invalidate undo
				for(n = 0; n < maxundo; n++){
					myUndo[n].source = 'X';
				}
				
			} /* Done Calculating Completed Array */
		}
	}

	
	/**
	 * Shows the clock at the bottom right, inset a quarter of a menu button width, with live
	 * elapsed time while playing or the fixed solve time after a win; hides it otherwise.
	 */
	public void ShowTimer(){
		if(enabletimer || solved){
			timerlabel.setX(GetGameWidth() - timerlabel.getWidth() - MyGui.upactor.getWidth() * 0.25f);
			timerlabel.setY(MyGui.upactor.getWidth() * 0.5f);
			if(!solved) { timerlabel.setText(TimerToString(System.currentTimeMillis() - gametime)); }
			else { timerlabel.setText(TimerToString(solvetime)); }
			timerlabel.setVisible(true);
		}
		if(!enabletimer && !solved) {
			timerlabel.setVisible(false);
		}
	}

	/**
	 * Formats milliseconds as h:mm:ss, or mm:ss under an hour. Example: 3725000 ms is 3725 s,
	 * giving "1:" and 125 s, then "02:" and 5 s, then "05", so "1:02:05"; 45000 gives "00:45" and
	 * 0 gives "00:00".
	 */
	public String TimerToString(long msecond){
		msecond = msecond / 1000;
		double myt;
		String timestart = "";
		if(msecond > 3599){
			// We will have several digits
			myt = msecond / 60 / 60;        
			timestart = (int)Math.floor(myt) + ":";
			msecond -= (long)(Math.floor(myt) * 60.0 * 60.0);
		} 
		// The "0" pad applies while less than ten minutes remain, so 600 s and up print two minute
		// digits unpadded.
		if(msecond > 59){
			if(msecond < 600) timestart += "0";
			myt = (msecond / 60);
			timestart += (int)Math.floor(myt) + ":";
			msecond -= (long)(Math.floor(myt) * 60.0);
		} else {
			timestart += "00:";
		}
		if(msecond > 9){
			timestart += msecond;
		} else if (msecond > 0){
			timestart = timestart + "0" + msecond;
		} else {
			timestart = timestart + "00";
		}
		return timestart;
	}

	/**
	 * Counts seconds for the interstitial delay, wrapping after an hour; it ticks at most once per
	 * frame, so a long frame still adds only one.
	 */
	public void DoTimer(){
		if(System.currentTimeMillis() - mytimer > 1000){
			seconds++;
			if(seconds > 3600){
				seconds = 1;
			}       
			mytimer = System.currentTimeMillis();
		}
	}

	
	
	// Debug Table printout to console
	public void debugtableau(){
		// Debug aid: prints each column's last card with its face actor's z index.
		for (int i = 0; i < 10; i++){
			int n = 0; 
			while(tableau[i][n] != 999) n++;
			if(n != 0) n--;
			if(tableau[i][n] != 999) System.out.print(deck[tableau[i][n]].actor[cardf][imageindex].getZIndex() + " " + deck[tableau[i][n]].cardfilename);
			System.out.print(" - ");
		}
		System.out.println("");
	}

	
	/**
	 * Closes the first-run menu on a tap outside it or the back key: hides its rows, sets
	 * loadsavedgame so DrawTable stops showing it, saves options, and clears every card and
	 * settings-button tap so the closing tap does not act on the table.
	 */
	public void CheckIMenu(){
		W = (int)GetGameWidth();
		H = (int)GetGameHeight();
		showsettingsx = W / 2 - ((int)myISettings[0].actor[0].getWidth()) / 2;
		showsettingsy = (H / 2) - (settingsih / 2);
		// The same rectangle DrawInitMenu uses, computed from the panel width and settingsih.
		if(Gdx.input.justTouched() || lang.backbutton){
			Vector2 touchpos = gameStage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
			if(((int)touchpos.x < showsettingsx || (int)touchpos.x > (showsettingsx + (int)myISettings[0].actor[0].getWidth()) || 
					(int)touchpos.y < showsettingsy || (int)touchpos.y > (showsettingsy + settingsih)) || lang.backbutton){
				// Remove all settings actors and settings and go back.
				lang.backbutton = false;
				for (int i = 0; i < numisettings; i++) {
					if(myISettings[i].type == 'C' || myISettings[i].type == 'H' || myISettings[i].type == 'P') {
						myISettings[i].label.setVisible(false);
					}
					myISettings[i].actor[0].setVisible(false);
					if(myISettings[i].type == 'C') myISettings[i].actor[1].setVisible(false);
				}
				// From here on DrawTable stops calling DrawInitMenu and CheckIMenu.
				loadsavedgame = true;
				FlushPreferences();
				for(int n = 0; n < 104; n++){ // Clear all touches before leaving.
					deck[n].touchu = false;
					deck[n].touchd = false;
					deck[n].btouchu = false;
					deck[n].btouchd = false;
				}
				MyGui.setd = MyGui.setu = false;
			}
		}
	}

	
	/**
	 * Folds or unfolds the menu after a completed tap on the down or up arrow: the four buttons
	 * slide by guix over 0.25 s.
	 */
	public void CheckMenu(){
		if(menuup){
			if(MyGui.downd && MyGui.downu){
				MyGui.downd = MyGui.downu = false;
				menuup = false;
				if(enablesound)
				menusound.play();
				// Raising wearemoving holds back game logic until CheckMoving sees the slide has
				// ended.
				wearemoving = true;
				MyGui.settingsactor.setVisible(true);
				MyGui.leaderactor.setVisible(true);
				MyGui.shuffleactor.setVisible(true);
				MyGui.undoactor.setVisible(true);
				MyGui.settingsactor.addAction(Actions.moveTo(MyGui.settingsactor.getX() - guix, MyGui.settingsactor.getY(), 0.25f));
				MyGui.leaderactor.addAction(Actions.moveTo(MyGui.leaderactor.getX() - guix, MyGui.leaderactor.getY(), 0.25f));
				MyGui.shuffleactor.addAction(Actions.moveTo(MyGui.shuffleactor.getX() - guix, MyGui.shuffleactor.getY(), 0.25f));
				MyGui.undoactor.addAction(Actions.moveTo(MyGui.undoactor.getX() - guix, MyGui.undoactor.getY(), 0.25f));
			}
		} else {
			if(MyGui.upd && MyGui.upu){
				MyGui.upd = MyGui.upu = false;
				menuup = true;
				if(enablesound)
				menusound.play();
				MyGui.settingsactor.setVisible(true);
				MyGui.leaderactor.setVisible(true);
				MyGui.shuffleactor.setVisible(true);
				MyGui.undoactor.setVisible(true);
				wearemoving = true;
				MyGui.settingsactor.addAction(Actions.moveTo(MyGui.settingsactor.getX() + guix, MyGui.settingsactor.getY(), 0.25f));
				MyGui.leaderactor.addAction(Actions.moveTo(MyGui.leaderactor.getX() + guix, MyGui.leaderactor.getY(), 0.25f));
				MyGui.shuffleactor.addAction(Actions.moveTo(MyGui.shuffleactor.getX() + guix, MyGui.shuffleactor.getY(), 0.25f));
				MyGui.undoactor.addAction(Actions.moveTo(MyGui.undoactor.getX() + guix, MyGui.undoactor.getY(), 0.25f));
			}
		}
		
	}

	
	/**
	 * Shows the down arrow and the four buttons while the menu is out, and only the up arrow when
	 * it is folded.
	 */
	public void DrawMenu(){
		if(menuup){
			MyGui.downactor.setVisible(true);
			MyGui.upactor.setVisible(false);
			MyGui.settingsactor.setVisible(true);
			MyGui.leaderactor.setVisible(true);
			MyGui.shuffleactor.setVisible(true);
			MyGui.undoactor.setVisible(true);
		} else {
			MyGui.upactor.setVisible(true);
			MyGui.downactor.setVisible(false);
		}
	}

	
	// Main menu with game options
	public void DrawInitMenu(){
		// Draws the first-run menu centred, stacking rows upward, and applies completed checkbox
		// taps: sound, the three suit radios and large cards, which also updates both other
		// panels' large-card rows.
		W = (int)GetGameWidth();
		H = (int)GetGameHeight();
		showsettingsx = W / 2 - ((int)myISettings[0].actor[0].getWidth()) / 2;
		showsettingsy = (H / 2) - (settingsih / 2);
		for (int i = 0; i < numisettings; i++) {
			if(myISettings[i].type == 'T' || myISettings[i].type == 'B') {
				myISettings[i].actor[0].setX(showsettingsx);
				myISettings[i].actor[0].setY(showsettingsy);
				myISettings[i].actor[0].setVisible(true);
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			if(myISettings[i].type == 'H'){
				myISettings[i].actor[0].setX(showsettingsx);
				myISettings[i].actor[0].setY(showsettingsy);
				myISettings[i].actor[0].setVisible(true);
				myISettings[i].label.setX(showsettingsx + settingsx);
				myISettings[i].label.setY(showsettingsy + settingsy);
				myISettings[i].label.setVisible(true);
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			if(myISettings[i].type == 'C') {
				// Update Checkbox
				if(myISettings[i].touchu && myISettings[i].touchd) {
					myISettings[i].touchu = myISettings[i].touchd = false;
					if(!myISettings[i].value) {
						myISettings[i].value = true; 
					}
					else {
						// A ticked box is unticked on tap unless its name contains "deal"; an
						// unticked box is always ticked.
						if(!myISettings[i].name.contains("deal")) myISettings[i].value = false;
					}
					// Card suit options
					if(myISettings[i].name.equals("suit1")){
						if(myISettings[i].value && !suit1) suitchanged = true;
						if(myISettings[i].value){
							suit1 = true;
							suit2 = false;
							suit3 = false;
							ChangeSuit();
							// Find and change suit2 and suit3
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit2") || myISettings[n].name.equals("suit3"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					
					if(myISettings[i].name.equals("suit2")){
						if(myISettings[i].value && !suit2) suitchanged = true;
						if(myISettings[i].value){
							suit1 = false;
							suit2 = true;
							suit3 = false;
							ChangeSuit();
							// Find and change suit1 and suit3
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit1") || myISettings[n].name.equals("suit3"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					if(myISettings[i].name.equals("suit3")){
						if(myISettings[i].value && !suit3) suitchanged = true;
						if(myISettings[i].value){
							suit1 = false;
							suit2 = false;
							suit3 = true;
							ChangeSuit();
							// Find and change suit1 and suit2
							for(int n = 0; n < numisettings; n++){
								if(myISettings[n].type == 'C' && (myISettings[n].name.equals("suit1") || myISettings[n].name.equals("suit2"))){
									myISettings[n].value = false;
								}
							}
						}
					} 
					// Copies the choice to the settings and background panels, then rebuilds the
					// face actors and layout.
					if(myISettings[i].name.equals("largecards")) {
						largecards = myISettings[i].value;
						mySettings[largesindex].value = largecards;
						myBSettings[largebindex].value = largecards;
						changeLargeCards();
						CalcTableLayout();
					}
					if(myISettings[i].name.equals("enablesound")) {
						enablesound = myISettings[i].value;
					}
				}
				myISettings[i].label.setX(showsettingsx + settingsx + settingsi);
				myISettings[i].label.setY(showsettingsy + settingsy);
				myISettings[i].label.setVisible(true);
				if(!myISettings[i].value){
					myISettings[i].actor[1].setVisible(false);
					myISettings[i].actor[0].setX(showsettingsx);
					myISettings[i].actor[0].setY(showsettingsy);
					myISettings[i].actor[0].setVisible(true);
				} else {
					myISettings[i].actor[0].setVisible(false);
					myISettings[i].actor[1].setX(showsettingsx);
					myISettings[i].actor[1].setY(showsettingsy);
					myISettings[i].actor[1].setVisible(true);
				}
				showsettingsy += ((int)myISettings[i].actor[0].getHeight());
			}
			
		} // End for each menu item
	}

	
	/**
	 * Shows the background chosen by the five flags, in the current layout, and hides every other
	 * background and picture actor.
	 */
	public void DoBackground(){
		if(backcolor1){
			backgroundc1[imageindex].setZIndex(0);
			if(imageindex == 0){
				backgroundc1[0].setVisible(true);
				backgroundc1[1].setVisible(false);
			} else {
				backgroundc1[1].setVisible(true);
				backgroundc1[0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[1][0].setVisible(false); imagesa[2][0].setVisible(false);
			imagesa[0][1].setVisible(false); imagesa[1][1].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}
		if(backcolor2){
			backgroundc2[imageindex].setVisible(true);
			backgroundc2[imageindex].setZIndex(0);
			if(imageindex == 0){
				backgroundc2[1].setVisible(false);
			} else {
				backgroundc2[0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[1][0].setVisible(false); imagesa[2][0].setVisible(false);
			imagesa[0][1].setVisible(false); imagesa[1][1].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
		}
		if(backimage1){
			imagesa[0][imageindex].setVisible(true);
			imagesa[0][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[0][1].setVisible(false);
			} else {
				imagesa[0][0].setVisible(false);
			}
			imagesa[1][0].setVisible(false); imagesa[1][1].setVisible(false);
			imagesa[2][0].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}
		if(backimage2){
			imagesa[1][imageindex].setVisible(true);
			imagesa[1][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[1][1].setVisible(false);
			} else {
				imagesa[1][0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[0][1].setVisible(false);
			imagesa[2][0].setVisible(false); imagesa[2][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}			
		if(backimage3){
			imagesa[2][imageindex].setVisible(true);
			imagesa[2][imageindex].setZIndex(0);
			if(imageindex == 0){
				imagesa[2][1].setVisible(false);
			} else {
				imagesa[2][0].setVisible(false);
			}
			imagesa[0][0].setVisible(false); imagesa[0][1].setVisible(false);
			imagesa[1][0].setVisible(false); imagesa[1][1].setVisible(false);
			backgroundc1[0].setVisible(false); backgroundc1[1].setVisible(false);
			backgroundc2[0].setVisible(false); backgroundc2[1].setVisible(false);
		}			
	}

    //Change color of tapped cards.
    public void DoCardColor() {
        // Tints cards from their touch state. While the top waste card's back is held but a deal
        // is blocked, empty column placeholders turn black and face-down bottom cards grey.
        // Pressed faces, and a dragged card still within 2 units of its start, turn light grey;
        // other faces reset to white.
        boolean mydim = false;
        int i, cindex = 0;
        int j, k, n;
        int z = 0;

        // Finds the last waste card; 9999 stands for an empty waste, matching no card.
        while (waste[z] != 999) {
            z++;
        }

        if (z != 0) {
            z--;
            cindex = waste[z];
        } else {
            cindex = 9999;
        }

        for (j = 0; j < 104; j++) {
            // A back held down but not released means the player is pressing the deal pile now.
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

            // Without dimming this frame, placeholders and bottom backs are reset to white.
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

            // Held but not released: the card is under the finger.
            if (deck[j].touchd && !deck[j].touchu && !wearedragged) {
                deck[j].actor[cardf][imageindex].setColor(0.85f, 0.85f, 0.85f, 1);
            } else if (wearedragged && (int) Math.abs(deck[j].actor[cardf][imageindex].getX() - deck[j].ox) < 2 && (int) Math.abs(deck[j].actor[cardf][imageindex].getY() - deck[j].oy) < 2) {
                deck[j].actor[cardf][imageindex].setColor(0.85f, 0.85f, 0.85f, 1);
            } else {
                deck[j].actor[cardf][imageindex].setColor(1, 1, 1, 1);
            }
        }

        // Completed runs' top cards are kept white.
        for (n = 0; n < 8; n++) {
            if (complete[n][0] != 999 && complete[n][12] != 999) {
                deck[complete[n][12]].actor[cardf][imageindex].setColor(1, 1, 1, 1);
            }
        }
    }

    //  remove tap events.
    public void ClearTap() {
        // With taps off, completed taps are dropped each frame unless the card is being dragged.
        if (!wearedragged) {
            for (int i = 0; i < 104; i++) {
                if (deck[i].touchd && deck[i].touchu && !deck[i].drag) {
                    deck[i].touchd = false;
                    deck[i].touchu = false;
                }
            }
        }
    }

    //  Work out card move time and record the move for undo.
    public void UndoAndTime(char source, int sindex, char dest, int dindex, int cardid, boolean fast) {
        // Chooses cardtime from the move's length and records the move in myUndo, except for 'I'
        // (snap back), which only sets the time. Distances in card widths: below 2 gives 0.15 s,
        // below 4 gives 0.25 s, otherwise 0.35 s; fast forces 0.15 s, and a snap back under 2
        // units sideways gives 0.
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
            // Sums the steps of the cards before cardid, or of the whole column when cardid has
            // already left it, so the estimate works whether called before or after the arrays
            // change.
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

        // 'I' measures from the drag start (ox, oy) to where the card is now.
        if (source == 'I') {
            sx = deck[cardid].ox;
            sy = deck[cardid].oy;
            tx = (int) deck[cardid].actor[cardf][imageindex].getX();
            ty = (int) deck[cardid].actor[cardf][imageindex].getY();
            if (Math.abs(sx - tx) < 2) {
                isnull = true;
            }
        }

        double dist = Math.sqrt(Math.abs(((tx - sx) * (tx - sx) + (ty - sy) * (ty - sy))));
        // Example: a 500-unit move with cardX 168 is 2.98 card widths, so cardtime is 0.25 s.
        float tm = (float) (int) dist / cardX[imageindex];
        cardtime = 0.35f;
        if (tm < 4f) {
            cardtime = 0.25f;
        }
        if (tm < 2f) {
            cardtime = 0.15f;
        }

        if (source != 'I') {
            // Full history: every entry shifts down one place, the oldest drops off, and the new
            // move goes in the last slot while undoindex stays at maxundo.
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

        // Applied after recording, so the entry keeps the distance-based time.
        if (fast) {
            cardtime = 0.15f;
        }

        // A snap back with no sideways distance plays instantly.
        if (isnull) {
            cardtime = 0;
        }
    }

    //  Handle Drag-n-Drop
    public void CheckDragged() {
        // Runs the drag of one card and the cards below it. A face-up card may start a drag only
        // if it is not in a complete run and the cards below it are one suit descending; it then
        // follows dragx and dragy each frame. When the finger lifts, CheckDragTableau tries to
        // drop it; otherwise the cards slide back, and a lift within 4 units of the start is
        // turned into a tap.
        int i, j, k, n, off;
        long curtime = System.currentTimeMillis();
        int top = 0;
        boolean valid;

        for (n = 0; n < 104; n++) {
            // Another card is being dragged: this card's drag and touch state is wiped.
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

            // dtime is the card's drag start; a drag begins only more than 10 ms after it.
            long deltime = curtime - deck[n].dtime;

            //  clear drag state of tapped cards when no drag is in progress
            if (!wearedragged) {
                // A tap that finished with no drag running leaves no drag state behind.
                if (deck[n].drag) {
                    if (deck[n].touchd && deck[n].touchu) {
                        deck[n].drag = false;
                        deck[n].ox = 0;
                        deck[n].oy = 0;
                        deck[n].dtime = 0;
                    }
                }
            }
            // Starts valid; the two scans below can only clear it.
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
                // Every card from this one down must be the same suit and exactly one rank lower
                // than the card above, as in CheckMultiple.
                for (k = 0; tableau[j][k] != 999; k++) {
                    if (tableau[j][k] == n) {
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
                    // Marks this card as the one dragged, so other cards' drag state is wiped on
                    // later frames.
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

                    // Cards below the dragged one follow it, starting at the next slot.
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

                    // dragx of 0 means no new horizontal input this frame; it is reset after use
                    // below.
                    if (deck[n].dragx != 0) {
                        if (fingercenter) {
                            off = (int) deck[n].actor[cardf][imageindex].getX() - cardX[imageindex] / 2;
                            deck[n].actor[cardf][imageindex].setX(deck[n].dragx + off);
                            deck[n].actor[cardf][imageindex].setZIndex(highz);
                            k = 0;
                        } else {
                            // First frame: remember the reference and move nothing, so k = 1 keeps
                            // the followers' x as well.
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
                        // Followers take the same x as the dragged card and z above it in slot
                        // order.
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

                        // Followers hang newPm overlaps below the dragged card, keeping the column
                        // spacing while dragged.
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
                    // Finger up: the drag ends and the card's bounds are tested against each
                    // possible target.
                    dragcard = 99;
                    wearedragged = false;
                    deck[n].drag = false;
                    deck[n].dragx = 0;
                    deck[n].dragy = 0;
                    deck[n].dtime = 0;
                    deck[n].touchd = false;
                    deck[n].touchu = false;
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
                    // Only column cards can be dropped; CheckDragTableau sets matchfound when the
                    // drop is accepted.
                    if (done) {
                        //  check where the dragged cards were dropped
                        CheckDragTableau(newPi, newPj);
                    } else {
                        //  redraw tableau.
                        DrawTableau();
                    }

                    int ox, oy;
                    // Distance from the drag start, kept to decide below whether this was really a
                    // tap.
                    if (!matchfound) {
                        ox = (int) Math.abs(deck[n].actor[cardf][imageindex].getX() - deck[n].ox);
                        oy = (int) Math.abs(deck[n].actor[cardf][imageindex].getY() - deck[n].oy);
                        // Only sets cardtime for the slide back; 'I' is not recorded in undo.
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

                        // Cards below the dragged one slide back too, one overlap apart under its
                        // start.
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
                        // Holds game logic until the slide back ends.
                        wearemoving = true;
                    } else {
                        // A successful drop is never turned into a tap.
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
                    dx = 0;
                    dy = 0;
                    // Moved less than 4 units both ways: treated as a tap, so a later idle frame's
                    // CheckTableauUp or CheckMultiple acts on it.
                    if (ox < 4 && oy < 4) {
                        deck[n].touchd = true;
                        deck[n].touchu = true;
                    }
                }
            }
        }
    }

	/**
	 * Ends any drag: clears the dragged card and the drag and touch state of all 104 cards.
	 */
	public void stopdrag() {
    	// plop down cards
    	dragcard = 99;
    	dx = 0;
    	dy = 0;
    	wearedragged = false;
    	for (int i=0;i<104;i++)
    	{
    		deck[i].ox = 0;
    		deck[i].oy = 0;
    		deck[i].dragx = 0;
    		deck[i].dragy = 0;
    		deck[i].drag = false;
    		deck[i].touchd = false;
    		deck[i].touchu = false;
    		deck[i].dtime = 0;
    	}
    }

    
    /**
     * Drops the card at column col, slot slot, and every card below it onto the first other column
     * whose empty placeholder or face-up last card overlaps srect; a non-empty target's last card
     * must be exactly one rank higher, in any suit. The move is recorded with fast timing and
     * animated at half cardtime.
     */
    public void CheckDragTableau(int col,int slot) {    	
		// Check whether the dragged cards can go onto another tableau
		newPj = col;
		newPi = slot;    					
		found = false;    					    					
    	// Columns are tried in order, and found stops the search after the first accepted drop.
    	for (newPk=0;newPk<10;newPk++)
    	{
    		if (newPk != newPj)
    		{
        		if (!found)
        		//Check for empty tableau 
        		{
          			// goto last card of evaluated tableau
        			for (newPm=103;newPm!=0;newPm--)
        			{
        				if (tableau[newPk][newPm] != 999)
        				{
        					break;
        				}    					
    				}    					
        			// newPm stops at 0 with a 999 there only when the column is empty.
        			if (tableau[newPk][newPm] == 999)
        			{
        				if (tableau[newPj][newPi] != 999)
            			{
            				if (!found)
            				{
            					drect.setX(tableauactor[newPk][imageindex].getX());
	            				drect.setY(tableauactor[newPk][imageindex].getY());
	            				// The card must overlap the empty column's placeholder.
	            				if (srect.overlaps(drect))
	                            {
	        						// CheckDragged clears matchfound before each drop, so only
	        						// the first accepted drop of a drag moves cards.
	        						if (!matchfound)
	        						{
	            						matchfound = true;
		            					tableau[newPk][newPm] = tableau[newPj][newPi];
		            					// Forced face up in its new column.
		            					deck[tableau[newPk][newPm]].visible = true;
		            					tableau[newPj][newPi] = 999;
		            					found = true;    		   
		            					// Recorded with fast set, so cardtime is 0.15 s and the
		            					// animations below take 0.075 s.
		            					UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], true);
												  
										// This relies on a 999 after the last card of the source
										// column. Every card from slot+1 down follows the dragged
										// one and keeps its order.
										if (tableau[newPj][newPi+1] != 999)
										{
				        					//top card?
				        					int toppm = newPm;
			            					// Cards below the dropped one follow in order into the
			            					// slots after it.
			            					newPm++;	        		    					
				    						// add following cards
				            				newPj = col;
											newPi = slot;
											newPi++;
				    			    		while (tableau[newPj][newPi] != 999)
				    			    		{
						    				    tableau[newPk][newPm] = tableau[newPj][newPi];
						    				    tableau[newPj][newPi] = 999;
						    			    	newPm++;
				    			    			newPi++;
				    			    		}
					    			    	newPm = toppm;
				    					}
				        				// Finish up
		            					stopdrag();
		        		        		if (enablemoving)
		        		        		{
		    			    				// When the dropped card came from slot 0 with nothing
		    			    				// below it, its old column is now empty and shows its
		    			    				// placeholder.
		    			    				if (newPi == 0)
		    			    				{
												tableauactor[newPj][imageindex].setVisible(true);	
		    			    					tableauactor[newPj][imageindex].setX(tableaux[newPj]);
		    			    					tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
		    			    					tableauactor[newPj][imageindex].setZIndex(1);
		    			    				}											
		    			    				wearemoving = true;
		    			    					
		    			    				float x,y;					    	
		    			    				x = tableaux[newPk];
		    			    				y = tableauy;
		    			    	
		    			    				deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
				    			    		// The dropped card goes to the top of the empty
				    			    		// column.
				    			    		deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y, cardtime/2.0f));
				    			    		        			    				
				    		    			// Followers land overlap * n below it, n counting from
				    		    			// 1.
				    		    			if (tableau[newPk][newPm+1] != 999)
				    		    			{
				    		    				newPm++;
												newPi = 1;
				    		    				while (tableau[newPk][newPm] != 999)
				    		    				{
				    		    					deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPi);
				    		    					deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y-(overlap*newPi), cardtime/2.0f));
				    		    					newPm++;
												  	newPi++;
				    		    				}
				    		    			}
		        		        		}
	        						}
	                            }
            				}
            			}
        			}
        			// Check stuff on tableaus
        			newPj = col;
        			newPi = slot;
        			// The value test: the target's last card and the dropped card must both exist.
        			if (tableau[newPk][newPm] != 999 && tableau[newPj][newPi] != 999)
        			{
        				// Check for movable tableau and open up new tableau
        				if (!found)
        				{
        					if (deck[tableau[newPk][newPm]].visible)
        					{
        						// Rank only, for example a 7 of any suit on an 8; suit is not
        						// compared.
        						if (deck[tableau[newPj][newPi]].val == deck[tableau[newPk][newPm]].val-1)
        						{
        							if (deck[tableau[newPj][newPi]].visible)
        							{
        								if (deck[tableau[newPk][newPm]].visible)
        								{
        									drect.setX(deck[tableau[newPk][newPm]].actor[cardf][imageindex].getX());
        									drect.setY(deck[tableau[newPk][newPm]].actor[cardf][imageindex].getY());
        									if (srect.overlaps(drect))
        									{
        										if (!matchfound)
        										{
        											matchfound = true;
        											newPm++;
        											tableau[newPk][newPm] = tableau[newPj][newPi];
        											tableau[newPj][newPi] = 999;
        											found = true;
        											UndoAndTime('T', newPj, 'T', newPk, tableau[newPk][newPm], true);

        											if (tableau[newPj][newPi+1] != 999)
        											{
        												//top card?
        												int toppm = newPm;
        												newPm++;
        												// add following cards
        												newPj = col;
        												newPi = slot;
        												newPi++;
        												while (tableau[newPj][newPi] != 999)
        												{
        													tableau[newPk][newPm] = tableau[newPj][newPi];
        													tableau[newPj][newPi] = 999;
        													newPm++;
        													newPi++;
        												}
        												newPm = toppm;
        											}

        											stopdrag();
        											if (enablemoving)
        											{
        												if (newPi == 0)
        												{
        													tableauactor[newPj][imageindex].setVisible(true);	
        													tableauactor[newPj][imageindex].setX(tableaux[newPj]);	
        													tableauactor[newPj][imageindex].setY(tableauy+fixshade[imageindex]);
        													tableauactor[newPj][imageindex].setZIndex(1);
        												}											
        												wearemoving = true;

        												float x,y;					    	
        												x = tableaux[newPk];

        												newPm--;
        												// Lands one overlap below the target's previous last
        												// card, read from that card's actor.
        												y = (int) deck[tableau[newPk][newPm]].actor[cardf][imageindex].getY() - overlap;
        												newPm++;

        												deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz);
        												deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y, cardtime/2.0f));

        												if (tableau[newPk][newPm+1] != 999)
        												{
        													newPm++;
        													newPi = 1;
        													while (tableau[newPk][newPm] != 999)
        													{
        														deck[tableau[newPk][newPm]].actor[cardf][imageindex].setZIndex(highz+newPi);
        														deck[tableau[newPk][newPm]].actor[cardf][imageindex].addAction(Actions.moveTo(x, y-(overlap*newPi), cardtime/2.0f));
        														newPm++;
        														newPi++;
        													}
        												}
        											}
        										}
        									}
        								}
        							}
        						}
        					}
        				}
        			}
    			}    				
    		}    				
    	}
    }

    
    /**
     * While dragging, lights the first column whose target rectangle overlaps the card and would
     * accept it. The target is the card just above the dragged one in its own column, the last
     * card of another column, or the placeholder of an empty column or of the card's own column
     * when it starts at slot 0. Matches are empty columns, the card's own column, or a last card
     * one rank higher; the glow sits at the column top.
     */
    public void CheckGlow(int card) {
    	
    	int go = 1;
    	int i = 0;
    	boolean match = false;
    	
		gsrect.setX(deck[card].actor[cardf][imageindex].getX());
		gsrect.setY(deck[card].actor[cardf][imageindex].getY());
		gsrect.setWidth(deck[card].actor[cardf][imageindex].getWidth());
		gsrect.setHeight(deck[card].actor[cardf][imageindex].getHeight());						
		
		for (int k=0;k<10;k++)
		{
			match = false;
			if (go == 0)
			{
				break;
			}			

			 	// find the dragged card or the end of this tableau
			 	i = 0;
        		// card is a deck index. i ends on card or on the first empty slot, then steps back to
        		// the card the drag would lie on.
        		while (tableau[k][i] != 999 && tableau[k][i] != card)
        		{
        			i++;
				}
    			// Step up by one
    			if (i != 0)
    			{
    				i--;
    			}		
				
    			// A column holding cards, not starting with the dragged card, tests against its
    			// card at i, face or back.
    			if (tableau[k][0] != 999 && tableau[k][0] != card)
    			{
	    			if (deck[tableau[k][i]].visible)
					{
						gdrect.setX(deck[tableau[k][i]].actor[cardf][imageindex].getX());
						gdrect.setY(deck[tableau[k][i]].actor[cardf][imageindex].getY());
						gdrect.setWidth(deck[tableau[k][i]].actor[cardf][imageindex].getWidth());
						gdrect.setHeight(deck[tableau[k][i]].actor[cardf][imageindex].getHeight());
					}
					else
					{
						gdrect.setX(deck[tableau[k][i]].bactor[cardb][imageindex].getX());
						gdrect.setY(deck[tableau[k][i]].bactor[cardb][imageindex].getY());
						gdrect.setWidth(deck[tableau[k][i]].bactor[cardb][imageindex].getWidth());
						gdrect.setHeight(deck[tableau[k][i]].bactor[cardb][imageindex].getHeight());
					}
    			}
    			else
    			{
					// Empty column, or the dragged card's own slot-0 column: test against the
					// placeholder.
					gdrect.setX(tableaux[k]);
					gdrect.setY(tableauy+fixshade[imageindex]);
					gdrect.setWidth(tableauactor[k][imageindex].getWidth());
					gdrect.setHeight(tableauactor[k][imageindex].getHeight());
    			}

				if (gsrect.overlaps(gdrect))
				{
					if (tableau[k][0] == 999)
					{
						match = true;
					}
					if (tableau[k][0] == card)
					{
						match = true;
					}
		 			if (tableau[k][0] != 999)
					{
		    			// opposite colour and one higher
		    			if (deck[tableau[k][i]].visible)
		    			{
			    			// Opposite colour and one rank higher matches; the test below also
			    			// matches one rank higher in any colour.
			    			if (deck[tableau[k][i]].isred != deck[card].isred && deck[tableau[k][i]].val == deck[card].val+1)
			    			{
			    				match = true;	    					
			    			}
		    			}
					}	
					if (tableau[k][i] != 999)
					{
						 // if matching next number	                				                				        					
						 if (deck[tableau[k][i]].val == deck[card].val+1)
						 {
							 // card below
							 match = true;
						 }
					 	 // Hovering over its own column matches too, so the glow marks where the
					 	 // card came from.
					 	 if (tableau[k][i+1] == card)
						 {
							 // In position
							 match = true;
						 }	
					}	       					
					if (match)
					{
						// go = 0 ends the column loop, so the leftmost matching column gets the
						// glow.
						glowactor[imageindex].setZIndex(1);
						glowactor[imageindex].setVisible(true);
						glowactor[imageindex].setX(tableaux[k]-glowx[imageindex]);
						glowactor[imageindex].setY(tableauy-glowy[imageindex]+fixshade[imageindex]);
						go = 0;
					}
				}	
    		
		}		
			
		// No match this frame: the glow is hidden.
		if (go == 1)
		{
			glowactor[imageindex].setVisible(false);
			}	
	}

	
	
	/**
	 * Sets wearemoving from pending actions on the face actors of the current style and layout and
	 * on the settings button, handles the interstitial request, clears dealnewgame, stops the deal
	 * sound and hides the glow once nothing moves, and drops arrow taps during movement.
	 */
	public void CheckMoving() {
		
		// Get moving status
		wearemoving = false;		
		for (newPi=0;newPi<104;newPi++)
		{
			if (deck[newPi].actor[cardf][imageindex].getActions().size != 0)
			{		
				wearemoving = true;
			}		
		}
		// The four menu buttons slide together with the same duration, so the settings button's
		// actions stand for all of them.
		if (MyGui.settingsactor.getActions().size!=0)
		{
			wearemoving = true;
		}
		
		// Kept to report a screen-name change when the request ends below.
		boolean wasdealad = dealad;
        if (!wearemoving && dealad)
        {
	        // Example: with a delay of 180 and seconds at 200, showmyad is raised and the count
	        // restarts; at 150 nothing happens yet.
	        if (seconds > lang.interstitialdelay)
	    	{
	    		seconds = 0;
			    showmyad = true;
			    dealad = false;
			    androidservices.setScreenName("InterStitial");
			}
	    }  
	    // Below 120 seconds the request is dropped without raising showmyad.
	    if (!wearemoving && dealad)
	    {
	    	if (seconds < 120)
	    	{	    	
			    dealad = false;
			    	
			}
	    }
	    if (wasdealad && !dealad)
	    {
	    	androidservices.setScreenName("Play");
	    }	    
    	    
		if (!wearemoving)
		{
			dealnewgame = false;
		}
		
		// Stop noize when stopped
		if (!wearemoving)
		{
			if (enablesound)
			{				
				multisound.stop();
			}
		}
		
		// -- Disable other controls when moving
		if (wearemoving)
		{
			// Arrow taps made while something moves are dropped rather than queued.
			MyGui.upd = false;
			MyGui.upu = false;
			MyGui.downd = false;
			MyGui.downu = false;
		}	
		
		// -- Stop glow when stopped
		if (!wearemoving)
		{
			glowactor[imageindex].setVisible(false);
		}
	}	

	
	/**
	 * Sets solved when all eight runs are finished or testwin is pending. On the first solved
	 * frame it fixes solvetime and inserts it into the leaderboard when it beats the slowest kept
	 * time or a slot is free; with sound on it starts the cheering loop once.
	 */
	public void CheckSolved() {
		
		// Set solved flag
		solved = false;
		if (completed == 8)
		{
			solved = true;
		}
		if (testwin)
		{
			testwin = false;
			solved = true;
		}
		if (solved)
		{
			// solvetime stays nonzero until DealTable, so the time is taken once per game.
			if (solvetime == 0)
			{
				androidservices.setScreenName("Game Won");
				
				solvetime = System.currentTimeMillis() - gametime;
				
				// leaderboard is kept fastest first, with 0 as a free slot, so the last slot holds the
				// slowest time kept.
				if (solvetime < leaderboard[top10-1] || leaderboard[top10-1] == 0)
				{
					InsertLeader();
				}	
			}
		}
		
		// -- Start playing cheers noise once and once only
		if (solved)
		{
			if (enablesound)
			{		
				if (!startcheers)
				{
					multisound.stop();
					startcheers = true;
					cheerssound.loop();
				}
			}
		}

    }

    

	/**
	 * Inserts solvetime before the first slower time or free slot, shifting later entries down and
	 * dropping the last, then saves all ten entries once per win. Example: [60000, 90000, 0, ...]
	 * with 75000 becomes [60000, 75000, 90000, 0, ...].
	 */
	public void InsertLeader() {
	    boolean done = false;
	    
    	for (int cnt=0;cnt<top10;cnt++)
		{
        	if (solvetime < leaderboard[cnt] || leaderboard[cnt] == 0)
        	{
	        	if (!done)
	        	{
	        		done = true;	        		
	        		// Shifts from the end so no entry is overwritten before it is copied.
	        		for (int c=top10-1;c>cnt;c--)
	        		{
	                	//move all over to make room for this one
	                	leaderboard[c] = leaderboard[c-1];
	        		}
	        		leaderboard[cnt] = solvetime;
	        	}                	
        	}
		}
    	
		// Save them all after completed test
		if (!savedleader)
		{
			// Written once per win; savedleader stops repeat writes until DealTable clears it.
			for (int k=0;k<top10;k++)
			{
				prefs.putLong("leader"+k, leaderboard[k]);
			}																			
			prefs.flush();
			savedleader = true;
		}
        
	}

	
	/**
	 * On a completed shuffle tap: requests a new deal and an interstitial check, hides the win
	 * animation and, with animation on, sweeps every column card and finished run to the waste.
	 * DrawTable deals once the sweep ends.
	 */
	public void CheckShuffle() {
		
		// Start a new deal when shuffle is pressed and released
		if (MyGui.shuffled && MyGui.shuffleu)
		{
		    // CheckMoving checks the interstitial delay when the table next goes idle.
		    dealad = true;
		    
		    if (!solved)
			{				    	
			    androidservices.setScreenName("Shuffle");			    
			}
		    else
		    {
		    	androidservices.setScreenName("Shuffle - Native : "+lang.shownative+" ("+lang.smallnative+")");
		    }	
			MyGui.shuffled = false;
			MyGui.shuffleu = false;				
			newgame = true;
			hidewinner = true;	
			// After a win, when lang reports a native item loaded with a nonzero width and
			// shownative set, seconds restarts, delaying the next showmyad.
			if (lang.nativeloaded)
			{
				if (lang.nativesizex != 0)
				{
					if (solved)
					{
						if (lang.shownative)
						{
							seconds = 0;
						}
					}
				}
			}
			winner.hideme(gameStage);
			
			// dealnewgame and wearemoving are raised so DrawTable waits for the sweep before
			// dealing.
			if (enablemoving)
    		{	    				
				if (enablesound)
				{				
					multisound.play();
	    		}
				dealnewgame = true;			
				wearemoving = true;
	    		
	    		for (int cnt=0;cnt<10;cnt++)
	    		{
	    			tableauactor[cnt][imageindex].setVisible(true);	
	    			tableauactor[cnt][imageindex].setX(tableaux[cnt]);	
	    			tableauactor[cnt][imageindex].setY(tableauy+fixshade[imageindex]);
	    			tableauactor[cnt][imageindex].setZIndex(1);
	    		}	
	    		// Face-up cards fly as faces and face-down cards as backs, 0.45 s to the waste
	    		// corner.
	    		for (int cnt=0;cnt<10;cnt++)
	    		{
	    			for (int cntt=0;;cntt++)
	    			{
	    				if (tableau[cnt][cntt] == 999)
	    				{
	    					break;
	    				}
	    				if (deck[tableau[cnt][cntt]].visible)	
	    				{
	    					deck[tableau[cnt][cntt]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}	    					
	    				else
	    				{
	    					deck[tableau[cnt][cntt]].bactor[cardb][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}
	    			}
	    		}	
	    		
	    		// Finished runs are swept too; their placeholders are shown first so the slots do
	    		// not look empty during the sweep.
	    		for (int cnt=0;cnt<8;cnt++)
	    		{
	    			completeactor[cnt][imageindex].setVisible(true);	
	    			completeactor[cnt][imageindex].setX(completex[cnt]);
	    			completeactor[cnt][imageindex].setY(wastey+fixshade[imageindex]);
	    			completeactor[cnt][imageindex].setZIndex(1);
	    		}
	    		for (int cnt=0;cnt<8;cnt++)
	    		{
	    			for (int cntt=0;;cntt++)
	    			{
	    				if (complete[cnt][cntt] == 999 || cnt >= 14)
	    				{
	    					break;
	    				}
	    				if (deck[complete[cnt][cntt]].visible)
	    				{		
	    					deck[complete[cnt][cntt]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, 0.45f));
	    				}
    				}
	    		}
    		}
		}
	}

	/**
	 * Closes the background panel on a tap outside it or the back key, hiding its rows, saving
	 * options and clearing every card and settings-button tap. A completed tap on the settings
	 * button opens the settings panel here too, though CheckSettingsUp runs first in DrawTable and
	 * normally takes it.
	 */
	public void CheckBSettingsUp(){

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		showsettingsx = W/2 - (int)myBSettings[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - settingsbh/2;
		
		// Runs only while the panel is open; the outside test uses the same rectangle as
		// DrawBSettings.
		if(bsettingsup && (Gdx.input.justTouched() || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			if (touchx < showsettingsx || touchx > showsettingsx + (int)myBSettings[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + settingsbh || lang.backbutton) {
				bsettingsup = false;
				lang.backbutton = false;
				
				for (int p = 0; p < numbsettings; p++) {
					if(myBSettings[p].type == 'C' ||myBSettings[p].type == 'H' ||myBSettings[p].type == 'P')	{
						myBSettings[p].label.setVisible(false);
					}
					
					myBSettings[p].actor[0].setVisible(false);
					
					if(myBSettings[p].type == 'C'){
						myBSettings[p].actor[1].setVisible(false);
					}
				}
				
				// Options changed in the panel are saved as it closes.
				FlushPreferences();
				
				// Taps made on the panel are cleared so they do not act on cards beneath it.
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				MyGui.setd = false;
				MyGui.setu = false;
				
			}
				
			
		}

		// Second handler for the settings button.
		if(MyGui.setd && MyGui.setu) {
			MyGui.setu = MyGui.setd = false;					
			settingsup = true;
		}
		
		
	}

	
	/**
	 * Opens the leaderboard on a completed tap of the leader button, stopping the cheers and
	 * hiding a showing win animation, and closes it on a tap outside the panel or the back key,
	 * clearing every card tap.
	 */
	public void CheckLeader()
	{

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		showsettingsx = W/2 - (int)myLeader[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - leaderh/2;
		
		if(leaderup && (Gdx.input.justTouched()  || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			// Outside the centred panel or back pressed: the rows are hidden and leaderup cleared.
			if (touchx < showsettingsx || touchx > showsettingsx + (int)myLeader[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + leaderh || lang.backbutton) {
				lang.backbutton = false;
				
				for (int p = 0; p < numleader; p++) {
					if(myLeader[p].type == 'C' ||myLeader[p].type == 'H' ||myLeader[p].type == 'P')	{
						myLeader[p].label.setVisible(false);
					}
					
					myLeader[p].actor[0].setVisible(false);
					
				}
				
				leaderup = false;
				
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				MyGui.leaderd = false;
				MyGui.leaderu = false;
				
			}
				
			
		}

		if(MyGui.leaderd && MyGui.leaderu) {
			MyGui.leaderu = MyGui.leaderd = false;					
			leaderup = true;
			
			// The win animation is hidden and kept hidden until the next deal.
			if(winner.onscreen)
			{
				this.cheerssound.stop();
				winner.hideme(gameStage);
				hidewinner = true;
			}
			
		}
		
		
	}

	
	/**
	 * Opens the settings panel on a completed settings-button tap, noting perdeal and hiding a
	 * showing win animation, and closes it on a tap outside, the back key, or when the background
	 * panel opens. Closing saves options, clears card and button taps, and clears the undo history
	 * if perdeal changed.
	 */
	public void CheckSettingsUp(){

		W = (int) GetGameWidth();
		H = (int) GetGameHeight();

		showsettingsx = W/2 - (int)mySettings[0].actor[0].getWidth()/2;
		showsettingsy = H/2 - settingsh/2;
		
		// bsettingsup set by DrawSettings also closes this panel, so only the background panel
		// stays open.
		if(settingsup && (Gdx.input.justTouched()  || bsettingsup  || lang.backbutton)) {
			Vector2 local = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			local = gameStage.screenToStageCoordinates(local);
			int touchx = (int) (local.x );
			int touchy = (int) (local.y );		

			
			if (touchx < showsettingsx || touchx > showsettingsx + (int)mySettings[0].actor[0].getWidth() || touchy < showsettingsy || touchy > showsettingsy + settingsh || bsettingsup || lang.backbutton) {
				
				lang.backbutton = false;
				
				settingsup = false;
				for (int p = 0; p < numsettings; p++) {
					if(mySettings[p].type == 'C' ||mySettings[p].type == 'H' ||mySettings[p].type == 'P' ||mySettings[p].type == 'U')	{
						mySettings[p].label.setVisible(false);
					}
					
					mySettings[p].actor[0].setVisible(false);
					
					if(mySettings[p].type == 'C'){
						mySettings[p].actor[1].setVisible(false);
					}
				}
				
				FlushPreferences();
				
				
				// A changed perdeal makes recorded moves stale, so every undo entry is marked
				// unused.
				if(oldperdeal != perdeal)
				{
					for(int u = 0; u < maxundo; u++)
					{
						myUndo[u].source = 'X';
					}
					oldperdeal = perdeal;
					
				}

				
				for (int t = 0; t < 104; t++) {
					deck[t].touchu = false;
					deck[t].touchd = false;
					deck[t].btouchu = false;
					deck[t].btouchd = false;
				}

				MyGui.setd = false;
				MyGui.setu = false;
				
				
				
			}
				
			
		}

		// perdeal is noted on opening for the comparison made when the panel closes.
		if(MyGui.setd && MyGui.setu) {
			
			oldperdeal = perdeal;
			MyGui.setu = MyGui.setd = false;					
			settingsup = true;
			
			if(winner.onscreen)
			{
				this.cheerssound.stop();
				winner.hideme(gameStage);
				hidewinner = true;
			}
		}
		
		
	}

		
	/**
	 * Runs one undo step after a completed tap on the undo button, when history exists and the
	 * game is not solved.
	 */
	public void CheckUndo() {
		if (MyGui.undod && MyGui.undou) {
			MyGui.undod = false;
			MyGui.undou = false;
			if((undoindex != 0 || myUndo[0].source!='X') && solved == false)
			{
					DoUndo();
			}
		}

	}

		

	/**
	 * Reverses the last entry of myUndo: 'O' turns the card face down again, 'T' moves the
	 * recorded card and everything below it back to the end of the source column, and 'W' returns
	 * the last card of every column to the waste. Each branch marks the entry 'X', so the later
	 * branches do not also run on it.
	 */
	public void DoUndo() {

		int lowindex;// source stack of the move
		int startindex;// first free slot in the source stack
		int nextdxpx = 0;
		int tempundoindex;
		int i;
		
		//step back to the last recorded move
		if(undoindex != 0)tempundoindex = undoindex-1;
		else tempundoindex = undoindex;

		
		// cardid identifies the flipped card, which must still be in column sindex.
		if(myUndo[tempundoindex].source == 'O') //FLIPPED A CARD
		{
			//find the exact card in the tableau by unique id
			for( i = 0; tableau[myUndo[tempundoindex].sindex][i] != myUndo[tempundoindex].cardid; i++ ) ;
		
			//make the card not visible again
			deck[tableau[myUndo[tempundoindex].sindex][i]].visible = false;
			
			myUndo[tempundoindex].source = 'X';
			
			if(undoindex != 0) undoindex--;

		}
		
		//TABLEAU TO TABLEAU
		if(myUndo[tempundoindex].source == 'T')
		{
			//MOVE CARDS BACK
			if(myUndo[tempundoindex].dest == 'T')
			{
				// Returned cards go after the source column's current last card.
				lowindex = myUndo[tempundoindex].sindex;
				//find destination card
				for( i = 0; tableau[myUndo[tempundoindex].dindex][i] != myUndo[tempundoindex].cardid; i++ ) ;
				//count the source stack and calc its offset
				for (startindex = 0; tableau[lowindex][startindex] != 999; startindex++) {
					if (deck[tableau[lowindex][startindex]].visible) {
						nextdxpx -= overlap;
					} else {
						nextdxpx -= boverlap;
					}
				}

				// Moves the recorded card and every card below it; they are set face up because
				// only face-up runs move between columns.
				while (tableau[myUndo[tempundoindex].dindex][i] != 999) {
					tableau[lowindex][startindex] = tableau[myUndo[tempundoindex].dindex][i];
					deck[tableau[lowindex][startindex]].visible = true;
					tableau[myUndo[tempundoindex].dindex][i] = 999;
					

					if (enablemoving) {
						wearemoving = true;
						deck[tableau[lowindex][startindex]].actor[cardf][imageindex].setZIndex(highz);
						deck[tableau[lowindex][startindex]].actor[cardf][imageindex].addAction(Actions.moveTo(tableaux[lowindex], tableauy + nextdxpx, myUndo[tempundoindex].time));
						// Example: a source with three face-down cards (boverlap 17) and two
						// face-up (overlap 53) starts at -157, so the first returned card lands at
						// tableauy - 157 and each next one 53 lower.
						nextdxpx -= overlap;
					}

					i++;
					startindex++;
				}
				if (enablemoving) {
					wearemoving = true;
					// The destination column may now be empty and gets its placeholder back.
					if (tableau[myUndo[tempundoindex].dindex][0] == 999) {
		
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setVisible(true);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setX(tableaux[myUndo[tempundoindex].dindex]);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setY(tableauy + fixshade[imageindex]);
						tableauactor[myUndo[tempundoindex].dindex][imageindex].setZIndex(1);
					}
				}
			}

			myUndo[tempundoindex].source = 'X';
			if(undoindex != 0) undoindex--;
		}
				
		// Undoes a deal from column 9 to column 0, so column 0's card is put back last and the
		// waste regains the order CheckDeal took it in.
		if(myUndo[tempundoindex].source == 'W') //UNDOING A DEAL
			{
				//find the top of the waste
				for (i = 0; waste[i] != 999; i++){ };

				// Empty columns are skipped; each other column gives back its last card.
				for (int l = 9; l > -1; l--) 
				{
					int k;
					//count number of cards in stack
					for (k = 0; tableau[l][k] != 999; k++){ };

					if (k != 0) 
					{
						k--;
						// The card goes back onto the end of the waste, face down.
						waste[i] = tableau[l][k];
						
						//set back to invisible
						deck[waste[i]].visible = false;
						//Unlock cards
						tableau[l][k] = 999;
		
						if (enablemoving) {
							wearemoving = true;
							deck[waste[i]].actor[cardf][imageindex].setZIndex(highz);
							deck[waste[i]].actor[cardf][imageindex].addAction(Actions.moveTo(wastex, wastey, myUndo[tempundoindex].time));
						}
						i++;
						
					}
					
				}
								
				myUndo[tempundoindex].source = 'X';
				if(undoindex != 0) undoindex--;


		
			}
		
	}

	

	/**
	 * Hides both face and back actors of every card, the placeholders, the glow and the empty
	 * waste for both layouts; DrawTable calls it on idle frames just before the Draw methods show
	 * what is in use.
	 */
	public void SetAllInvisible() {
		int i;

		for (int j = 0; j < 2; j++) {
   			for (newPi=0 ; newPi<104 ; newPi++){
   				for (i = 0; i < 2; i++) {
   					deck[newPi].actor[i][j].setVisible(false);
   					deck[newPi].bactor[i][j].setVisible(false);
	   			}
  			}
   			for (newPi=0 ; newPi<10 ; newPi++){
   				tableauactor[newPi][j].setVisible(false);
   			}
   			for (newPi=0 ; newPi<8 ; newPi++){
   				completeactor[newPi][j].setVisible(false);
   			}
   			glowactor[j].setVisible(false);

   			wasteactor[j].setVisible(false);
		}
	}

	
	/**
	 * Debug aid: prints and returns the highest z index among the current face actors.
	 */
	public int HighestZ() {
		int highestCard = 0;
		int highestZ = 0;
		int i = 0;

		for (i = 0; i < 104; i++) {
			if (deck[i].actor[cardf][imageindex].getZIndex() > highestZ) {
				highestZ = deck[i].actor[cardf][imageindex].getZIndex();
				highestCard = i;
			}
		}
		System.out.println(deck[highestCard].cardfilename + " : " + highestZ);

		return highestZ;

	}

	/**
	 * Width in virtual units from the last setScreenSize call.
	 */
	private float GetGameWidth() {
		return width;
	}

	private float GetGameHeight() {
		return height;
	}


	// On screen resize
	public void Resizer() {


		// A resize only needs new anchors and camera; cards take their new places on the next idle
		// frame.
		CalcTableLayout();
		
		// Reports a rotation, then returns the reported screen name to play.
		androidservices.setScreenName("Rotate Screen");

		androidservices.setScreenName("Play");

	}


	/**
	 * Saves the table and undo history when savegames is set, records solved and menuup, then
	 * disposes the batch, skin, textures, sounds, stage and atlases.
	 */
	public void Cleanup() {
		if (savegames) {
			SaveUndo();
			SaveTable();
		}

		// Stored under savedleader, so the next session starts with the saved solved state.
		prefs.putBoolean("savedleader", solved);
		prefs.putBoolean("menuup", menuup);
		prefs.flush();
		

		// Disposal follows the saves, because SaveTable reads card state that the stage and
		// atlases back.
		batch.dispose();
		uiskin.dispose();
		
		background[0][0].dispose();
		background[0][1].dispose();
		background[1][0].dispose();
		background[1][1].dispose();

		images[0].dispose();
		images[1].dispose();
		images[2].dispose();

		multisound.dispose();

		menusound.dispose();
		cheerssound.dispose();
		
		gameStage.dispose(); 
		
		settingsatlas.dispose();

		
		atlas[0].dispose(); 
		atlas[1].dispose(); 

		winner.cleanup();

	}

}
