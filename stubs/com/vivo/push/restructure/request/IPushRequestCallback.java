// Stand-in for vivo's push SDK type com.vivo.push.restructure.request.IPushRequestCallback: the SDK isn't served.
package com.vivo.push.restructure.request;

/**
 * The callback a profile-id request hands on; the project's code calls none of its members.
 */
public interface IPushRequestCallback {
}
