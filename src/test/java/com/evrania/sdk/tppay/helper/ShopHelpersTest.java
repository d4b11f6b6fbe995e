/*
 * Checks the tppay helpers for product info, affordable products and order placing against the
 * shop held by the server stub, both through callbacks and through the Sync variants. Before each
 * test the shop holds three products: two priced in TWD for TW and one priced in MYR for MY. Shop
 * records whichever callback fires, and its await blocks until a result, an error or a cancel
 * arrives, so each assertion reads the recorder only after await. Without a payment country the
 * stub answers an empty HTTP 400; each callback helper then reports code -304, and the Sync
 * variants return an empty map.
 */
package com.evrania.sdk.tppay.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.tppay.callback.InternalCallback;
import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.response.PlaceOrderResponse;
import com.evrania.stub.server.SdkServerStub;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

public class ShopHelpersTest extends SdkTestBase {

    /** Records what a shop callback received. */
    static class Shop<T> implements ProductsInfoCallback, InternalCallback<T> {
        Object result;
        PayError error;
        boolean cancelled;

        Shop<T> await() {
            // Returns once any of the three outcomes is set, so either a success or a failure ends
            // the wait.
            SdkTestBase.await(() -> result != null || error != null || cancelled);
            return this;
        }

        @Override
        public void onSuccess(Map<String, ProductInfo> productsInfo) {
            result = productsInfo;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(PayError error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @SuppressWarnings("unchecked")
        Map<String, ProductInfo> products() {
            return (Map<String, ProductInfo>) result;
        }
    }

    @Before
    public void fillShop() {
        // Empties the stub's shop, so products added by earlier tests cannot change the expected
        // key sets.
        SdkServerStub.clearShop();
        // Arguments are id, name, country, price and currency, as the assertions on gems_100 below
        // read them back.
        SdkServerStub.addShopProduct("gems_100", "100 gems", "TW", 30, "TWD");
        SdkServerStub.addShopProduct("gems_500", "500 gems", "TW", 150, "TWD");
        SdkServerStub.addShopProduct("gems_900", "900 gems", "MY", 25, "MYR");
    }

    /**
     * Every field is fixed except product and country, and the country decides whether the stub
     * accepts the order.
     */
    private static PayData payData(String productId, String country) {
        PayData data = new PayData();
        data.userid = "r2-uid";
        data.role = "role-7";
        data.server = "s1";
        data.payment_type = "card";
        data.productId = productId;
        data.mobile_transid = "t-1";
        data.payment_country = country;
        return data;
    }

    @Test
    public void productHelpersGiveTheShopsProductsOfTheCountry() {
        Shop<Void> info = new Shop<>();
        // "unknown" is not in the shop and gems_900 belongs to MY, so for TW only gems_100 comes
        // back.
        ProductsInfoHelper.getProductsInfo(app, Arrays.asList("gems_100", "gems_900", "unknown"), "TW", info);
        ProductInfo gems = info.await().products().get("gems_100");
        assertEquals(new TreeSet<>(Arrays.asList("gems_100")), info.products().keySet());
        assertEquals("100 gems", gems.getName());
        assertEquals("TWD", gems.getCurrency());
        // The price arrives as a string and is parsed, so "30" and "30.0" both pass.
        assertEquals(30, Double.parseDouble(gems.getPrice()), 0);
        // The Sync variant gives the same key set for the same ids and country.
        assertEquals(info.products().keySet(),
                ProductsInfoHelper.getProductsInfoSync(app, Arrays.asList("gems_100", "unknown"), "TW").keySet());

        Shop<Void> affordable = new Shop<>();
        AffordableProductsHelper.getAffordableProducts(app, "TW", affordable);
        // For TW both TWD products are affordable; for MY only gems_900 is.
        assertEquals(new TreeSet<>(Arrays.asList("gems_100", "gems_500")), affordable.await().products().keySet());
        assertEquals(new TreeSet<>(Arrays.asList("gems_900")),
                AffordableProductsHelper.getAffordableProductsSync(app, "MY").keySet());
    }

    @Test
    public void placeOrderGivesTheShopsOrderOrItsRefusal() {
        Shop<PlaceOrderResponse> placed = new Shop<>();
        PlaceOrderHelper.placeOrder(activity, payData("gems_500", "TW"), placed);
        PlaceOrderResponse order = (PlaceOrderResponse) placed.await().result;
        // The stub numbers orders with an "S" prefix, and the order URL ends with that number.
        assertTrue(order.getCno().startsWith("S"));
        assertTrue(order.getUrl().endsWith("/payment/page/" + order.getCno()));

        Shop<PlaceOrderResponse> refused = new Shop<>();
        PlaceOrderHelper.placeOrder(activity, payData("gems_500", "MY"), refused);
        // gems_500 is listed only for TW, so an order for MY is refused with the stub's code 2001.
        assertEquals(2001, refused.await().error.getCode());
    }

    @Test
    public void anEmptyAnswerGivesTheHelpersOwnError() {
        // without a payment country the shop answers an empty HTTP 400
        Shop<Void> info = new Shop<>();
        ProductsInfoHelper.getProductsInfo(app, Arrays.asList("gems_100"), null, info);
        Shop<Void> affordable = new Shop<>();
        AffordableProductsHelper.getAffordableProducts(app, null, affordable);
        Shop<PlaceOrderResponse> placed = new Shop<>();
        PlaceOrderHelper.placeOrder(activity, payData("gems_100", null), placed);

        // All three callback helpers turn the empty 400 answer into the same code.
        assertEquals(-304, info.await().error.getCode());
        assertEquals(-304, affordable.await().error.getCode());
        assertEquals(-304, placed.await().error.getCode());
        // The Sync variants report the same failure as an empty map instead of an error.
        assertTrue(ProductsInfoHelper.getProductsInfoSync(app, Arrays.asList("gems_100"), null).isEmpty());
        assertTrue(AffordableProductsHelper.getAffordableProductsSync(app, null).isEmpty());
    }
}
