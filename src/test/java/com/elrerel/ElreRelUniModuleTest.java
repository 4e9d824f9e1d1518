/*
 * Drives ElreRelUniappModule as the uni-app JS would, against a TaskServiceServer started for each
 * test with the SDK reset to uninitialised. The single test walks one module through refusals
 * before init, then a failed and a successful init. It goes on to setters that answer with the SDK
 * state, the info and echo calls, and the invocation trace with debug mode off and on. Async
 * methods answer through the callback, so each answer is read from the answers list by its
 * position.
 */
package com.elrerel;

import com.alibaba.fastjson.JSONObject;
import com.elrerel.uniapp.ElreRelUniappModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import yyt.v1.stub.elrerel.TaskServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** U5: the uni module's calls that open no screen, as the app's JS makes them. */
@RunWith(RobolectricTestRunner.class)
public class ElreRelUniModuleTest {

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

    @Test
    public void initAndStateCallsAnswerWithTheSdkState() {
        ElreRelUniappModule module = new ElreRelUniappModule();
        // Binds the module to Robolectric's application before any module call is made.
        module.setSDKInstance(new AbsSDKInstance(ElreRelTestSupport.app()));
        List<Object> answers = new ArrayList<>();

        JSONObject refused = module.setOaidSync(new JSONObject().fluentPut("oaid", "oaid-1"));
        assertEquals("SDK not initialized", refused.getString("message"));
        // Callback answers are appended in call order: index 0 is this refusal, 1 the init answer,
        // 2 getInfo, 3 echo, and 4 and 5 the two debug states.
        module.setMediaUserId(new JSONObject().fluentPut("mediaUserId", "early"), answers::add);
        assertEquals("SDK not initialized", ((JSONObject) answers.get(0)).getString("message"));

        // Without mediaId the sync init fails and leaves the SDK uninitialised; the async init
        // just after is the first to succeed.
        JSONObject noMedia = module.initSync(new JSONObject().fluentPut("mediaUserId", "u1"));
        assertEquals(-1, noMedia.getIntValue("code"));
        assertEquals("mediaId is required", noMedia.getString("message"));
        assertFalse(noMedia.getBooleanValue("sdkInitialized"));

        module.init(new JSONObject().fluentPut("mediaId", "m1").fluentPut("mediaUserId", "u1"), answers::add);
        JSONObject init = (JSONObject) answers.get(1);
        assertEquals(0, init.getIntValue("code"));
        assertEquals("#245AFA", init.getString("themeColor"));
        assertTrue(init.getBooleanValue("sdkInitialized"));
        assertEquals("m1", init.getString("sdkMediaId"));
        assertEquals("u1", init.getString("sdkMediaUserId"));

        // Once the SDK is initialised, the sync setters answer with its current values, so the new
        // oaid and user id come straight back.
        assertEquals("oaid-2", module.setOaidSync(new JSONObject().fluentPut("oaid", "oaid-2")).getString("sdkOaid"));
        assertEquals("u2", module.setMediaUserIdSync(new JSONObject().fluentPut("mediaUserId", "u2")).getString("sdkMediaUserId"));

        module.getInfo(answers::add);
        JSONObject info = (JSONObject) answers.get(2);
        assertEquals("1.3.2", info.getString("version"));
        assertEquals("android", info.getString("platform"));
        module.echo(new JSONObject().fluentPut("k", "v"), answers::add);
        assertEquals("v", ((JSONObject) answers.get(3)).getJSONObject("options").getString("k"));
        assertEquals("pong", module.pingSync());

        assertTrue(module.getInvocationTraceSync().getIntValue("traceSize") > 0);
        assertEquals(1, module.clearInvocationTraceSync().getIntValue("traceSize"));
        module.getDebugState(answers::add);
        // With debug mode off, getDebugState's own enter step is missing from the trace; after
        // setDebugMode with enabled true, the same call does show it.
        assertFalse(((JSONObject) answers.get(4)).getString("traceText").contains("getDebugState.state.enter"));
        module.setDebugMode(new JSONObject().fluentPut("enabled", true));
        module.getDebugState(answers::add);
        assertTrue(((JSONObject) answers.get(5)).getString("traceText").contains("getDebugState.state.enter"));
        module.setDebugMode(new JSONObject().fluentPut("level", 0));
    }
}
