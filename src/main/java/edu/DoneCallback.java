/*
 * A no-argument action; AdTest passes counters and empty lambdas as one.
 */
package edu;

public interface DoneCallback {
    void callback();
}
