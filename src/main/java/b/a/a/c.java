package b.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class c<T> implements Converter<ResponseBody, T> {

    private final Gson a;
    private final TypeAdapter<T> b;

    c(final Gson gson, final TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T convert(final ResponseBody value) throws IOException {
        final JsonReader jsonReader = this.a.newJsonReader(value.charStream());
        try {
            final T result = this.b.read(jsonReader);
            // Trailing content after the first value is an error, so a partial read never passes
            // silently.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed both on success and when reading or validation throws.
            value.close();
        }
    }
}
