/*
 * Builds Retrofit service implementations from a shared OkHttp client builder and a Retrofit
 * builder created on first use. The Gson inside that builder parses GetEventResponse with a custom
 * deserializer. Each createService call builds a fresh OkHttpClient from the shared builder, which
 * carries a header interceptor and a 30-second read timeout.
 */
package tr.com.quadevel.photier.Core.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tr.com.quadevel.photier.Core.Api.Helper.GetEventResponseDeserializer;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.Constant;

public class ServiceGenerator {
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static Retrofit.Builder builder;

    public static <S> S createService(Class<S> serviceClass) {
        // Request Header

        class HeaderInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The header is a fixed app string plus the default locale's language; for
                // example, with language "tr" it ends in "(tr) (Android)". It is read on each
                // request, so a change of locale applies to later requests.
                String userAgent = "2.9.5 (" + Locale.getDefault().getLanguage() + ") (Android)";
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("X-Photier-App", userAgent)
                        .build();
                return chain.proceed(request);
            }
        }
        
        // The builder is shared, so the header is added by the first call only.
        if (httpClient.interceptors().isEmpty()) {
            httpClient.addInterceptor(new HeaderInterceptor());
        }

        // Set again on every call, which leaves the same 30-second value on the shared builder.
        httpClient.readTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = httpClient.build();
        // The Retrofit builder is reused across services, and only its client is replaced on each
        // call.
        return getBuilder().client(client).build().create(serviceClass);
    }

    private static Retrofit.Builder getBuilder() {
        // Created on first use with Constant.ApiAddress as the base URL and a converter for JSON
        // bodies.
        if (builder == null) {
            Gson gson = new GsonBuilder().registerTypeAdapter(GetEventResponse.class, new GetEventResponseDeserializer()).create();
            builder = new Retrofit.Builder().baseUrl(Constant.ApiAddress).addConverterFactory(GsonConverterFactory.create(gson));
        }
        return builder;
    }
}
