package com.privirix.qcsdk.obf;

/**
 * 一键登录: the carrier token's login. Its request is written with the quick-login plugin.
 */
public class QuickLoginTask extends BaseTask {
}
