// Stand-in for JVerification (Jiguang's one-tap carrier login SDK): the answer to loginAuth.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** 6000 with the login token as content, or a failure code with its message. */
    void onResult(int code, String content, String operator);
}
