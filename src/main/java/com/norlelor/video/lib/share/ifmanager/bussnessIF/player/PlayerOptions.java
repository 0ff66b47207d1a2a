/*
 * Holds extra player options: six numbered boolean flags, each with a setter and a getter, plus a
 * level setter, a mode getter and an index pair.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * [Description] [PlayerOptions is a object which contains some extra
 * options.]<br>
 * 
 */
public interface PlayerOptions {

    public void setFirstFlag(boolean isFirstFlag);

    public boolean isFirstFlag();

    public void setSecondFlag(boolean isSeconFlag);

    public boolean isSecondFlag();
    
    public void setThirdFlag(boolean isThirdFlag);

    public boolean isThirdFlag();
    
    public void setLevel(int level);

    public int getMode();
    

    /**
     * Apart from the flags, index is the only value here with both a setter and a getter.
     */
    public void setIndex(int index);

    public int getIndex();
    
    public void setFourthFlag(boolean isFourthFlag);
    
    public boolean isFourthFlag();
  	
  	public void setFifthFlag(boolean isFifthFlag);
  	
  	public boolean isFifthFlag();

    public void setSixthFlag(boolean isSixthFlag);

    public boolean isSixthFlag();
}
