/*
 * Plain holder of settings shared through public fields: UI strings, ad timing and the native-ad
 * slot.
 */
package com.nornetra.spiderlte;

public class GameLang {
    public int standard;
    public String tap;
    public String privacypolicy;
    public String card,sound,table,background,glow,green,blue,top,save,left,suit1,suit2,initial,complete,timer,settings, largecards,suit4;
    public String jelly,zen,ornate;
    public String galactic,lilly,royal;
    public boolean backbutton=false;
    public int bannerheight=0;
    /**
     * Native slot position and size in device pixels; DoAnim turns them into table coordinates and
     * treats a zero nativesizex as no slot.
     */
    public int nativex,nativey,nativesizex,nativesizey;

    public int interstitialdelay=60;
    public float cupsize =1.3837838f;
    public boolean nativeloaded=false;
    public boolean smallnative=false;
    public boolean enablesmallnative=false;
    public boolean enablelargenative=false;
    public boolean shownative=false;
    public String url="https://www.studio.example";
    public String privurl="https://www.studio.example/privacy/";
    public boolean setlarge;


}
