// Stand-in for JVerification (Jiguang's one-tap carrier login SDK): the answer to preLogin.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    /** 7000 with the carrier ("CM", "CU", "CT") and the masked number, or a failure code. */
    void onResult(int code, String message, String operator, String securityNum);
}
