/*
 * Converts one billing DETAILS_LIST JSON object into a SkuDetails by reading seven keys and
 * passing each to the matching setter. SkuHelper registers it on Gson for the SkuDetails type.
 */
package com.BrideLix.ChordProgPro.deserializers;

import com.BrideLix.ChordProgPro.data.SkuDetails;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SkuDeserializer implements JsonDeserializer<SkuDetails> {
    @Override
    public SkuDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SkuDetails obj = new SkuDetails();

        String productId;
        String type;
        String priceString;
        Long priceAmountMicros;
        String priceCurrencyCode;
        String title;
        String description;


        JsonObject jObject = json.getAsJsonObject();
        // Each of the seven keys must be present, because get returns null for a missing key; an
        // explicit JSON null becomes a null field.
        productId = jObject.get("productId").isJsonNull() ? null : jObject.get("productId").getAsString();
        type = jObject.get("type").isJsonNull() ? null : jObject.get("type").getAsString();
        priceString = jObject.get("price").isJsonNull() ? null : jObject.get("price").getAsString();
        // The price in millionths of the currency unit, e.g. 990000 for 0.99; kept as a boxed Long
        // so a null can be stored.
        priceAmountMicros = jObject.get("price_amount_micros").isJsonNull() ? null : jObject.get("price_amount_micros").getAsLong();
        priceCurrencyCode = jObject.get("price_currency_code").isJsonNull() ? null : jObject.get("price_currency_code").getAsString();
        title = jObject.get("title").isJsonNull() ? null : jObject.get("title").getAsString();
        description = jObject.get("description").isJsonNull() ? null : jObject.get("description").getAsString();

        obj.setProductId(productId);
        obj.setType(type);
        obj.setPriceString(priceString);
        obj.setPriceAmountMicros(priceAmountMicros);
        obj.setPriceCurrencyCode(priceCurrencyCode);
        obj.setTitle(title);
        obj.setDescription(description);

        return obj;
    }
}
