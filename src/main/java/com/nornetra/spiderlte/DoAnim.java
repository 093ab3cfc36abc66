/*
 * Plays an end-of-game animation on a scene2d stage. A cup image grows from almost nothing to full
 * size while turning once over three seconds. A looping frame animation is laid over it, and a
 * native-ad image is placed beside them or kept hidden. addactor must run first, because it loads
 * the textures and creates the actors that showme and hideme move. showme advances the frame clock
 * by the last frame's delta on each call, so it is called every frame while shown, and the dozoom
 * flag makes the zoom and native-ad request happen once per showing.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class DoAnim {
    public boolean onscreen;
    public ActionResolver androidservices;
    private TextureAtlas animsatlas;
    private Array<TextureAtlas.AtlasRegion> animframes;
    private Texture cuptexture;
    private TextureRegion frame, actorframe;
    private float aw, ah;
    private boolean dozoom;
    private Animation<TextureRegion> myanim;
    private float animindex, t, t2;
    private Image animactor;
    private Image cupactor;
    private CardTable ct;
    public Image nativead;
    public Texture nativeregion;
    public GameLang lang;
    private boolean showingnative = false;

    public DoAnim(CardTable ct) {
        this.ct = ct;
        onscreen = false;
    }

    public void main() {
    }

    public void addactor(Stage stage) {
        // The ad image is built once and reused by later calls; smallnative picks which picture it
        // shows.
        if(nativead == null) {
            if (!lang.smallnative)
                nativeregion = new Texture(Gdx.files.internal("data/native.png"));
            else
                nativeregion = new Texture(Gdx.files.internal("data/smallnative.png"));
            nativead = new Image(nativeregion);
        }
        stage.addActor(nativead);
        // The image is 2.5% larger than the slot, and the X and Y set below shift it back by half
        // the extra so it stays centred: a 200-unit slot gives 205 units, moved 2.5 left.
        nativead.setWidth(realToScreenX(lang.nativesizex)*1.025f);
        nativead.setHeight(realToScreenY(lang.nativesizey)*1.025f);
        nativead.setX(realToScreenX(lang.nativex)-((nativead.getWidth()-realToScreenX(lang.nativesizex))/2));
        nativead.setY(realToScreenY(lang.nativey)-((nativead.getHeight()-realToScreenY(lang.nativesizey))/2));

        nativead.setVisible(false);
        aw = ct.height;
        ah = ct.width;
        // A repeat call replaces the cup and the animation: the old ones leave the stage and are
        // disposed.
        if (cupactor != null) {
            cupactor.remove();
            animactor.remove();
            cleanup();
        }
        cuptexture = new Texture(Gdx.files.internal("data/animation/cup.png"));
        cupactor = new Image(cuptexture);
        int sc = 0;
        // With a slot, the cup side is 0.95 of the smaller table side minus 1.2 slot widths,
        // clamped to between 1.2 and 1.45 slot widths: a 720 by 1280 table with a 200-unit slot
        // gives 684 − 240 = 444, clamped to 290.
        if (lang.nativesizex != 0 ){
            if(ct.width*0.95f<ct.height*0.95f)
                sc=(int) ((ct.width*0.95f)-realToScreenX(lang.nativesizex)*1.2f);
            else
                sc=(int) ((ct.height*0.95f)-realToScreenX(lang.nativesizex)*1.2f);
            if(sc<realToScreenX(lang.nativesizex)*1.2f)
                sc=(int) (realToScreenX(lang.nativesizex)*1.2f);
            if(sc>realToScreenX(lang.nativesizex)*1.45f)
                sc=(int) (realToScreenX(lang.nativesizex)*1.45f);
            cupactor.setWidth(sc);
            cupactor.setHeight(sc);
        }
        else {
            float fsc;
            if(ct.width*0.65f<ct.height*0.65f){
                fsc=ct.width*0.65f;
            }
            else{
                fsc=ct.height*0.65f;
            }
            cupactor.setWidth(fsc);
            cupactor.setHeight(fsc);
        }
        cupactor.setOrigin(cupactor.getWidth()/2.0f,cupactor.getHeight()/2.0f);

        cupactor.setVisible(false);
        cupactor.setScale(0.015f);
        cupactor.setRotation(0.0f);
        stage.addActor(cupactor);
        animsatlas = new TextureAtlas(Gdx.files.internal("data/animation/pack"));
        animframes = animsatlas.findRegions("frame");
        // Each frame lasts 0.05 seconds, 20 per second; getKeyFrame with looping on wraps back
        // past the last frame.
        myanim = new Animation<TextureRegion>(0.05f, animframes);
        animindex = 0.0f;
        frame = myanim.getKeyFrame(animindex, true);
        actorframe = frame;
        animactor = new Image(actorframe);
        animactor.setOrigin(0.0f, 0.0f);
        animactor.setZIndex(230);
        animactor.setVisible(false);
        stage.addActor(animactor);
        dozoom = true;
    }

    public void showme(Stage stage){
        onscreen = true;
        if(ct!=null){
            nativead.setX(realToScreenX(lang.nativex)-((nativead.getWidth()-realToScreenX(lang.nativesizex))/2));
            nativead.setY(realToScreenY(lang.nativey)-((nativead.getHeight()-realToScreenY(lang.nativesizey))/2));
        }
        else{
            lang.nativeloaded=false;
            lang.shownative=false;
        }
        aw = ct.width;
        ah = ct.height;
        // Native layout needs the ad loaded, allowed and a non-zero slot width, and this same test
        // picks ad visibility, placement and the native call. The cup then overlaps the slot by
        // 30% of its own width and sits 7.5% of the slot height below the slot's bottom.
        if (lang.nativeloaded && lang.nativesizex != 0 && lang.shownative){
            cupactor.setX(realToScreenX(lang.nativex)-cupactor.getWidth()*0.7f);
            cupactor.setY(realToScreenY(lang.nativey)-realToScreenY(lang.nativesizey)*0.075f);
            nativead.setVisible(true);
        }
        else {
            nativead.setVisible(false);
            cupactor.setX(aw / 2 - cupactor.getWidth() / 2);
            cupactor.setY(ah / 2 - cupactor.getHeight() / 2);
        }
        if (dozoom) {
            if (lang.nativeloaded && lang.nativesizex != 0 && lang.shownative) {
                // showingnative records whether the platform ad was requested, so hideme only asks
                // to hide one it showed.
                androidservices.showNative();
                showingnative=true;
            }
            else{
                showingnative=false;
            }
            cupactor.setVisible(true);
            cupactor.setScale(0.01f);
            cupactor.setZIndex(999);
            ParallelAction pa = Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 3.0f), Actions.rotateTo(360.0f, 3.0f));
            cupactor.addAction(pa);
            dozoom = false;
        }
        // Frames start once the zoom actions finish, or at once in native layout.
        if (!dozoom && (cupactor.getActions().size == 0 || (lang.nativesizex != 0 && lang.nativeloaded && lang.shownative))) {
            frame = myanim.getKeyFrame(animindex, true);
            actorframe.setRegion(frame);
            if (lang.nativeloaded && lang.nativesizex != 0 && lang.shownative) {
                // Scale factor that brings the animation to the slot width while keeping its
                // aspect ratio; it is placed just above the slot with a gap of 1.25% of the slot
                // height.
                t = realToScreenX(lang.nativesizex)/animactor.getWidth();
                t2 = animactor.getWidth() * (t);
                animactor.setWidth(t2);
                t2 = animactor.getHeight() * (t);
                animactor.setHeight(t2);
                animactor.setX(realToScreenX(lang.nativex));
                animactor.setY(realToScreenY(lang.nativey)+realToScreenY(lang.nativesizey)+(realToScreenY(lang.nativesizey)*0.0125f));
            } else {
                // The old width is kept so the height scales by the same ratio when the width
                // becomes the cup width; the result is centred and lowered by an eighth of the cup
                // height.
                t = animactor.getWidth();
                animactor.setWidth(cupactor.getWidth());
                t2 = animactor.getHeight() * (animactor.getWidth()/t);
                animactor.setHeight(t2);
                animactor.setX(aw / 2 - animactor.getWidth() / 2);
                animactor.setY(ah / 2 - animactor.getHeight() / 2 - cupactor.getHeight()/8);
            }
            animactor.setVisible(true);
            animactor.setZIndex(9999);
            animindex += Gdx.graphics.getDeltaTime();
        }
        nativead.setZIndex(99999);
    }

    // Converts a device pixel value to table coordinates
    private int realToScreenX(int realWidth) {
        float screenWidth = Gdx.graphics.getWidth();
        // Example: 540 device pixels on a 1080-wide screen with a 720-wide table gives 360,
        // truncated to int.
        float screenRatio = realWidth / screenWidth;
        return (int) (screenRatio * ct.width);
    }

    private int realToScreenY(int realHeight) {
        float screenHeight = Gdx.graphics.getHeight();
        float screenRatioH = realHeight / screenHeight;
        return (int) (screenRatioH * ct.height);
    }

    /**
     * Undoes what showme changed and sets dozoom, so the next showme zooms again from the start.
     */
    public void hideme(Stage stage){
        onscreen = false;
        animindex = 0.0f;
        animactor.setVisible(false);
        cupactor.setScale(0.01f);
        cupactor.setRotation(0.0f);
        cupactor.clearActions();
        cupactor.setVisible(false);
        nativead.setVisible(false);
        if(showingnative)
            androidservices.hideNative();
        dozoom = true;
    }

    /**
     * Releases the cup texture and frame atlas; addactor calls it only after removing the actors
     * that draw them.
     */
    public void cleanup() {
        cuptexture.dispose();
        animsatlas.dispose();
    }
}
