/*
 * Real-name reply: a return code, a message and an optional AuthInfo whose verifyStatus is 1 when
 * verified.
 */
package com.meta.android.mpg.account.model;

public class RealNameResult {
    private int returnCode;
    private String returnMsg;
    /**
     * Null when the reply has none; RealNameManager then treats the result as not verified.
     */
    private AuthInfo authInfo;

    /**
     * Used for request failures; authInfo stays null then.
     */
    public RealNameResult(int returnCode, String returnMsg) {
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    @Override
    public String toString() {
        // verifyStatus appears only when authInfo is present.
        return "RealNameResult{returnCode=" + returnCode + ", returnMsg=" + returnMsg
                + (authInfo == null ? "" : ", verifyStatus=" + authInfo.verifyStatus) + "}";
    }

    public static class AuthInfo {
        private int verifyStatus; // 0 未实名, 1 已实名

        public int getVerifyStatus() {
            return verifyStatus;
        }
    }
}
