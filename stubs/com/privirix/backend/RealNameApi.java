// Stand-in for the backend's real-name service: name + ID number checks, ID-card photo uploads and manual applications.
package com.privirix.backend;

import com.privirix.qcsdk.util.ConfigReader;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Real names as the backend checks them. An ID number is checked by its own rules (18 characters,
 * a birth date, the check character of GB 11643), as far as this machine can check it. Uploaded
 * photos are kept by their URL; an application for manual review names two of them.
 */
public final class RealNameApi {

    private static final String UPLOAD = "/v3/upload/image";

    /** Uploaded photos by the URL answered for each. */
    public static final Map<String, byte[]> photos = Backend.state(new ConcurrentHashMap<>());
    /** Manual applications by account: the request's body. */
    public static final Map<String, JSONObject> applications = Backend.state(new ConcurrentHashMap<>());

    private RealNameApi() {
    }

    static void install() {
        Backend.handle("/v3/account/real-name", RealNameApi::realName);
        Backend.handleEncoded(UPLOAD, RealNameApi::upload);
        Backend.handle("/v3/account/id-card", RealNameApi::apply);
    }

    private static JSONObject realName(Backend.Request request) throws Exception {
        Backend.User user = Backend.userOf(request);
        if (user == null) {
            return Backend.fail(401, "登录已失效，请重新登录");
        }
        JSONObject body = request.json();
        String name = body.optString("id_card_name").trim();
        LocalDate birth = birthDate(body.optString("id_card"));
        if (name.isEmpty() || birth == null) {
            return Backend.fail(400, "姓名或身份证号码有误，请核对后重试");
        }
        user.verified = true;
        user.age = Period.between(birth, LocalDate.now()).getYears();
        return Backend.ok(new JSONObject().put("is_verified", true).put("age", user.age)).put("message", "实名认证成功");
    }

    /** The birth date an 18-character ID number carries, or null when the number breaks a rule. */
    static LocalDate birthDate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A multipart upload whose part "file" holds a JPEG or PNG image: kept, and its URL answered. */
    private static JSONObject upload(Backend.Request request) throws Exception {
        if (Backend.userOf(request) == null) {
            return Backend.fail(401, "登录已失效，请重新登录");
        }
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] image = at < 0 ? null : filePart(request.bytes, type.substring(at + "boundary=".length()).trim());
        String extension = image == null ? null : startsWith(image, 0xFF, 0xD8, 0xFF) ? ".jpg"
                : startsWith(image, 0x89, 'P', 'N', 'G') ? ".png" : null;
        if (extension == null) {
            return Backend.fail(400, "请上传jpg或png格式的图片");
        }
        String url = ConfigReader.getValue("kApiHost") + UPLOAD + "/" + UUID.randomUUID() + extension;
        photos.put(url, image);
        return Backend.ok(new JSONObject().put("url", url));
    }

    /** The content of the part named "file" in a multipart body, or null when there is none. */
    private static byte[] filePart(byte[] body, String boundary) {
        // One character per byte, so that an index in the text is the same index in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; start = text.indexOf(delimiter, start + 1)) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int contentEnd = headEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headEnd);
            if (contentEnd < 0) {
                return null;
            }
            if (text.substring(start, headEnd).contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, contentEnd);
            }
        }
        return null;
    }

    private static boolean startsWith(byte[] data, int... prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (i >= data.length || (data[i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** An application for manual review: the name, the ID number and two photos uploaded here. */
    private static JSONObject apply(Backend.Request request) throws Exception {
        Backend.User user = Backend.userOf(request);
        if (user == null) {
            return Backend.fail(401, "登录已失效，请重新登录");
        }
        JSONObject body = request.json();
        if (body.optString("id_card_name").trim().isEmpty() || body.optString("id_card").trim().isEmpty()) {
            return Backend.fail(400, "请填写姓名和身份证号码");
        }
        if (!photos.containsKey(body.optString("photo_1")) || !photos.containsKey(body.optString("photo_2"))) {
            return Backend.fail(400, "请上传身份证正反面照片");
        }
        applications.put(user.account, body);
        return Backend.ok(null).put("message", "提交成功，请耐心等待人工审核");
    }
}
