// Stand-in backend's data: reference data from data.json, and the users, tokens and codes the calls create (in memory).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** One account. Field names are the JSON keys of the app's UserInfo. */
    public static class User {
        public String uid;
        public String mobile;
        /** As it arrived at register or reset (Base64 of password + suffix). */
        public String password;
        public String username;
        public String avatar;
        public String avatar_id;
        /** 0: not chosen yet, 1: worker, 2: company. */
        public int user_type;
        public int is_auth;
        /** "1" once the worker has chosen job categories. */
        public String isset_cate = "0";
        /** The cate_ids chosen by User.setCategory. */
        public List<String> categorys;
    }

    /** Where this server is reached, e.g. http://127.0.0.1:8080. */
    public String baseUrl;
    private final JsonObject data;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1;

    public Store(JsonObject data) {
        this.data = data;
    }

    /** A store seeded from /backend/data.json on the class path. */
    public static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend/data.json");
        if (in == null) {
            throw new IOException("/backend/data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** The records of one kind (projects, jobs, ...), as the methods keep them; a test may seed them. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** A new id for a record of the table: 1, 2, 3 ... */
    public String nextId(String table) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        return String.valueOf(id);
    }

    /** The first record of the table whose field has the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject record : table(table)) {
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and answers the name it is served under. */
    public String saveFile(byte[] content) {
        String name = nextId("files") + ".png";
        files.put(name, content);
        return name;
    }

    /** An uploaded file, or one shipped under /backend/files/ on the class path; null when there is none. */
    public byte[] file(String name) throws IOException {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** The reference data under one top-level key of data.json, or null. */
    public JsonElement data(String key) {
        return data.get(key);
    }

    /** The banners of one space, or null when it has none. */
    public JsonArray banners(String spaceId) {
        JsonObject banners = data.getAsJsonObject("banners");
        return spaceId != null && banners.has(spaceId) ? banners.getAsJsonArray(spaceId) : null;
    }

    public JsonArray categories() {
        return data.getAsJsonArray("categories");
    }

    public JsonArray districts() {
        return data.getAsJsonArray("districts");
    }

    public JsonObject salaries() {
        return data.getAsJsonObject("salaries");
    }

    public User createUser(String mobile, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.mobile = mobile;
        user.password = password;
        user.username = mobile;
        users.put(user.uid, user);
        return user;
    }

    /** Every account, oldest first. */
    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    public User userById(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        return token == null ? null : userById(tokens.get(token));
    }

    /** A new token for the user; earlier tokens stay valid. */
    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    /** A new random six-digit code for the phone, replacing any earlier one. */
    public String newVerifyCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        return code;
    }

    /** The code last sent to the phone and not used yet, or null. */
    public String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** True when the code is the one sent to the phone; a matching code is used up. */
    public boolean useVerifyCode(String mobile, String code) {
        if (code == null || !code.equals(verifyCodes.get(mobile))) {
            return false;
        }
        verifyCodes.remove(mobile);
        return true;
    }
}
