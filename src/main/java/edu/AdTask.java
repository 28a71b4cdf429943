/*
 * Holds the callback to run when an ad finishes; it is set once, at construction.
 */
package edu;

/**
 * One ad request of the game: what runs when the ad is done.
 */
public class AdTask {
    private final DoneCallback doneCallback;

    public AdTask(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public DoneCallback getDoneCallback() {
        return doneCallback;
    }
}
