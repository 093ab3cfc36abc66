/*
 * Holds six toolbar images and their regions, plus a down flag and an up flag for each image.
 * InitGui clears each pair and attaches a listener that sets the pair on press and release. The
 * pairs are public so other code can poll them for taps. All six actors must be created before
 * InitGui runs, and calling it again adds a second listener to each.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SolGui {
    public TextureRegion shuffleregion;
    public TextureRegion undoregion;
    public TextureRegion settingsregion;
    public TextureRegion upregion;
    public TextureRegion downregion;

    public TextureRegion leaderregion;
    public boolean shuffled, shuffleu, undod, undou, setd, setu, upd, upu,downd,downu,leaderd,leaderu;
    public Image shuffleactor, undoactor, settingsactor, upactor,downactor,leaderactor;

    public  void main(){};

    /**
     * Each flag pair is cleared just before its listener is added, so a tap counts only from this
     * call on.
     */
    public void InitGui(){
        shuffled=false;
        shuffleu=false;
        shuffleactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                shuffled=true;
                // Returning true is what makes scene2d send the later touchUp to this listener.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Set on release wherever the pointer ends, since scene2d sends touchUp to the
                // listener that took the touchDown.
                shuffleu=true;
            }
        });

        undod=false;
        undou=false;
        // undod and undou follow the same down-then-up rule as the shuffle pair.
        undoactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                undod=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                undou=true;
            }
        });

        setd=false;
        setu=false;
        settingsactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setu=true;
            }
        });

        upd=false;
        upu=false;
        // The up and down buttons use separate pairs, so both can be pending at once.
        upactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                upd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                upu=true;
            }
        });

        downd=false;
        downu=false;
        downactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                downd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                downu=true;
            }
        });

        leaderd=false;
        leaderu=false;
        // leaderd and leaderu complete the six pairs; nothing here clears any pair after a tap.
        leaderactor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leaderd=true;
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaderu=true;
            }
        });
    }

}
