package com.cybenia.sdk;

import com.minedor.impl.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.callback.ResultInfo;
import com.cybenia.base.tools.http.HttpUtil;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.module.datareport.DataReportWanXiang;
import com.cybenia.module.datareport.retry.DefaultRetryPolicy;
import com.cybenia.stub.server.EventCollectorServer;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.User;
import com.cybenia.user.presenter.login.BaseLoginPresenter;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** J2 init, an account login and J15 event batches, through the SDK's own code against the two stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private final String[] answer = new String[1];

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }


    private String call(Consumer<ApiCallBack> request) {
        answer[0] = null;
        request.accept(result -> answer[0] = result);
        Await.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void j2InitAnswersTheGameAndTakesTheServersSettings() {
        ApiSpace.getInstance().isInit = false;
        InitResultInfo.getInstance().webPay = null;
        UnityPlayer.sentMessages.clear();
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();

        game.OnRuqxCallMethod(new String[]{"Init"});
        Await.until(() -> ApiSpace.getInstance().isInit);

        assertEquals(StubServers.api().baseUrl(), InitResultInfo.getInstance().webPay);
        assertTrue(UnityPlayer.sentMessages.stream().anyMatch(m ->
                Arrays.equals(new String[]{"AndroidToUnity", "OnInitResult", "true|||0"}, m)));
    }

    @Test
    public void j3RegisteredAccountLogsInAndAWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        String name = "acct" + System.nanoTime() % 100000000L;
        JSONObject registered = new JSONObject(call(cb -> ApiClient.getInstance().register(name, "secret88", cb)));
        assertEquals(0, registered.getInt("code"));

        String login = call(cb -> ApiClient.getInstance().login(name, "secret88", cb));
        User user = User.parseJson(ApiClient.getInstance().decryptResponseResult(login));
        assertEquals(name, user.getName());
        assertNotEquals(0, user.getUid());

        String refused = call(cb -> ApiClient.getInstance().login(name, "wrong-pass", cb));
        assertFalse(new BaseLoginPresenter().dealLoginOrRegisterResult(1, true, name, "wrong-pass", refused, null));
        ShadowLooper.idleMainLooper();
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j15CollectorKeepsTheBatchTheReporterSignedAndSent() {
        Context app = RuntimeEnvironment.getApplication();
        EventCollectorServer collector = StubServers.collector();
        DataReportWanXiang.getInstance().initConfig(app);
        long reported = System.currentTimeMillis();
        DataReportWanXiang.getInstance().reportStringEvent(app, "server_check", "42");

        // the first batch flushed after the event was queued carries it
        Await.until(() -> collector.batches().stream().anyMatch(b -> b.time >= reported));
        EventCollectorServer.Batch batch = collector.batches().stream().filter(b -> b.time >= reported).findFirst().get();
        assertEquals("gzip", batch.compression);
        assertFalse(batch.mask.isEmpty());
    }

    @Test
    public void j15BatchThatCannotReachTheCollectorIsKeptForRetry() {
        ResultInfo[] sent = new ResultInfo[1];
        HttpUtil.httpPostWithCallback("https://localhost:1/api/v1/track/events", "batch", new HashMap<>(), r -> sent[0] = r);
        Await.until(() -> sent[0] != null);
        assertTrue(new DefaultRetryPolicy(60, 10).shouldRetry(sent[0].code, sent[0].data, sent[0].exception, null, System.currentTimeMillis()));
    }
}
