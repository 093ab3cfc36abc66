/*
 * Runs the real game without a window. A shared headless application supplies preferences, a
 * Mockito GL20 reports every shader as compiled and linked, and a mocked Graphics reports a
 * settable screen size and a fixed 0.1 s frame. Each test starts from cleared preferences and a
 * fresh TestInput, and the helpers play by sending touch events straight to the game's stage,
 * found by hit-testing stage points. saveTable plants a position for LoadTable, and saved and
 * decode read back what the game wrote when quit() disposed it.
 */
package com.nornetra.spiderlte;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts SolGame on the headless backend as DesktopLauncher does, and plays it through the stage
 * that InitTable hands to Gdx.input.
 */
public abstract class GameHarness {
    /**
     * Static and created once for all test classes, so its preferences outlive a single test;
     * clearPreferences wipes them before each one.
     */
    static HeadlessApplication app;
    /**
     * The Graphics mock reads these live, so a test can change the size between frames; both are
     * reset to 1280x720 before every test.
     */
    static int screenwidth = 1280, screenheight = 720;
    static Input realinput;

    /** Records what the game asks of the ad services, and prints it as the launcher's stand-in does. */
    static class Services extends AdServices {
        List<String> screens = new ArrayList<>();
        int interstitials;

        @Override
        public void setScreenName(String screenName) {
            super.setScreenName(screenName);
            screens.add(screenName);
        }

        @Override
        public void showAds(boolean show) {
            super.showAds(show);
            if (show) interstitials++;
        }
    }

    /** MockInput forgets its processor; this one keeps it and reports a touch for one frame. */
    static class TestInput extends MockInput {
        InputProcessor processor;
        boolean touched;
        int x, y;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }

