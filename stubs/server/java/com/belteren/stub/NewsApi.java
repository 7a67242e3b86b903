/*
 * Messages: the categories ("news_type", info_type 1..7), their news ("news"; type 7 is the system
 * messages, each for one user hy_id) and what each user has read ("news_read": hy_id, news_id).
 * A news item's info_url is its page, served here at /stub/news/<id>.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class NewsApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/hy/getNewsTypeList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.find("users", r.arg(0)) == null) {
                    return Apis.reply("404", "用户不存在", null);
                }
                JSONArray data = new JSONArray();
                for (JSONObject type : store.table("news_type")) {
                    List<JSONObject> news = news(store, r.arg(0), type.getString("id"));
                    JSONObject row = new JSONObject(true);
                    row.put("info_type", type.getIntValue("id"));
                    row.put("gg_fw", type.getString("gg_fw"));
                    row.put("not_read_count", String.valueOf(unread(store, r.arg(0), news)));
                    if (!news.isEmpty()) {
                        row.put("info_title", news.get(0).getString("info_title"));
                        row.put("info_publish_time", news.get(0).getString("info_publish_time"));
                    }
                    data.add(row);
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/hy/getNewsList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.reply("200", "ok", items(news(store, r.arg(0), r.arg(1))));
            }
        });
        server.route("/api/hy/getSysNewsList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.reply("200", "ok", items(news(store, r.arg(0), "7")));
            }
        });
        server.route("/api/hy/isReadAll", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.find("users", r.arg(0)) == null || r.arg(1).isEmpty()) {
                    return Apis.result("error");
                }
                for (String type : Arrays.asList(r.arg(1).split(","))) {
                    for (JSONObject item : news(store, r.arg(0), type)) {
                        if (!read(store, r.arg(0), item.getString("id"))) {
                            JSONObject row = new JSONObject(true);
                            row.put("hy_id", r.arg(0));
                            row.put("news_id", item.getString("id"));
                            store.insert("news_read", row);
                        }
                    }
                }
                return Apis.result("ok");
            }
        });
        server.route("/stub/news", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject item = store.find("news", r.arg(0));
                return item == null ? null : item.getString("info_title") + "\n\n" + item.getString("info_content");
            }
        });
    }

    /** The news of a category that the user sees (system messages only the user's own), newest first. */
    private static List<JSONObject> news(Store store, String userId, String type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject item : store.where("news", "info_type", type)) {
            if (!"7".equals(type) || userId.equals(item.getString("hy_id"))) {
                found.add(item);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("info_publish_time").compareTo(a.getString("info_publish_time"));
            }
        });
        return found;
    }

    /** The user's unread news over all categories. */
    static int unread(Store store, String userId) {
        int count = 0;
        for (JSONObject type : store.table("news_type")) {
            count += unread(store, userId, news(store, userId, type.getString("id")));
        }
        return count;
    }

    private static int unread(Store store, String userId, List<JSONObject> news) {
        int unread = 0;
        for (JSONObject item : news) {
            if (!read(store, userId, item.getString("id"))) {
                unread++;
            }
        }
        return unread;
    }

    private static boolean read(Store store, String userId, String newsId) {
        for (JSONObject row : store.where("news_read", "hy_id", userId)) {
            if (newsId.equals(row.getString("news_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray items(List<JSONObject> news) {
        JSONArray data = new JSONArray();
        for (JSONObject item : news) {
            JSONObject row = (JSONObject) item.clone();
            row.remove("info_content");
            row.put("info_url", "https://www.freight-news.example/stub/news/" + item.getString("id"));
            data.add(row);
        }
        return data;
    }
}
