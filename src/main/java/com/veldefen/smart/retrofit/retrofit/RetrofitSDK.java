package com.veldefen.smart.retrofit.retrofit;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's HTTP client: JSON bodies POSTed to paths under the base URL, answers as text.
 * The session token, when set, travels as the Authorization header.
 */
public class RetrofitSDK {

    /** The one service: a JSON POST to a path. */
    interface ApiService {
        @POST
        Observable<String> post(@Url String path, @Header("Authorization") String token, @Body RequestBody body);
    }

    private static final RetrofitSDK INSTANCE = new RetrofitSDK();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private volatile String authorization = "";
    private volatile String baseUrl;
    private volatile ApiService service;

    private RetrofitSDK() {
    }

    public static RetrofitSDK getInstance() {
        return INSTANCE;
    }

    /** Builds the client for baseUrl; calling it again with the same URL keeps the client. */
    public synchronized void init(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        if (url.equals(this.baseUrl) && service != null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                // Synchronous calls: the caller chooses the thread with subscribeOn.
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                .build()
                .create(ApiService.class);
        this.baseUrl = url;
    }

    /** The session token; "" or null clears it. */
    public void setAuthorization(String token) {
        authorization = token == null ? "" : token;
    }

    /** POSTs jsonBody to path with the token set at this call; emits the answer's text. */
    public Observable<String> post(String path, String jsonBody) {
        ApiService api = service;
        if (api == null) {
            return Observable.error(new IllegalStateException("RetrofitSDK.init(baseUrl) was not called"));
        }
        String token = authorization.isEmpty() ? null : authorization;
        return api.post(path, token, RequestBody.create(jsonBody, JSON));
    }
}
