/*
 * Immutable login result for the game: uid, sid and user name, with no icon.
 */
package com.meta.android.mpg.account.model;

public class UserInfo {
    public final String uid;
    public final String sid;
    public final String userName;

    public UserInfo(String uid, String sid, String userName) {
        this.uid = uid;
        this.sid = sid;
        this.userName = userName;
    }
}
