/*
 * Holds two ints set through withArgs and passes them to call when run; call does nothing here, so
 * subclasses override it.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

public class ArgsRunnable implements Runnable {

    int first, second;

    public ArgsRunnable withArgs (int first, int second) {
        this.first = first;
        this.second = second;
        return this;
    }

    @Override
    public void run() {
        call(first, second);
    }

    public void call(int first, int second) {

    }
}
