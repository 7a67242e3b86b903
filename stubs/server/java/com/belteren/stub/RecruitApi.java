/*
 * Online recruitment: recruitment posts ("recruit"), job-wanted posts ("job_want"), newest first,
 * and applications to a recruitment post ("interview": hy_id, recruit_id; one per user and post).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RecruitApi {

    static void register(StubServer server, final Store store) {
        for (final String[] route : new String[][]{{"/api/hy/getLineRecruit", "recruit"}, {"/api/hy/getJobWant", "job_want"}}) {
            server.route(route[0], new StubServer.Handler() {
                public String handle(StubServer.Request r) {
                    List<JSONObject> posts = new ArrayList<JSONObject>(store.table(route[1]));
                    Collections.sort(posts, new Comparator<JSONObject>() {
                        public int compare(JSONObject a, JSONObject b) {
                            return b.getString("fb_time").compareTo(a.getString("fb_time"));
                        }
                    });
                    return Apis.reply("200", "ok", posts);
                }
            });
        }
        server.route("/api/hy/interview_sub", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.find("users", r.arg(0)) == null || store.find("recruit", r.arg(1)) == null) {
                    return Apis.result("error");
                }
                for (JSONObject row : store.where("interview", "hy_id", r.arg(0))) {
                    if (r.arg(1).equals(row.getString("recruit_id"))) {
                        return Apis.result("error2");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.arg(0));
                row.put("recruit_id", r.arg(1));
                store.insert("interview", row);
                return Apis.result("ok");
            }
        });
    }
}
