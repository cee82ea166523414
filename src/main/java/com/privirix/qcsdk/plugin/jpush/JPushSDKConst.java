/*
 * Holds the sequence numbers JPushDelegateImpl passes with each tag, alias and mobile-number
 * request. QCSDKJPushMessageService compares an alias result's sequence against ALIAS_SET to
 * recognise the answer to setAlias.
 */
package com.privirix.qcsdk.plugin.jpush;

/**
 * MTPushPrivatesApi 各操作使用的序列号
 */
public final class JPushSDKConst {
    /**
     * Values must stay distinct because results are matched by sequence.
     */
    public static final int TAG_ADD = 1001;
    public static final int TAG_DELETE = 1002;
    public static final int TAG_SET = 1003;
    public static final int TAG_QUERY = 1004;
    public static final int TAG_CLEAR_ALL = 1005;
    public static final int TAG_QUERY_ALL = 1006;
    public static final int ALIAS_SET = 1007;
    public static final int ALIAS_GET = 1008;
    public static final int ALIAS_CLEAR = 1009;
    public static final int MOBILE_NUMBER_SET = 1010;
}