        @Override
        public boolean justTouched() {
            return touched;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }
    }

    protected SolGame game;
    protected Services services;
    protected Preferences prefs;
    protected TestInput input;
    protected boolean glowseen;

    @BeforeClass
    public static void startBackend() {
        if (app == null) {
            // The preferences path below is target/test-prefs made relative to home, so the files
            // land in the build's target folder.
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // the backend reads this below the home folder
            config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
                    .relativize(Paths.get("target", "test-prefs").toAbsolutePath()) + "/";
            app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        }
        GL20 gl = mock(GL20.class);
        // Non-zero handles plus a status of 1 for GL_COMPILE_STATUS and GL_LINK_STATUS let
        // ShaderProgram accept its shaders, so a Stage's SpriteBatch can be built; every other
        // query leaves the buffer at 0.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> {
            if ((int) call.getArgument(1) == GL20.GL_COMPILE_STATUS) ((IntBuffer) call.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> {
            if ((int) call.getArgument(1) == GL20.GL_LINK_STATUS) ((IntBuffer) call.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        // thenAnswer is used rather than thenReturn, so later changes to screenwidth and
        // screenheight are seen.
        when(graphics.getWidth()).thenAnswer(call -> screenwidth);
        when(graphics.getHeight()).thenAnswer(call -> screenheight);
        when(graphics.getBackBufferWidth()).thenAnswer(call -> screenwidth);
        when(graphics.getBackBufferHeight()).thenAnswer(call -> screenheight);
        when(graphics.getDensity()).thenReturn(1f);
        // Each render counts as 0.1 s whatever the real clock says, so frames(15) is 1.5 s of game
        // time.
        when(graphics.getDeltaTime()).thenReturn(0.1f);
        Gdx.graphics = graphics;
    }

    @Before
    public void clearPreferences() {
        screenwidth = 1280;
        screenheight = 720;
        prefs = Gdx.app.getPreferences("spiderlte");
        prefs.clear();
        prefs.flush();
        Gdx.input = input = new TestInput();
    }

    /** Starts the game and renders until the assets are loaded and the table is set up. */
    protected void start() throws InterruptedException {
        services = new Services();
        input.processor = null;
        game = new SolGame(DesktopLauncher.English(), services, services);
        game.create();
        // At most 2000 renders with 2 ms sleeps; the loop stops once the table's stage takes
        // input, and if that never happens, stage() returns null afterwards.
        for (int i = 0; i < 2000 && input.processor == null; i++) {
            game.render();
            Thread.sleep(2);
        }
        frames(20);
    }

    /** Renders n frames of 0.1 s each, enough for the moves started before to finish. */
    protected void frames(int n) {
        for (int i = 0; i < n; i++) game.render();
    }

    protected Stage stage() {
        return (Stage) input.processor;
    }

    protected Vector2 screen(float x, float y) {
        // Stage.touchDown wants screen pixels with y pointing down; with a 2133-wide stage on 1280
        // pixels, one stage unit is 0.6 pixels.
        return stage().stageToScreenCoordinates(new Vector2(x, y));
    }

    /** A press and release at a stage point, with justTouched on for the frame of the press. */
    protected void tap(float x, float y) {
        Vector2 p = screen(x, y);
        input.x = (int) p.x;
        input.y = (int) p.y;
        input.touched = true;
        stage().touchDown(input.x, input.y, 0, Input.Buttons.LEFT);
        // One render runs between press and release, with justTouched true only for that render;
        // then 15 frames (1.5 s) let the move finish.
        game.render();
        input.touched = false;
        stage().touchUp(input.x, input.y, 0, Input.Buttons.LEFT);
        frames(15);
    }

    /** Presses at a stage point, drags in steps to another and lets go there. */
    protected void drag(float x, float y, float tox, float toy) throws InterruptedException {
        Vector2 p = screen(x, y);
        stage().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        game.render();
        // Real time passes here because Card stamps presses with System.currentTimeMillis, which
        // the fixed frame time does not advance.
        Thread.sleep(15);
        // This is set only during the drag steps, by a visible actor 185 to 190 wide: 171 × 1.1 =
        // 188.1 qualifies, while a 171-wide card does not.
        glowseen = false;
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; going from x 274 to 450, the first step lands at 274 + 17.6 =
            // 291.6.
            p = screen(x + (tox - x) * step / 10, y + (toy - y) * step / 10);
            stage().touchDragged((int) p.x, (int) p.y, 0);
            game.render();
            // the glow is a tenth wider than a card
            for (Actor a : stage().getActors())
                if (a.isVisible() && a.getWidth() > 185 && a.getWidth() < 190) glowseen = true;
        }
        stage().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        frames(15);
    }

    /** The Back key, then the end of the program as the launcher's lifecycle ends it. */
    protected void quit() {
        // One render lets the game handle the key before dispose writes the preferences that the
        // assertions read.
        stage().keyDown(Input.Keys.BACK);
        game.render();
        game.dispose();
    }

    // Table layout at 1280x720: a 2133x1200 stage, columns 176 apart, cards 171x247
    protected static float columnx(int c) {
        // Centre of column c: a 189 margin, a 176 pitch and half of a 171 card, so column 0 is at
        // 274 and column 9 at 1858.
        return 189 + 176 * c + 85;
    }


    /** The visible label of a panel row, found by its text. */
    protected Label label(String text) {
        for (Actor a : stage().getActors())
            if (a instanceof Label && a.isVisible() && ((Label) a).getText().toString().equals(text)) return (Label) a;
        return null;
    }

    /** Whether the check box row of this label shows its "true" image. */
    protected boolean checked(String text) {
        Label l = label(text);
        // The box lies 100 units left of its label; the casts require the hit to be an Image drawn
        // from an atlas region.
        Image box = (Image) stage().hit(l.getX() - 100, l.getY() + 5, true);
        return ((AtlasRegion) ((TextureRegionDrawable) box.getDrawable()).getRegion()).name.endsWith("true");
    }

    /** Taps a check box row beside its label, on the row's image; a button row on its label. */
    protected void tapRow(String text) {
        Label l = label(text);
        // A label with listeners is a button row; any other label marks a check box row.
        if (l.getListeners().size > 0) tap(l.getX() + 5, l.getY() + 5);
        else tap(l.getX() - 100, l.getY() + 5);
    }

    /**
     * Where a player touches the k-th card of column c counted from its top card (0), or the
     * empty slot: the lowest point of it that shows.
     */
    protected float[] spot(int c, int k) {
        Actor last = null;
        // Scans the column centre upward every 2 units. The first card-sized actor met is the
        // lowest on screen, the top card, and each change of actor counts one card further back.
        for (int y = 1; y < 1200; y += 2) {
            Actor a = stage().hit(columnx(c), y, true);
            if (a != null && a != last && a.getHeight() > 200 && a.getWidth() < 200) {
                // Four units above the first hit row puts the point inside that card's showing
                // strip.
                if (k-- == 0) return new float[] {columnx(c), y + 4};
                last = a;
            }
        }
        // Returns null when the column shows fewer than k + 1 cards.
        return null;
    }

    protected void tapColumn(int c, int k) {
        float[] p = spot(c, k);
        tap(p[0], p[1]);
    }

    /** Drags the k-th card of column c (and what lies on it) onto column to. */
    protected void dragColumn(int c, int k, int to) throws InterruptedException {
        float[] p = spot(c, k), q = spot(to, 0);
        drag(p[0], p[1], q[0], q[1]);
    }

    /** Taps the top card of the stock: the leftmost back when dealing from the right. */
    protected void tapStock() {
        // Scans right from 1595 at height 1000 and taps 10 units inside the first card-sized
        // actor; if none is found, nothing is tapped.
        for (int x = 1595; x < 2000; x += 4) {
            Actor a = stage().hit(x, 1000, true);
            if (a != null && a.getHeight() > 200 && a.getWidth() < 200) {
                tap(x + 10, 1000);
                return;
            }
        }
    }

    // Toolbar buttons, 108 square, along the bottom left
    protected void tapArrow() {
        // Button centres step by 135 (54, 189, 324, 459, 594), all at height 108.
        tap(54, 108);
    }

    protected void tapSettings() {
        tap(189, 108);
    }

    protected void tapShuffle() {
        tap(324, 108);
    }

    protected void tapLeader() {
        tap(459, 108);
    }

    protected void tapUndo() {
        tap(594, 108);
    }

    /** How many visible actors have this width: the cards of one layout, the toolbar buttons. */
    protected int shown(float width) {
        int n = 0;
        for (Actor a : stage().getActors())
            if (a.isVisible() && Math.abs(a.getWidth() - width) < 0.5f) n++;
        return n;
    }

    // The saved-game letter code of SaveTable: a-z 0-25, A-Z 26-51, ':' before adds 52
    protected static String code(int... cards) {
        // Examples: code(56) gives ":e|", code(3, 30) gives "dE|", and an empty list gives "|".
        StringBuilder s = new StringBuilder();
        for (int c : cards) {
            if (c > 51) {
                s.append(':');
                c -= 52;
            }
            s.append((char) (c > 25 ? c - 26 + 'A' : c + 'a'));
        }
        return s.append('|').toString();
    }

    protected static int[] decode(String s) {
        List<Integer> out = new ArrayList<>();
        // Stops at the first '|', so the string needs one; a ':' adds 52 to the letter after it.
        for (int i = 0; s.charAt(i) != '|'; i++) {
            int add = 0;
            if (s.charAt(i) == ':') {
                add = 52;
                i++;
            }
            char c = s.charAt(i);
            out.add((c >= 'A' && c <= 'Z' ? c - 'A' + 26 : c - 'a') + add);
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    protected int[] saved(String key) {
        return decode(prefs.getString(key, "|"));
    }

    /** Seven completed piles, a King to 2 run on column 0 and its Ace on column 1. */
    protected void saveAlmostWon() {
        int[][] piles = new int[7][13];
        for (int p = 0; p < 7; p++)
            for (int k = 0; k < 13; k++) piles[p][k] = p * 13 + 12 - k;
        int[] run = new int[12];
        // Column 0 gets 103 down to 92 and column 1 the lone 91, so tapping 91 completes an eighth
        // pile of 91 to 103, all face up.
        for (int k = 0; k < 12; k++) run[k] = 91 + 12 - k;
        int[] up = new int[13];
        for (int k = 0; k < 13; k++) up[k] = 91 + k;
        saveTable(new int[][] {run, {91}}, new int[0], piles, up);
    }

    /**
     * Writes a table into the preferences that LoadTable reads, so that the program restores it
     * itself. columns[c] lists column c from the back to the top; faceup lists the face-up cards.
     */
    protected void saveTable(int[][] columns, int[] waste, int[][] complete, int[] faceup) {
        // Every tableau and complete key is written, empty ones as "|", so a second saveTable in
        // one test overwrites what the game saved before.
        for (int c = 0; c < 10; c++) prefs.putString("tableau" + c, code(c < columns.length ? columns[c] : new int[0]));
        for (int c = 0; c < 8; c++) prefs.putString("complete" + c, code(c < complete.length ? complete[c] : new int[0]));
        prefs.putString("waste", code(waste));
        char[] visible = new char[104];
        java.util.Arrays.fill(visible, 'I');
        for (int c : faceup) visible[c] = 'V';
        prefs.putString("visible", new String(visible) + "|");
        // One minute is already played; the win test expects a solve time from 60000 to under
        // 65000.
        prefs.putLong("gametime", 60000);
        prefs.putBoolean("savegames", true);
        prefs.putBoolean("loadsavedgame", true);
        prefs.flush();
    }
}
