/*
 * Deserializes a response body into T by streaming its characters through a Gson JsonReader into a
 * TypeAdapter.
 */
package converter.gson;

import okhttp3.ResponseBody;

import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final com.google.gson.Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
