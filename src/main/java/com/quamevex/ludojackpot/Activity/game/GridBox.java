/*
 * Holds a mutable float x/y position plus an Integer tag, all set by the constructor. x and y also
 * have getters and setters, while tag has no accessor.
 */
package com.quamevex.ludojackpot.Activity.game;

public class GridBox {
        float x=0;
        float y=0;
        Integer tag;
        public GridBox(float x, float y,int tag){
            this.x=x;
            this.y=y;
            this.tag=tag;
        }
        public float getX() {
            return x;
        }
        public void setX(float x) {
            this.x = x;
        }
        public float getY() {
            return y;
        }
        public void setY(float y) {
            this.y = y;
        }
    }
