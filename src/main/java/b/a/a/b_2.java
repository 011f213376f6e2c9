package b.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class b_2<T> implements Converter {
    /**
     * The declared charset matches the UTF-8 charset the writer below encodes with.
     */
    private static final MediaType a = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final Gson c;
    private final TypeAdapter<T> d;

    b_2(final Gson gson, final TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public Object convert(final Object o) throws IOException {
        return b((T) o);
    }

    // Writes the value as JSON into a buffer and wraps it in a request body.
    public RequestBody b(final T value) throws IOException {
        final okio.Buffer buffer = new okio.Buffer();
        final OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), b);
        final JsonWriter jsonWriter = this.c.newJsonWriter(writer);
        this.d.write(jsonWriter, value);
        // Closing flushes the writer's encoded bytes into the buffer. The buffer must not be read
        // before this step.
        jsonWriter.close();
        return RequestBody.create(a, buffer.readByteString());
    }
}
