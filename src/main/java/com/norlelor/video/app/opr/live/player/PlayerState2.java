/*
 * Holds one integer state, starting at 0, with a getter, a setter and one boolean check for each
 * value from 1 to 5; setState accepts any int without validation.
 */
package com.norlelor.video.app.opr.live.player;

public class PlayerState2 {
    private int state = 0;

    public int getState() {
        return state;
    }

    public boolean isStateFour(){
        return 4 ==  state?true:false;
    }

    public boolean isStateFive(){
        return 5 ==  state?true:false;
    }

    public boolean isStateTwo(){
        return 2 ==  state?true:false;
    }

    public boolean isStateOne(){
        return 1 ==  state?true:false;
    }
    public boolean isStateThree(){
        return 3 ==  state?true:false;
    }

    public void setState(int state) {
        this.state = state;
    }

}
