/*
 * The backend stand-in's data: tables of JSON rows in memory, seeded from seed.json beside the
 * server and changed by the app's requests.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    /** Trade numbers of paid payments: only test code adds them (see StubServerListener). */
    final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    /** Paths of the requests that came over plain http since the last reset (see /stub/cleartext). */
    final Set<String> cleartext = Collections.synchronizedSet(new HashSet<String>());
    /** Uploaded files by name, served at FILES + name. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    static final String FILES = "/stub/files/";
    static final String FILE_REPLY = "file:";

    public static Store seeded() throws Exception {
        Store store = new Store();
        store.reset();
        return store;
    }

    /** Drops every change and loads the seed again. */
    public synchronized void reset() throws Exception {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        tables.clear();
        smsCodes.clear();
        files.clear();
        paid.clear();
        cleartext.clear();
        JSONObject seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        for (String name : seed.keySet()) {
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                table(name).add(rows.getJSONObject(i));
            }
        }
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Rows of the table whose field equals value, in insertion order. */
    public synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JSONObject find(String table, String id) {
        List<JSONObject> rows = where(table, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row with a new id and returns it. */
    public synchronized JSONObject insert(String table, Map<String, ?> fields) {
        JSONObject row = new JSONObject(true);
        row.putAll(fields);
        row.put("id", String.valueOf(nextId++));
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).remove(find(table, id));
    }

    public synchronized String newSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[stub] SMS to " + phone + ": " + code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps an uploaded file (Base64 text) and returns the URL that serves it; null if it is no Base64. */
    public synchronized String putFile(String base64, String extension) {
        byte[] data;
        try {
            data = java.util.Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String name = (nextId++) + "." + extension;
        files.put(name, data);
        return "https://www.freight.example" + FILES + name;
    }

    /** The bytes sent for a handler's reply: the kept file for a FILE_REPLY, else the text. */
    public synchronized byte[] replyBytes(String reply) {
        if (reply.startsWith(FILE_REPLY) && files.containsKey(reply.substring(FILE_REPLY.length()))) {
            return files.get(reply.substring(FILE_REPLY.length()));
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }
}
