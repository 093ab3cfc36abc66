package com.nornetra.spiderlte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable
{
  private TextureAtlas[] atlas = new TextureAtlas[2];
  private TextureAtlas[] realatlas = new TextureAtlas[2];
  //internal variables
  private Stage gameStage;
  private Card[] deck = new Card[104];

  //options and settings
  private boolean bsettingsup;
  private boolean largecards;
  private boolean enableglow;
  private boolean dealleft;
  public boolean enablesound;
  public boolean savegames;
  private boolean fingercenter;
  private int cardf;
  private int cardb;

  private boolean suit1;
  private boolean suit2;
  private boolean suit3;

  private boolean backcolor1;
  private boolean backcolor2;
  private boolean backimage1;
  private boolean backimage2;
  private boolean backimage3;

  private boolean allowtap;
  private boolean enabletimer;

  //leaderboard vars
  private long[] leaderboard = new long[10];

  private int cardX[];
  private int cardY[];
  private int ocardX[];
  private int imageindex;
  private int top10;
  //used to hold current variables
  private Settings[] mySettings;
  private Settings[] myBSettings;
  private Settings[] myLeader;

  private int numsettings;
  private int numbsettings;
  private int numleader;
  private int largesindex;
  private int largebindex;

  public GameLang lang;

  //showsettings
  private int showsettingsx;
  private int showsettingsy;
  //sizes
  private int settingsx;
  private int settingsy;
  private int settingshy;
  private int settingsi;
  private int settingsbx;
  private int settingsby;
  private int settingsbh;
  private int leaderh;
  private int settingsh;
  private int W, H;
  private boolean suitchanged;
  public void DrawBSettings()
  {
    W = (int) GetGameWidth();
    H = (int) GetGameHeight();

    // Centres the panel on the first entry's width, so every entry is taken to be that wide and
    // the list needs at least one entry. Y grows upward from here by each entry's height, so the
    // panel spans settingsbh centred on H/2.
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
        // A tap counts only when both touch-down and touch-up were seen; clearing both makes it
        // act once per tap.
        if(myBSettings[i].touchu&&myBSettings[i].touchd)
        {
          myBSettings[i].touchu=false;
          myBSettings[i].touchd=false;
          // Every checkbox is set on first; largecards and cardf below overwrite this with their
          // own toggle.
          myBSettings[i].value=true;
          if(myBSettings[i].name.equals("cardb0"))
          {
            cardb=0;
            // cardb0 and cardb1 act as a radio pair: the other "cardb" entries are cleared.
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

          if(myBSettings[i].name.equals("backcolor1"))
          {
            // The two back colours and three back images form one five-way choice; picking one
            // clears the other four, both in the fields and in the checkbox values.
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
          if(myBSettings[i].name.equals("largecards")) 
          {
            // Toggles from the field, not from value, because value was just forced true above.
            if(largecards) myBSettings[i].value=false;
            else myBSettings[i].value=true;
            largecards = myBSettings[i].value;
            // Keeps the matching checkbox in the other settings panel in step with this one.
            mySettings[largesindex].value = largecards;
            // The card actors are rebuilt from the other atlas before the layout is recalculated
            // for the new size.
            changeLargeCards();
            CalcTableLayout();
          }
          // cardf only ever flips between 0 and 1, with the checkbox showing 1 as checked.
          if(myBSettings[i].name.equals("cardf")) {if(cardf==0) {cardf=1;myBSettings[i].value=true;} else {cardf=0;myBSettings[i].value=false;}}
        }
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
        // Steps by actor[0]'s height even when actor[1] is shown, so the checked and unchecked
        // images must be the same height.
        showsettingsy=showsettingsy+(int)myBSettings[i].actor[0].getHeight();
      }
    }
  }
  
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
        // An empty slot (time 0) keeps whatever text its label already had.
        if(leaderboard[index]>0)
        {
          // Single-digit ranks get a leading space. The slot for rank top10 gets none, so with
          // top10 = 10 the two-digit "10." lines up with " 9.".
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
  
  public void DrawSettings()
  {
    W = (int) GetGameWidth();
    H = (int) GetGameHeight();
    showsettingsx = W/2-(int)mySettings[0].actor[0].getWidth()/2;
    // Starts 45% of the panel height below the centre instead of 50%, which lifts the panel
    // slightly. Example: H = 800 and settingsh = 600 give a start of 400 - 270 = 130, so the panel
    // spans 130..730 instead of 100..700.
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
          // Opens the link held in lang.privurl in the platform's browser.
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
          // Raises the second settings panel; this method does not draw it.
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
          // Tapping an unchecked box checks it. Tapping a checked box whose name contains "back"
          // leaves it checked, so such an option can only be replaced, not cleared.
          if(!mySettings[i].value) mySettings[i].value=true;
          else
          if(!mySettings[i].name.contains("back")) mySettings[i].value=false;
          if(mySettings[i].name.equals("largecards")) 
          {
            largecards = mySettings[i].value;
            // Keeps the largecards checkbox in the other panel in step with this one.
            myBSettings[largebindex].value = largecards;
            changeLargeCards();
            CalcTableLayout();
          }
            if(mySettings[i].name.equals("suit1"))
            {
              // suitchanged is raised only when a different suit is chosen, not when the current
              // one is tapped again.
              if(mySettings[i].value&&!suit1) suitchanged=true;
              if(mySettings[i].value) 
              {
                suit1=true; suit2=false; suit3=false;
                // ChangeSuit runs after the suit fields are set and only when a suit is being
                // turned on.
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
          if(mySettings[i].name.equals("dealleft")) 
          {
            dealleft = mySettings[i].value;
            // Dealing side affects the table layout, so it is recomputed at once.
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
  
  private void changeLargeCards()
  {
    // Both atlas slots point to the same real atlas: realatlas[0] for normal cards, realatlas[1]
    // for large ones. Each slot still gets its own actors.
    for(int i=0;i<2;i++)
    {
      if(!largecards)
        atlas[i] = realatlas[0];
      else
        atlas[i] = realatlas[1];
      
      // Needs all 104 deck entries to be non-null; cardX and cardY need at least two entries.
      for(int j=0;j<104;j++)
      {
        if(deck[j].actor[0][i]!=null)
        {
          // The old image is detached from the stage and its listeners dropped before it is
          // replaced; otherwise the stale actor would stay drawn and keep reacting to touches.
          deck[j].actor[0][i].clearListeners();
          deck[j].actor[0][i].remove();
        }
        deck[j].actor[0][i] = new Image(atlas[i].findRegion(deck[j].cardfilename));
        String opfrontfile = deck[j].cardfilename;
        if(opfrontfile.contains("jack")||opfrontfile.contains("queen")||opfrontfile.contains("king"))
          opfrontfile = opfrontfile+"2";
        if(deck[j].actor[1][i]!=null)
        {
          deck[j].actor[1][i].clearListeners();
          deck[j].actor[1][i].remove();
        }
        deck[j].actor[1][i] = new Image(atlas[i].findRegion(opfrontfile));
        // The same offset ocardX[imageindex] is added to both width and height.
        deck[j].actor[0][i].setSize(cardX[i]+ocardX[imageindex],cardY[i]+ocardX[imageindex]);
        gameStage.addActor(deck[j].actor[0][i]);
        deck[j].actor[1][i].setSize(cardX[i]+ocardX[imageindex],cardY[i]+ocardX[imageindex]);
        gameStage.addActor(deck[j].actor[1][i]);
        deck[j].actor[0][i].setVisible(true);
        deck[j].actor[0][i].setOrigin(0,0);
        deck[j].actor[1][i].setVisible(true);
        deck[j].actor[1][i].setOrigin(0,0);
        // The new actors start with no touch, drag or offset state, since any gesture in progress
        // belonged to the removed images.
        deck[j].touchu = deck[j].touchd = deck[j].drag = false;
        deck[j].dragx = deck[j].dragy = 0;
        deck[j].ox = deck[j].oy = 0;
        deck[j].dtime = 0;
        // Listeners are attached again because the new images have none.
        deck[j].SetupTouch(i);
      }
    }
  }
}
