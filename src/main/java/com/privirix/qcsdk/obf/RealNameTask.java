package com.privirix.qcsdk.obf;

/**
 * 实名认证: the name and ID number of the user. Its request is written with the real-name form.
 */
public class RealNameTask extends BaseTask {

    public static class RealNameInfo {
        public String name;
        public String idCard;
    }
}
