/*
 * Wraps an image in its own group inside the given parent, with a transparent touch area in the
 * image's top-right corner that is one fifth of its width and height. Listeners on that area only
 * set the touchd and touchu flags. touched() reports a completed press once and clears the flags.
 * setX and setY keep the area pinned to the corner, and setZIndex keeps it above the image.
 */
package com.nornetra.spiderlte;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RightTopTouchImage {
    public Image background;
    public Image touch;
    private TextureRegion toucht;
    public float orix,oriy;
    public boolean touchd=false,touchu=false;
    private Group group;
    public boolean dotouch=true;
    public float dark=0.5f;

    public RightTopTouchImage(TextureRegion r1, TextureRegion r2, Group g,int w,int h){
        toucht=r2;
        group=new Group();
        g.addActor(group);
        background=new Image(r1);
        background.setVisible(false);
        background.setWidth(w);
        background.setHeight(h);
        orix=background.getWidth()/2.0f;
        oriy=background.getHeight()/2.0f;
        background.setOrigin(orix, oriy);
        group.addActor(background);

        touch = new Image(toucht);
        touch.setVisible(false);
        touch.setWidth(background.getWidth()/5.0f);
        touch.setHeight(background.getHeight()/5.0f);
        // Alpha zero hides the area from view, but scene2d hit testing ignores colour, so the area
        // still receives touches once visible.
        touch.setColor(0,0,0,0);
        // The background's centre, seen from the touch area in the top-right corner, so both scale
        // around the same point.
        touch.setOrigin(orix-(background.getWidth()-touch.getWidth()), oriy-(background.getHeight()-touch.getHeight()));
        group.addActor(touch);


        SetupTouch();
    };

    public void SetupTouch(){
        touch.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // With dotouch false, any touch clears both flags, cancelling a press already
                // under way.
                if(dotouch)
                    touchd = true;
                else{
                    touchd=false;
                    touchu=false;
                }
                // Returning true makes scene2d deliver the matching touchUp to this listener.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(dotouch)
                    touchu = true;
                else{
                    touchd=false;
                    touchu=false;
                }
            }
        });
    }

    public void setZIndex(int z){
        background.setZIndex(z);
        touch.setZIndex(z+2);
    }

    public void setVisible(boolean vis){
        background.setVisible(vis);
        touch.setVisible(vis);
    }

    public void setScale(float x, float y){
        background.setScale(x,y);
        touch.setScale(x,y);
    }

    public void setX(int x){
        background.setX(x);
        // Example: an image at x 100 with width 200 and a touch width of 40 puts the area at x
        // 260.
        touch.setX(background.getX()+background.getWidth()-touch.getWidth());
    }

    public void setY(int y){
        background.setY(y);
        touch.setY(background.getY()+background.getHeight()-touch.getHeight());
    }

    public int getWidth(){
        return (int)background.getWidth();
    }

    public int getHeight(){
        return (int)background.getHeight();
    }

    public boolean touching(){
        if(touchd)
            return true;
        return false;
    }

    /**
     * Consumes a press only after both down and up; it also drops pending actions on the image and
     * resets its scale.
     */
    public boolean touched(){
        if(touchd && touchu) {
            touchu = false;
            touchd = false;
            background.clearActions();
            background.setScale(1,1);
            return true;
        }
        return false;
    }

    public int getX(){
        return (int)background.getX();
    }

    public int getY(){
        return (int)background.getY();
    }

    /**
     * Clears the image's actions and listeners before both actors leave the group.
     */
    public void remove(){
        background.clear();
        background.remove();
        touch.remove();
    }
}
