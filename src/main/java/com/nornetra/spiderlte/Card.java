/*
 * Holds one card's identity and images, and turns touches on its images into fields that other
 * code polls. SetupTouch gives the face images at index i handlers for press, drag and release,
 * and SetupBTouch gives the back images handlers for press and release only. The handlers only set
 * flags to true and store positions and a time.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One card of the two decks. Its listeners set the touch and drag flags; CardTable clears them
 * after reading.
 */
public class Card {
    public char suit;
    public boolean isred;
    public int val;
    public boolean visible;
    public String cardfilename;
    // [face variant or back design][0 landscape, 1 portrait]
    public Image actor[][];
    public Image bactor[][];
    public boolean touchd,touchu,btouchd,btouchu,drag;
    // finger position on the dragging card, 0 when nothing is pending
    public int dragx,dragy;
    // where the face stood when pressed
    public int ox,oy;
    // press time in ms
    public long dtime;

    /**
     * Each call adds one more listener to actor[0][i] and actor[1][i].
     */
    public void SetupTouch(int i){
        for(int f=0;f<2;f++){
            actor[f][i].addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touchd=true;
                    // The image's position, not the touch point.
                    ox=(int)event.getListenerActor().getX();
                    oy=(int)event.getListenerActor().getY();
                    dtime=System.currentTimeMillis();
                    // Returning true is required to receive touchDragged and touchUp.
                    return true;
                }
                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    drag=true;
                    // x and y arrive in the image's local coordinates, so dragx, dragy is the
                    // finger's offset from the card's lower-left corner; a touch exactly at that
                    // corner reads as 0, 0.
                    dragx=(int)x;
                    dragy=(int)y;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // This fires even when the finger is released away from the card, because
                    // scene2d sends touchUp to the listener that took the touchDown.
                    touchu=true;
                }
            });
        }
    }

    public void SetupBTouch(int i){
        for(int b=0;b<2;b++){
            bactor[b][i].addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    btouchd=true;
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    btouchu=true;
                }
            });
        }
    }
}
