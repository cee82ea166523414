// Stand-in for the Douyin OpenSDK's sign-in request, com.bytedance.sdk.open.aweme.authorize.model.Authorization.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {

    /** A sign-in asked of the Douyin app. */
    public static class Request {
        public String scope;
        public String state;
    }
}
