package com.letv.loginsdk.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AreaBean;
import com.letv.loginsdk.bean.ChechMobBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;

import org.junit.Test;

import java.util.function.Consumer;

import standin.sso.SsoStandIn;

/** The SSO answers as the parsers hand them to the callers. */
public class ParserRulesTest extends JobTestBase {

    private static int next;

    /** A mobile number no account has yet (the stand-in's state lives as long as the JVM). */
    private static String freshMobile() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + next++) % 100000000);
    }

    /** What one call delivered. */
    private static class Answer<T extends LetvBaseBean> extends SimpleResponse<T> {
        T bean;
        DataHull hull;
        NetworkResponseState state;

        @Override
        public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull hull, NetworkResponseState state) {
            this.bean = response;
            this.hull = hull;
            this.state = state;
        }
    }

    private static <T extends LetvBaseBean> Answer<T> call(Consumer<Answer<T>> task) {
        Answer<T> answer = new Answer<>();
        task.accept(answer);
        waitFor(() -> answer.state != null);
        return answer;
    }

    private static Answer<UserBean> login(String name, String password) {
        return call(a -> GetResponseTask.getGetResponseTaskInstance().getLoginTask(new GSMInfo(), name, password, "", null, "1.0", a));
    }

    @Test
    public void unknownTokenIsRefusedWith1014() {
        Answer<JudgeLoginBean> answer = call(a -> GetResponseTask.getGetResponseTaskInstance().judgeLoginTask("no-such-token", a));
        assertEquals(NetworkResponseState.RESULT_ERROR, answer.state);
        assertNull(answer.bean);
        assertEquals(1014, answer.hull.errMsg);
        assertEquals("The login has expired, please log in again", answer.hull.message);
    }

    @Test
    public void failedLoginsArriveAsUserBeansWithErrorCodeThenCaptchaIsDemanded() {
        String mobile = freshMobile();
        SsoStandIn.addAccount(mobile, "right123");
        for (int i = 0; i < SsoStandIn.CAPTCHA_AFTER_FAILURES; i++) {
            Answer<UserBean> wrong = login(mobile, "wrong123");
            assertEquals(NetworkResponseState.SUCCESS, wrong.state);
            assertEquals(0, wrong.bean.getStatus());
            assertEquals(1002, wrong.bean.getErrorCode());
            assertEquals("The account or password is wrong", wrong.bean.getMessage());
        }
        Answer<UserBean> captcha = login(mobile, "right123");
        assertEquals(0, captcha.bean.getStatus());
        assertEquals(1035, captcha.bean.getErrorCode());
        assertNull(captcha.bean.getUid());
        assertEquals("", PreferencesManager.getInstance().getSso_tk());
    }

    @Test
    public void checkMobileTellsRegisteredNumbers() {
        Answer<ChechMobBean> registered = call(a -> GetResponseTask.getGetResponseTaskInstance().getCheckMobileIsExit(SsoStandIn.DEMO_ACCOUNT, a));
        assertEquals("1", registered.bean.getResult());
        Answer<ChechMobBean> free = call(a -> GetResponseTask.getGetResponseTaskInstance().getCheckMobileIsExit(freshMobile(), a));
        assertEquals("0", free.bean.getResult());
    }

    @Test
    public void areaListFillsProvincesInOrderAndTheirCities() {
        // As the personal page asks for it.
        Answer<AreaBean> area = call(a -> new LetvRequest<AreaBean>(AreaBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getAreaUrl()).setParser(new AreaParser()).setCallback(a).add());
        assertEquals(NetworkResponseState.SUCCESS, area.state);
        String[] provinces = area.bean.getProvince();
        assertEquals(6, provinces.length);
        assertEquals("Beijing", provinces[0]);
        assertEquals("Hong Kong", provinces[5]);
        assertArrayEquals(new String[] {"Huangpu", "Xuhui", "Pudong"}, area.bean.getmAreaMap().get("Shanghai"));
        assertEquals(provinces.length, area.bean.getmAreaMap().size());
    }
}
