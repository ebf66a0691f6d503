/*
 * Tests two screens reached from the phone login and registration pages: the service agreement web
 * page and the country chooser. They reuse SmsLoginTest's helpers (started, pickCountry, back,
 * fresh). They check the chooser's rows as drawn, its flag image once loaded, and that the picked
 * country's code is put in front of the phone number handed to the next registration step.
 */
package com.letv.loginsdk.activity;

import static com.letv.loginsdk.activity.SmsLoginTest.back;
import static com.letv.loginsdk.activity.SmsLoginTest.fresh;
import static com.letv.loginsdk.activity.SmsLoginTest.pickCountry;
import static com.letv.loginsdk.activity.SmsLoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service agreement link, and the country chooser and the code it hands back. */
public class CountryAndAgreementTest extends JobTestBase {

    @Test
    public void agreementLinkOpensServerAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // lunch records the start on host, and next then follows it.
        MessageLoginActivity.lunch(host, true);
        MessageLoginActivity phone = next(host, MessageLoginActivity.class);
        tap(phone, R.id.click_service_agreement);
        // The web page is started asynchronously, so the test waits for the start before following
        // it.
        waitFor(() -> started(phone));
        WebViewActivity page = next(phone, WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The address must carry plat=test, the platform name the base class gave initSDK, as its
        // first query parameter; the rest of the address is not checked.
        assertTrue(url, url.startsWith("http://sso.example/protocol.html?plat=test&"));
    }

    @Test
    public void chooserListsServerCountriesWithFlagsAndReturnsPick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetvRegisterActivity.lunch(host, true);
        LetvRegisterActivity register = next(host, LetvRegisterActivity.class);
        tap(register, R.id.phone_code_relativelayout);
        ChooseCountryAreaActivity chooser = next(register, ChooseCountryAreaActivity.class);
        ListView list = chooser.findViewById(R.id.MessageLoginActivity_listView);
        // More than two rows means at least a continent header and its countries have been drawn
        // from the server's list.
        waitFor(() -> list.getChildCount() > 2);
        // Row 0 is a continent header and row 1 is a country under it.
        View continent = list.getChildAt(0), country = list.getChildAt(1);
        assertEquals("Asia", ((TextView) continent.findViewById(R.id.continent_textView)).getText().toString());
        assertEquals("China", ((TextView) country.findViewById(R.id.country_name_textView)).getText().toString());
        assertEquals("+86", ((TextView) country.findViewById(R.id.country_code_textView)).getText().toString());
        ImageView flag = country.findViewById(R.id.country_imageView);
        // The flag becomes a BitmapDrawable only once its image has loaded.
        waitFor(() -> flag.getDrawable() instanceof BitmapDrawable);
        shadowOf(list).performItemClick(0);
        // Tapping a continent header does not pick anything; the chooser stays open.
        assertFalse(chooser.isFinishing());
        pickCountry(chooser, "Hong Kong");
        back(chooser, register);
        // The mobile number is fresh() without its first three characters.
        String mobile = fresh().substring(3);
        type(register, R.id.phone_number_edittext, mobile);
        tap(register, R.id.regist_btn);
        waitFor(() -> started(register));
        // The next step receives 852, Hong Kong's code without the plus sign, in front of the
        // typed number, which shows the pick reached the register screen.
        assertEquals("852" + mobile, shadowOf(register).getNextStartedActivity().getStringExtra("PHONE"));
    }

    @Test
    public void chooserWithoutCurrentFlagDrawsItsRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With null as the current flag, the chooser must still draw its rows.
        ChooseCountryAreaActivity.lunch(host, null);
        ListView list = next(host, ChooseCountryAreaActivity.class).findViewById(R.id.MessageLoginActivity_listView);
        waitFor(() -> list.getChildCount() > 2);
    }
}
