// Stand-in for the backend's share settings: the page the QR code on a shared screenshot leads to, per game id.
package com.privirix.backend;

import com.privirix.qcsdk.util.ConfigReader;

import org.json.JSONObject;

/**
 * Names each game's share page: its page on this backend.
 */
public final class ShareApi {

    private ShareApi() {
    }

    static void install() {
        Backend.handle("/v3/share/qrcode", request -> {
            String gameId = request.query("game_id");
            if (gameId == null || gameId.isEmpty()) {
                return Backend.fail(400, "game_id is required");
            }
            return Backend.ok(new JSONObject().put("qrcode_url",
                    ConfigReader.getValue("kApiHost") + "/share/" + gameId));
        });
    }
}
