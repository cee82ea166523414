// Stand-in for the backend's game settings: the game config, agreement pages and QQ group, per game id.
package com.privirix.backend;

import com.privirix.qcsdk.util.ConfigReader;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the backend stand-in keeps of each game, made with defaults the first time a game id comes
 * in; tests change a game's answers through game(id).
 */
public final class GameApi {

    /** One game's answers: its config, its agreement pages, its QQ group's key. */
    public static final class Game {
        public final JSONObject config = new JSONObject();
        public final JSONObject agreement = new JSONObject();
        public String androidKey = UUID.randomUUID().toString().replace("-", "");
    }

    private static final Map<String, Game> GAMES = Backend.state(new ConcurrentHashMap<>());

    private GameApi() {
    }

    static void install() {
        Backend.handle("/v3/game/config", request -> answer(request.query("game_id"), game -> game.config));
        Backend.handle("/v3/game/agreement", request -> answer(request.header("X-Game-Id"), game -> game.agreement));
        Backend.handle("/v3/game/qq-group", request -> answer(request.query("game_id"),
                game -> new JSONObject().put("android_key", game.androidKey)));
    }

    private interface Part {
        JSONObject of(Game game) throws JSONException;
    }

    private static JSONObject answer(String gameId, Part part) throws JSONException {
        if (gameId == null || gameId.isEmpty()) {
            return Backend.fail(400, "game_id is required");
        }
        return Backend.ok(part.of(game(gameId)));
    }

    /** The game with this id, made with its defaults the first time. */
    public static Game game(String id) {
        return GAMES.computeIfAbsent(id, GameApi::newGame);
    }

    private static Game newGame(String id) {
        Game game = new Game();
        try {
            game.config.put("is_guest", true).put("is_identify", false).put("is_mobile", true)
                    .put("is_activation_code", false).put("is_service", true).put("is_sim", true)
                    .put("is_qq_group", true).put("guest_threshold", 3600)
                    .put("privacy_version", 1).put("service_version", 1).put("children_version", 1)
                    .put("qiyu_robotid", 3001).put("qiyu_groupid", 4001).put("qiyu_robotfirst", true)
                    .put("wx_gift_code", "GIFT" + id)
                    .put("qrcode_url", ConfigReader.getValue("kApiHost") + "/v3/pay/qrcode");
            String pages = ConfigReader.getValue("kApiHost") + "/agreement/";
            game.config.put("cancel_account_url", pages + "cancel?game_id=" + id);
            game.agreement.put("service_url", pages + "service?game_id=" + id)
                    .put("privacy_url", pages + "privacy?game_id=" + id)
                    .put("children_url", pages + "children?game_id=" + id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return game;
    }
}
