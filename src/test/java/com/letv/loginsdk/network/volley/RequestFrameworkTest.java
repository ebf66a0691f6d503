/*
 * Exercises LetvRequest against the SsoStandIn addresses and a local echo server whose answers the
 * tests write into the query. A request goes out either asynchronously with add(), reporting to a
 * Recorder, or through syncFetch(). syncFetch() returns a VolleyResult holding the network state,
 * hull and cache result. The request type fixes the order of network and cache deliveries. The
 * tests pin that order, the parser picked when none is set, and the rule that refused answers are
 * not cached.
 */
package com.letv.loginsdk.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.MessageChannelBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.toolbox.ParameterBuilder;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.parser.MessageChannelParser;
import com.letv.loginsdk.parser.PersonalInfoParser;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.sso.SsoStandIn;

/** The request framework's public calls, and the rules its deliveries rest on. */
public class RequestFrameworkTest extends JobTestBase {

    /** Answers each request with the text given in its query (the answers the tests choose). */
    private static HttpServer echo;

    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, which answering() reads back.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // The raw query is decoded back to the text that answering() encoded, so any JSON or
            // markup comes back exactly.
            byte[] body = URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
    }

    @AfterClass
    public static void stopEcho() {
        echo.stop(0);
    }

    private static String answering(String text) {
        // URLEncoder turns spaces into '+' and URLDecoder turns them back, so the round trip is
        // exact.
        return "http://127.0.0.1:" + echo.getAddress().getPort() + "/?" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** Records each delivery as "network STATE" / "cache STATE", with the beans and the network thread. */
    private static class Recorder<T extends LetvBaseBean> extends SimpleResponse<T> {
        final List<String> calls = new ArrayList<>();
        final List<T> beans = new ArrayList<>();
        /**
         * Thread of the last network delivery, checked against the main thread.
         */
        Thread networkThread;

        @Override
        public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull hull, NetworkResponseState state) {
            calls.add("network " + state);
            beans.add(response);
            networkThread = Thread.currentThread();
        }

        @Override
        public void onCacheResponse(VolleyRequest<T> request, T response, DataHull hull, CacheResponseState state) {
            calls.add("cache " + state);
            beans.add(response);
        }
    }

    @Test
    public void addDeliversOnMainThreadAndSyncFetchReturnsTheResult() {
        String url = LoginSdkApi.getInstance().getUserByUidUrl(SsoStandIn.DEMO_UID);
        Recorder<PersonalInfoBean> both = new Recorder<>();
        // NETWORK_THEN_CACHE delivers the network answer first, then the cache read.
        new LetvRequest<PersonalInfoBean>(PersonalInfoBean.class).setRequestType(RequestManner.NETWORK_THEN_CACHE)
                .setUrl(url).setParser(new PersonalInfoParser()).setCallback(both).add();
        waitFor(() -> both.calls.size() == 2);
        // Both deliveries succeed, and the cache read returns the same user just fetched.
        assertEquals(List.of("network SUCCESS", "cache SUCCESS"), both.calls);
        assertSame(Looper.getMainLooper().getThread(), both.networkThread);
        assertEquals("demo_user", both.beans.get(0).getNickname());
        assertEquals("demo_user", both.beans.get(1).getNickname());

        Recorder<PersonalInfoBean> down = new Recorder<>();
        // Port 1 has no listener, so the attempt fails with no answer at all, and only one
        // delivery arrives.
        new LetvRequest<PersonalInfoBean>(PersonalInfoBean.class).setUrl("http://127.0.0.1:1/")
                .setParser(new PersonalInfoParser()).setCallback(down).add();
        waitFor(() -> down.calls.size() == 1);
        assertEquals("network NETWORK_ERROR", down.calls.get(0));

        LetvRequest<PersonalInfoBean> sync = new LetvRequest<>(PersonalInfoBean.class);
        sync.setUrl(url).setParser(new PersonalInfoParser());
        // syncFetch needs no callback and returns on the calling thread.
        VolleyResult<PersonalInfoBean> result = sync.syncFetch();
        assertEquals(NetworkResponseState.SUCCESS, result.networkState);
        assertEquals(SsoStandIn.DEMO_UID, result.result.getUid());
    }

    private static VolleyResult<UserBean> fetchWithoutParser(String answer) {
        LetvRequest<UserBean> request = new LetvRequest<>(UserBean.class);
        request.setUrl(answering(answer));
        return request.syncFetch();
    }

    @Test
    public void parserIsPickedFromTopLevelKeyAndRefusalsCarryCodeAndMessage() {
        // "body": the mobile parser, which keeps the header's markid.
        VolleyResult<UserBean> body = fetchWithoutParser("{\"header\":{\"status\":1,\"markid\":\"m7\"},\"body\":{\"a\":1}}");
        assertEquals("m7", body.hull.markId);

        // "bean": the master parser, which refuses a status other than 1 with the answer's code and message.
        VolleyResult<UserBean> refused = fetchWithoutParser("{\"status\":0,\"errorCode\":1014,\"message\":\"gone\",\"bean\":{}}");
        assertEquals(NetworkResponseState.RESULT_ERROR, refused.networkState);
        assertNull(refused.result);
        // The answer's errorCode lands in hull.errMsg as a number, and its message in
        // hull.message.
        assertEquals(1014, refused.hull.errMsg);
        assertEquals("gone", refused.hull.message);
        VolleyResult<UserBean> accepted = fetchWithoutParser("{\"status\":1,\"bean\":{}}");
        assertEquals(NetworkResponseState.SUCCESS, accepted.networkState);
        assertTrue(accepted.result instanceof UserBean);

        // Any other key: the normal parser, with no status check.
        assertEquals(NetworkResponseState.SUCCESS, fetchWithoutParser("{\"status\":0,\"errorCode\":1002}").networkState);

        // Not JSON at all.
        VolleyResult<UserBean> text = fetchWithoutParser("<html>");
        assertEquals(NetworkResponseState.RESULT_ERROR, text.networkState);
        assertEquals(DataHull.DataType.DATA_IS_ERR, text.hull.dataType);
    }

    @Test
    public void cacheTypesReadTheDiskCacheBeforeOrInsteadOfTheNetwork() {
        String url = LoginSdkApi.getInstance().getMessageChannel();
        Recorder<MessageChannelBean> cold = new Recorder<>();
        // The cache is read first. Nothing is stored yet, so the cache delivery is ERROR and the
        // network one SUCCESS.
        new LetvRequest<MessageChannelBean>(MessageChannelBean.class).setRequestType(RequestManner.CACHE_THEN_NETROWK)
                .setUrl(url).setParser(new MessageChannelParser()).setCallback(cold).add();
        waitFor(() -> cold.calls.size() == 2);
        assertEquals(List.of("cache ERROR", "network SUCCESS"), cold.calls);

        LetvRequest<MessageChannelBean> warm = new LetvRequest<>(MessageChannelBean.class);
        // The cold request above filled the cache, so this type skips the network and reports
        // IGNORE.
        warm.setRequestType(RequestManner.CACHE_FAIL_THEN_NETWORK).setUrl(url).setParser(new MessageChannelParser());
        VolleyResult<MessageChannelBean> result = warm.syncFetch();
        assertEquals(NetworkResponseState.IGNORE, result.networkState);
        assertEquals(CacheResponseState.SUCCESS, result.cacheResult.cacheState);
        // The cached bean carries the same reg as the one the network delivered.
        assertEquals(cold.beans.get(1).getReg(), result.cacheResult.result.getReg());
    }

    @Test
    public void pathUrlHasEachPairThenTheEndOnce() {
        // Each pair is appended as /name/value, then the end once: uid=5 gives /uid/5 and then
        // /dlevel/total.
        assertEquals("https://sso.example/SdkAccount/getUserByID/uid/5/dlevel/total", ParameterBuilder.getPathUrl(
                List.of(new BasicNameValuePair("uid", "5")), "https://sso.example/SdkAccount/getUserByID", "/dlevel/total"));
    }

    @Test
    public void failedAnswersAreNetworkErrorsOrRefusalsAndAreNotCached() {
        // An HTTP error status counts as a failed attempt.
        LetvRequest<UserBean> missing = new LetvRequest<>(UserBean.class);
        missing.setUrl("https://sso.example/no-such-page");
        VolleyResult<UserBean> notFound = missing.syncFetch();
        assertEquals(NetworkResponseState.NETWORK_ERROR, notFound.networkState);
        // errorInfo[1] holds the HTTP status as text.
        assertEquals("404", notFound.hull.errorInfo[1]);

        // A refused answer is not kept for a later cache read.
        String url = answering("{\"status\":0,\"errorCode\":1001,\"message\":\"no\",\"bean\":{}}");
        Recorder<UserBean> refused = new Recorder<>();
        new LetvRequest<UserBean>(UserBean.class).setRequestType(RequestManner.NETWORK_THEN_CACHE).setUrl(url)
                .setCallback(refused).add();
        waitFor(() -> refused.calls.size() == 2);
        // The refusal is delivered as RESULT_ERROR, and the cache read after it finds nothing
        // because the refused answer was not stored.
        assertEquals(List.of("network RESULT_ERROR", "cache ERROR"), refused.calls);
    }
}
