/*
 * Checks the SDK entry point's init guard, the account and listener setters before and after init,
 * and the three outcomes of NativeCard.loadTaskCard. Each test runs against a TaskServiceServer
 * that setUp starts before ElreRelTestSupport.freshProcess and tearDown stops. Every test calls
 * init itself, so no SDK state is assumed from an earlier test.
 */
package com.elrerel;

import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.external.NativeCard;
import com.elrerel.lib.external.interfaces.TaskCardListener;
import com.elrerel.lib.module.bean.task.card.TaskCardImp;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.interfaces.CommonStatusListener;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import yyt.v1.stub.elrerel.TaskServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** E1 (ElreRelApi) and E15 (NativeCard.loadTaskCard) against the task service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ElreRelApiTest {

    private TaskServiceServer server;
    /**
     * The singleton instance; both tests call init on it themselves.
     */
    private final ElreRelApi api = ElreRelApi.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new TaskServiceServer().start();
        ElreRelTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initChecksStateAndAccountCalls() {
        try {
            // An empty mediaId must end in a NullPointerException; reaching fail means init
            // returned normally.
            api.init(ElreRelTestSupport.app(), "", "u", "o");
            fail("empty mediaId accepted");
        } catch (NullPointerException expected) {
        }
        assertFalse(api.isInit());
        // Before a successful init, the media user id is kept and shows up after init, while the
        // status listener is not passed on to ElreRelConfig.
        api.setMediaUserId("early-user");
        CommonStatusListener early = status -> {
        };
        api.setStatusListener(early);
        assertNotSame(early, ElreRelConfig.getStatusListener());

        // An empty user id and oaid do not stop init, unlike the empty mediaId above.
        api.init(ElreRelTestSupport.app(), "m1", "", "");
        assertTrue(api.isInit());
        assertEquals("early-user", CommonAccountUtil.getInstance().getMediaUserId());
        assertEquals("1.3.2", api.getVersion());
        // Waits for checkReInit to turn false before the setters below are checked.
        ElreRelTestSupport.await(() -> !api.checkReInit());

        api.setOaid("oaid-9");
        assertEquals("oaid-9", CommonAccountUtil.getInstance().getOaid());
        ElreRelConfig.setUserId("game-user");
        // clearGameAccount empties the user id set through ElreRelConfig, so the account util then
        // reads an empty string.
        api.clearGameAccount();
        assertEquals("", CommonAccountUtil.getInstance().getUserId());
        CommonStatusListener listener = status -> {
        };
        // After init, the same listener object is handed on to ElreRelConfig, unlike the early
        // one.
        api.setStatusListener(listener);
        assertSame(listener, ElreRelConfig.getStatusListener());
    }

    @Test
    public void loadTaskCardGivesTheFirstTasksOrItsErrorCodes() {
        api.init(ElreRelTestSupport.app(), "m1", "u1", "");
        List<Object> results = new ArrayList<>();
        // Both callbacks append to one list, a TaskCardImp on success and "code msg" on error, so
        // each call's outcome is read by its index.
        TaskCardListener listener = new TaskCardListener() {
            @Override
            public void onSuccess(TaskCardImp taskCard) {
                results.add(taskCard);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        NativeCard.loadTaskCard(listener);
        ElreRelTestSupport.await(() -> results.size() == 1);
        assertEquals(3, ((TaskCardImp) results.get(0)).getTaskCount());

        // An empty result list from the card route gives error 100001 rather than an empty card.
        server.route("/api/task/list_card", (body, user) -> new JSONObject().fluentPut("result", new ArrayList<>()));
        NativeCard.loadTaskCard(listener);
        ElreRelTestSupport.await(() -> results.size() == 2);
        assertEquals("100001 no card data!", results.get(1));

        // With the server down the request fails and the listener hears 100002.
        server.stop();
        NativeCard.loadTaskCard(listener);
        ElreRelTestSupport.await(() -> results.size() == 3);
        assertEquals("100002 request error!", results.get(2));
    }
}
