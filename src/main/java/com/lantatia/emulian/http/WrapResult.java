/*
 * Holds the raw JSON of a result as a JsonElement and derives a message text from it. The nested
 * Adapter, attached with @JsonAdapter, reads any JSON value unchanged into data and writes it back
 * out, so Gson never maps fields of this class.
 */
package com.lantatia.emulian.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The data of an answer that only reports an outcome: an object carrying "message" (or "msg"), a plain text,
 * or anything else (true, an id …), which reads as a plain success.
 */
@JsonAdapter(WrapResult.Adapter.class)
public class WrapResult {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public String getMessage() {
        if (data != null && data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            // message is tried before msg, and a key that holds an object, array or null is passed
            // over. For example, {"msg":"done"} gives done, while {"message":{}} falls through to
            // the default text.
            for (String key : new String[]{"message", "msg"}) {
                if (object.has(key) && object.get(key).isJsonPrimitive()) {
                    return object.get(key).getAsString();
                }
            }
        } else if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return data.getAsString();
        }
        return "操作成功";
    }

    static class Adapter extends TypeAdapter<WrapResult> {
        @Override
        public void write(JsonWriter out, WrapResult value) throws IOException {
            // A missing object or a null data field is written as JSON null.
            if (value == null || value.data == null) {
                out.nullValue();
            } else {
                // A fresh Gson writes the stored tree as it is.
                new Gson().toJson(value.data, out);
            }
        }

        @Override
        public WrapResult read(JsonReader in) throws IOException {
            WrapResult result = new WrapResult();
            // parseReader consumes the next JSON value of any kind. Objects, arrays, strings,
            // numbers and booleans all land in data unchanged.
            result.data = JsonParser.parseReader(in);
            return result;
        }
    }
}
