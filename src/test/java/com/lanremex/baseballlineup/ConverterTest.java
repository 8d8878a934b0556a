package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanremex.onestore.iap.CommandRequest;
import com.lanremex.onestore.iap.ConverterFactory;
import com.lanremex.onestore.iap.Response;

import org.junit.Test;

/** The ONE store path is off in this build; its JSON converter still works through ConverterFactory. */
public class ConverterTest {

    @Test
    public void requestJsonKeepsTheStoreFieldNames() {
        String json = ConverterFactory.getConverter().toJson(CommandRequest.makeRequest("request_purchase_history",
                CommandRequest.Parameter.makeParam("APP1", "0910039043")));
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("request_purchase_history", request.get("method").getAsString());
        JsonObject param = request.getAsJsonObject("param");
        assertEquals("APP1", param.get("appid").getAsString());
        assertEquals("[\"0910039043\"]", param.get("product_id").toString());
        assertFalse(param.has("action"));

        json = ConverterFactory.getConverter().toJson(CommandRequest.makeRequest("request_payment",
                CommandRequest.Parameter.makeParam("APP1", "buy", new String[] {"p1", "p2"})));
        param = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("param");
        assertEquals("buy", param.get("action").getAsString());
        assertEquals("[\"p1\",\"p2\"]", param.get("product_id").toString());
    }

    @Test
    public void responseJsonGivesCodeProductsAndStatus() {
        Response paid = ConverterFactory.getConverter().fromJson("{\"result\":{\"code\":\"0000\",\"product\":["
                + "{\"id\":\"other\",\"status\":{\"code\":\"PH01\"}},"
                + "{\"id\":\"0910039043\",\"status\":{\"code\":\"PH00\"}}]}}");
        assertEquals("0000", paid.result.code);
        assertEquals(2, paid.result.product.size());
        assertEquals("other", paid.result.product.get(0).id);
        assertEquals("PH01", paid.result.product.get(0).status.code);
        assertEquals("0910039043", paid.result.product.get(1).id);
        assertEquals("PH00", paid.result.product.get(1).status.code);

        Response unpaid = ConverterFactory.getConverter().fromJson("{\"result\":{\"code\":\"9999\",\"product\":[]}}");
        assertEquals("9999", unpaid.result.code);
        assertTrue(unpaid.result.product.isEmpty());
    }
}
