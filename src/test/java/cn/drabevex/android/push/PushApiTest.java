/*
 * Checks that PushApi calls reach the stub server under the device's push token. Subscribing and
 * then unsubscribing a topic adds it to, and removes it from, the server's topic set for that
 * token. pushSend stores a push whose fields match the arguments. Callback results land in call
 * order, so answers index 0 and 1 belong to the two topic calls.
 */
package cn.drabevex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.drabevex.AppRule;
import cn.drabevex.easyandroid.data.model.BaseResult;

@RunWith(RobolectricTestRunner.class)
public class PushApiTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void topicsAndPushesReachTheServer() {
        String token = app.pushToken();
        List<BaseResult> answers = new ArrayList<>();

        PushApi.subscribeTopic(app.context, "brand", answers::add);
        assertEquals(0, answers.get(0).code);
        assertEquals(Collections.singleton("brand"), app.server.getTopics(token));

        PushApi.unsubscribeTopic(app.context, "brand", answers::add);
        assertEquals(0, answers.get(1).code);
        assertTrue(app.server.getTopics(token).isEmpty());

        // pushSend returns an observable; blockingFirst waits for its first result, so the
        // server's stored push can be read right after.
        BaseResult sent = PushApi.pushSend(app.context, "测试推送", "你收到了一条推送消息", token, "", "go_app", "", "")
                .observeToEasyBase().blockingFirst();
        assertEquals(0, sent.code);
        Map<String, String> push = app.server.getPushes().get(0);
        assertEquals("测试推送", push.get("title"));
        assertEquals(token, push.get("uid"));
        assertEquals("go_app", push.get("after_open"));
    }
}
