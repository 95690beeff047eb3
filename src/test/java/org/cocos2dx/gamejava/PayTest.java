/*
 * Tests prices and purchases through IabHelper's static helpers: listProduct sets a store price,
 * payFor readies a purchase for the next PayForProduct, and ownUnconsumed leaves a purchase for
 * set-up to find. The game's answers come back as nativeBuySucc or nativeBuyFailed calls, which
 * bought collects in order. SKU is read from a new SG_PayChannel, so the tests follow the
 * channel's own product list.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;

import org.cocos2dx.host.GameHost;
import org.json.JSONObject;
import org.junit.Test;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Prices and purchases through SG_PayChannel's Google Play billing. */
public class PayTest extends GameTest {

    static final String[] SKU = new SG_PayChannel().SKU;
    static final String T1 = SKU[0], T5 = SKU[1], T8 = SKU[2];

    static List<String> bought() {
        List<String> out = new ArrayList<>();
        for (String c : calls()) if (c.startsWith("nativeBuy")) out.add(c);
        return out;
    }

    @Test
    public void storePricesReachTheGame() throws Exception {
        IabHelper.listProduct(T1, "$0.99", "USD");
        IabHelper.listProduct(T5, "4,99 €", "EUR");
        GameHost host = launch();
        // Prices are not done before the permissions are answered, because set-up has not run yet.
        assertEquals("false", host.call("isGetPriceDone"));
        host.click();
        host.answerPermissions(true, true);
        assertEquals("$0.99", host.call("getProductPrice", T1));
        assertEquals("4,99 €", host.call("getProductPrice", T5));
        assertEquals("EUR", host.call("getProductType", T5));
        // A product that is not listed gives an empty price and an empty type.
        assertEquals("", host.call("getProductPrice", T8));
        assertEquals("", host.call("getProductType", T8));
        assertEquals("true", host.call("isGetPriceDone"));
        assertEquals("false", host.call("isXsollaPay"));
        assertEquals("0", host.call("getProductPriceDone"));
        // nativeSetPriceInfoDone must be sent exactly once.
        assertEquals(1, calls().stream().filter("nativeSetPriceInfoDone()"::equals).count());
    }

    @Test
    public void paidPurchaseIsReportedAndConsumed() throws Exception {
        GameHost host = start();
        IabHelper.payFor(T5);
        host.call("PayForProduct", T5);
        assertEquals(1, bought().size());
        // Strips the call name and the closing parenthesis and splits the four arguments: the
        // purchase JSON in Base64, the signature in Base64, the order id and the product id.
        String[] a = bought().get(0).replaceAll("^nativeBuySucc\\(|\\)$", "").split(", ");
        String json = new String(Base64.getDecoder().decode(a[0]), "UTF-8");
        JSONObject o = new JSONObject(json);
        assertEquals(T5, o.getString("productId"));
        assertEquals(a[2], o.getString("orderId"));
        assertEquals(T5, a[3]);
        // The expected signature is SHA-256 over the channel's app key followed by the JSON,
        // Base64-encoded. The second argument, once decoded, must equal that text.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(((SG_PayChannel) SG_PayBase.instance).s_AppKey_gp.getBytes("UTF-8"));
        String sign = Base64.getEncoder().encodeToString(md.digest(json.getBytes("UTF-8")));
        assertEquals(sign, new String(Base64.getDecoder().decode(a[1]), "UTF-8"));

        // A second purchase of the same product must succeed, which shows that the first one was
        // consumed.
        IabHelper.payFor(T5);
        host.call("PayForProduct", T5);
        assertEquals(2, bought().size());
        assertEquals(true, bought().get(1).startsWith("nativeBuySucc(") && bought().get(1).endsWith(", " + T5 + ")"));
    }

    @Test
    public void unconsumedPurchaseIsDeliveredAtSetUp() throws Exception {
        IabHelper.ownUnconsumed(T1);
        start();
        assertEquals(1, bought().size());
        // The order id of the purchase delivered at set-up is expected to start with GPA.
        assertEquals(true, bought().get(0).matches("nativeBuySucc\\(\\S+, \\S+, GPA\\S+, " + T1.replace(".", "\\.") + "\\)"));
    }

    @Test
    public void failuresReachTheGameExceptUserCancelAnswer() throws Exception {
        // Before set-up runs, PayForProduct fails at once.
        GameHost host = launch();
        host.call("PayForProduct", T1);
        assertEquals("[nativeBuyFailed()]", bought().toString());

        host.click();
        host.answerPermissions(true, true);
        // After set-up, with no purchase readied, the call fails again, which makes two failures.
        host.call("PayForProduct", T1);
        assertEquals(2, bought().size());

        SG_PayChannel ch = (SG_PayChannel) SG_PayBase.instance;
        // A -1002 result is handed straight to the listener; after the main looper runs its queued
        // work, no new call has been added.
        ch.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(-1002, "bad response"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bought().size());

        // After onDestroy, even a readied purchase ends in nativeBuyFailed.
        SG_PayBase.getInstance().onDestroy();
        IabHelper.payFor(T1);
        host.call("PayForProduct", T1);
        assertEquals("[nativeBuyFailed(), nativeBuyFailed(), nativeBuyFailed()]", bought().toString());
    }
}
