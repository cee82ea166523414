// Stand-in for JVerification (Jiguang's one-tap carrier login SDK): the answer to init.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
