// Stand-in for vivo's push client com.vivo.push.d.d: the SDK and its server aren't served.
package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps this client's profile ids on this machine: code 1 adds one, 2 deletes one, 3 deletes all.
 */
public class d {

    final Set<String> profileIds = new LinkedHashSet<>();

    static void access$10900(d client, String profileId, IPushRequestCallback callback, int code) {
        if (code == 1) {
            client.profileIds.add(profileId);
        } else if (code == 2) {
            client.profileIds.remove(profileId);
        } else if (code == 3) {
            client.profileIds.clear();
        }
    }
}
