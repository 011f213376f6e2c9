package b.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory that uses one Gson instance for both request and response bodies.
 * Each converter gets a Gson adapter resolved for the requested type.
 */
public final class a_2 extends Converter.Factory {

    private final Gson a;

    private a_2(final Gson gson) {
        this.a = gson;
    }

    public static a_2 a() {
        return a(new Gson());
    }

    public static a_2 a(final Gson gson) {
        // Rejects null so that no converter ever holds a null Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }

        return new a_2(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations,
                                                         final Retrofit retrofit) {
        // The adapter is looked up once, when the converter is created, not on each conversion.
        final TypeAdapter<?> adapter = this.a.getAdapter(TypeToken.get(type));
        return new c<>(this.a, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations,
                                         final Annotation[] methodAnnotations, final Retrofit retrofit) {
        final TypeAdapter<?> adapter = this.a.getAdapter(TypeToken.get(type));
        return new b_2<>(this.a, adapter);
    }
}
