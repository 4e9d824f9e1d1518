/*
 * Checks the local database, preference and request-layer behaviour the SDK builds on, each test
 * with its own TaskServiceServer and a fresh process state. The database test covers replacing a
 * row by key, ordered and limited queries, deletes, a registered column converter and the download
 * table's unique index. The preference test covers oaid precedence, tab-list fallbacks and theme
 * colour validation. The request test covers the common body fields, typed response parsing and
 * server error codes.
 */
package com.elrerel;

import com.alibaba.fastjson.JSONObject;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.bean.common.CommonResult;
import com.elrerel.lib.module.bean.config.ConfigInfo;
import com.elrerel.lib.module.bean.config.GameTabInfo;
import com.elrerel.lib.module.bean.detail.TaskDetailData;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.services.download.SLDownloadInfo;
import com.elrerel.lib.module.services.download.SLDownloadState;
import com.elrerel.lib.module.services.download.SLDownloadStateConverter;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.DbManager;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.module.xutils.db.converter.ColumnConverterFactory;
import com.elrerel.lib.module.xutils.ex.DbException;
import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yyt.v1.stub.elrerel.TaskServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The database, preference and request-layer rules the ElreRel jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ElreRelCoreRulesTest {

    private TaskServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new TaskServiceServer().start();
        ElreRelTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an unsaved row carrying only the fields the database test reads; taskId acts as its
     * key, as the replacing save below shows.
     */
    private static TaskListItem record(long taskId, long clickTime, String title) {
        TaskListItem item = new TaskListItem();
        item.taskId = taskId;
        item.clickTime = clickTime;
        item.title = title;
        return item;
    }

    @Test
    public void databaseRules() throws DbException {
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "");
        DbManager db = CommonUtils.dbManager();
        // On an empty table findAll gives null, not an empty list.
        assertNull(db.selector(TaskListItem.class).findAll());
        for (int i = 1; i <= 3; i++) {
            // Writes rows for taskIds 1, 2 and 3 with clickTime 10, 20 and 30.
            db.saveOrUpdate(record(i, i * 10, "t" + i));
        }
        // Saving taskId 1 again makes saveOrUpdate replace that row, so the table still holds
        // three rows, now with clickTimes 99, 20 and 30.
        db.saveOrUpdate(record(1, 99, "it's t1 again"));
        // Sorting by clickTime in descending order and limiting to two gives 99 (task 1), then 30
        // (task 3).
        List<TaskListItem> recent = db.selector(TaskListItem.class).limit(2).orderBy("clickTime", true).findAll();
        assertEquals(2, recent.size());
        assertEquals("it's t1 again", recent.get(0).title);
        assertEquals(3L, recent.get(1).taskId);
        // Deleting by entity and then by id leaves only task 2.
        db.delete(recent.get(0));
        db.deleteById(TaskListItem.class, 3L);
        assertEquals(1, db.selector(TaskListItem.class).findAll().size());

        // Registered before any SLDownloadInfo is written, so the state column can be stored
        // through this converter.
        ColumnConverterFactory.registerColumnConverter(SLDownloadState.class, new SLDownloadStateConverter());
        SLDownloadInfo info = new SLDownloadInfo();
        info.setName("app");
        info.setFileSavePath("/x/app.apk");
        // saveBindingId writes the row and sets the generated id on the object, which update below
        // needs to find the row.
        db.saveBindingId(info);
        assertNotEquals(0L, info.getId());
        info.setState(SLDownloadState.FINISHED);
        db.update(info);
        SLDownloadInfo found = db.selector(SLDownloadInfo.class).where("name", "=", "app").and("fileSavePath", "=", "/x/app.apk").findFirst();
        assertEquals(SLDownloadState.FINISHED, found.getState());
        // A second row with the same name and save path must be refused with a DbException.
        SLDownloadInfo duplicate = new SLDownloadInfo();
        duplicate.setName("app");
        duplicate.setFileSavePath("/x/app.apk");
        try {
            db.saveBindingId(duplicate);
            fail("unique index of the download table not applied");
        } catch (DbException expected) {
        }
    }

    @Test
    public void preferenceRules() {
        // A current oaid set before init is replaced by the one init is given, and a later
        // setCurrentOaid wins again.
        CommonAccountUtil.getInstance().setCurrentOaid("current");
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "stored");
        assertEquals("stored", CommonAccountUtil.getInstance().getOaid());
        CommonAccountUtil.getInstance().setCurrentOaid("current");
        assertEquals("current", CommonAccountUtil.getInstance().getOaid());

        // A null list falls back to the defaults, and so does an empty one further down; a
        // non-empty list is read back as stored.
        CommonSPUtils.setHomeGameTabList(null);
        assertEquals(CommonSPUtils.defaultGameTabList().size(), CommonSPUtils.getHomeGameTabList().size());
        assertEquals("mine_wait_submit", CommonSPUtils.getManageTabList().get(0).getChannel());
        assertEquals(CommonSPUtils.defaultAppMenuList().size(), ElreRelPageConfig.getAppMenuList().size());
        CommonSPUtils.setHomeGameTabList(Collections.singletonList(new GameTabInfo("只看下载", "download")));
        assertEquals("download", CommonSPUtils.getHomeGameTabList().get(0).getChannel());
        CommonSPUtils.setHomeGameTabList(new ArrayList<>());
        assertEquals(CommonSPUtils.defaultGameTabList().size(), CommonSPUtils.getHomeGameTabList().size());

        // A colour without '#' is stored with it. A five-digit value is refused and the previous
        // colour kept. A six-digit one with '#' is taken.
        ElreRelPageConfig.buildConfigData("245AFA");
        ConfigInfo config = CommonSPUtils.getConfigData();
        assertEquals("#245AFA", config.getThemeColor());
        ElreRelPageConfig.buildConfigData("#12345");
        assertEquals("#245AFA", CommonSPUtils.getConfigData().getThemeColor());
        ElreRelPageConfig.buildConfigData("#112233");
        assertEquals("#112233", CommonSPUtils.getConfigData().getThemeColor());

        // The id comes back as a Long equal to the one stored.
        CommonSPUtils.setNeedDeleteTaskId(1005L);
        assertEquals(Long.valueOf(1005L), CommonSPUtils.getNeedDeleteTaskId());
    }

    @Test
    public void requestLayerRules() {
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "");
        List<Object> answers = new ArrayList<>();
        // A one-element array lets the route lambda hand the received body out to the test.
        JSONObject[] seen = new JSONObject[1];
        // The route answers a bare string; the String callback is expected to get the whole
        // response text, carrying it under data.
        server.route("/api/echo", (body, user) -> {
            seen[0] = body;
            return "raw";
        });
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_BASE() + "/api/echo").addBodyParameter("taskId", 1001L)
                .addBodyParameter("filterRuleMap", Collections.singletonMap("taskType", Collections.singletonList("search")))
                .execute(new CommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        answers.add(result);
                    }
                });
        ElreRelTestSupport.await(() -> answers.size() == 1);
        assertTrue(((String) answers.get(0)).contains("\"data\":\"raw\""));
        // mediaId and mediaUserId come from init and are in the body, although the caller never
        // added them.
        assertEquals("m1", seen[0].getString("mediaId"));
        assertEquals("u1", seen[0].getString("mediaUserId"));
        assertEquals(1001L, seen[0].getLongValue("taskId"));
        // A nested map parameter reaches the server as a JSON object whose value is an array.
        assertEquals("search", seen[0].getJSONObject("filterRuleMap").getJSONArray("taskType").getString(0));

        CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_DETAIL()).addBodyParameter("taskId", 1001L)
                .addBodyParameter("source", "recommend").execute(new CommonCallBack<TaskDetailData>() {
                    @Override
                    public void onSuccess(TaskDetailData result) {
                        answers.add(result);
                    }
                });
        ElreRelTestSupport.await(() -> answers.size() == 2);
        TaskDetailData detail = (TaskDetailData) answers.get(1);
        // The typed callback parses the response into TaskDetailData; its info field is itself a
        // JSON string, parsed again here.
        assertTrue(detail.data.normal());
        assertEquals(1001L, JSON.parse(detail.data.info, TaskDetailInfo.class).getTaskId());

        // Set in onFinished, so the wait ends whether the request succeeded or failed.
        boolean[] finished = new boolean[1];
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_SUBMIT()).addBodyParameter("taskId", 1001L)
                .execute(new CommonCallBack<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        answers.add(ex);
                    }

                    @Override
                    public void onFinished() {
                        finished[0] = true;
                    }
                });
        ElreRelTestSupport.await(() -> finished[0]);
        // Submitting a task the user never applied for is refused, and onError receives a
        // ResponseCodeException carrying the server's code and message.
        JsonResponseParser.ResponseCodeException refused = (JsonResponseParser.ResponseCodeException) answers.get(2);
        assertEquals(TaskServiceServer.CODE_BAD_STATE, refused.getCode());
        assertEquals("task not applied", refused.getMessage());
    }
}
