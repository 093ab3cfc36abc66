/*
 * Represents one settings row: a label plus an array of images, whose listeners and the label's
 * all set the same touchd and touchu flags. actor and label must be filled before touches are
 * wired. Listeners only set the flags, and nothing in the class clears them.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Settings {
    public Label label;
    public Image actor[];
    public TextureRegion region[];
    char type;
    String name, text;
    boolean value;
    boolean touchd,touchu;

    /**
     * idx must index an actor that already exists; each call adds another listener to it.
     */
    public void SetupTouch(int idx){
        actor[idx].addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true keeps the touch, so touchUp reaches this listener.
                touchd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchu=true;
            }
        });
    }

    public void SetupLabelTouch(){
        label.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchu=true;
            }
        });
    }

    public  void main(){};
}
