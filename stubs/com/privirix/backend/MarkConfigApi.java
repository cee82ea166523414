// Stand-in for the backend's game markers: which page (WeChat mini program or live room) a marker leads to.
package com.privirix.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a marker (the request's "flag") with the target a test or run set up for it through
 * mark(...); an unknown marker is refused.
 */
public final class MarkConfigApi {

    private static final Map<String, JSONObject> TARGETS = Backend.state(new ConcurrentHashMap<>());

    private MarkConfigApi() {
    }

    static void install() {
        Backend.handle("/v3/game/mark-config", request -> {
            String flag = request.json().optString("flag");
            JSONObject target = TARGETS.get(flag);
            if (target == null) {
                return Backend.fail(404, "未找到标记：" + flag);
            }
            return Backend.ok(new JSONObject(target.toString()));
        });
    }

    /** The marker leads to a WeChat mini program: appid is its user name, url its page path. */
    public static void markMiniProgram(String flag, String appid, String url) throws JSONException {
        TARGETS.put(flag, new JSONObject().put("type", "wechat").put("appid", appid).put("url", url));
    }

    /** The marker leads to a live room of the given type: its link, and its web page (or ""). */
    public static void markLiveRoom(String flag, String type, String url, String urlHtml) throws JSONException {
        TARGETS.put(flag, new JSONObject().put("type", type).put("appid", "").put("url", url).put("url_html", urlHtml));
    }
}
