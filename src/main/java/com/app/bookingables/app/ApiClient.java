/*
 * Wraps a Retrofit service in a process-wide singleton that sends the app's booking requests
 * asynchronously and hands each outcome to a caller-supplied callback. The constructor builds one
 * OkHttp client whose interceptor adds a fixed header to every request, then creates the
 * ApiService proxy with a Gson converter. Each public method fills in request fields (the device
 * IMEI or a service name), picks the target URL, and enqueues the call. A 2xx reply goes to
 * onSuccess with the parsed body; any other reply or a transport failure goes to onError. Callers
 * get the instance through getInstance before calling any request method.
 */
package com.app.bookingables.app;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import android.content.Context;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.app.bookingables.App;
import com.app.bookingables.model.ApiResult;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.model.BookSeatResult;
import com.app.bookingables.model.BusListResponse;
import com.app.bookingables.model.DeviceRequest;
import com.app.bookingables.model.HashResponse;
import com.app.bookingables.model.LoginRequest;
import com.app.bookingables.model.RequestEnvelope;
import com.app.bookingables.model.ServiceResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Retrofit proxy created once in the constructor; every request method below goes through it.
     */
    ApiService apiService;


    /**
     * Result type for login and signUp, both of which parse the reply as ApiResult.
     */
    public interface BookingCallback {
        void onSuccess(ApiResult result);

        void onError(String errorMessage);
    }

    /**
     * Used by getRoutes.
     */
    public interface RouteCallback {
        void onSuccess(BaseResponse response);

        void onError(String errorMessage);
    }

    /**
     * Used by fetchCities, whose city list arrives as a BaseResponse.
     */
    public interface SeatLayoutCallback {
        void onSuccess(BaseResponse response);

        void onError(String errorMessage);
    }

    /**
     * Used by searchBuses.
     */
    public interface InfoCallback {
        void onSuccess(BusListResponse response);

        void onError(String errorMessage);
    }


    /**
     * Used by fetchSeatLayout, which parses its reply as HashResponse.
     */
    public interface StatusCallback {
        void onSuccess(HashResponse response);

        void onError(String errorMessage);
    }


    /**
     * Used by bookSeat; unlike the other callbacks, errors arrive as a BookSeatResult built
     * locally instead of a plain string.
     */
    public interface BookSeatCallback {
        void onSuccess(ServiceResponse response);

        void onError(BookSeatResult errorResponse);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ApiClient instance;
    Context context;
    SessionManager sessionManager;

    /**
     * Runs once, from getInstance. Field initializers such as baseUrl run before this body, so
     * baseUrl is already set when the first request method is called.
     */
    private ApiClient(Context context) {
        this.context = context;

        //setup custom http client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        //long timeouts
        httpClient.connectTimeout(500, TimeUnit.SECONDS);
        // Connect and read waits are each 500 seconds, so a stalled connection or read can hold a
        // call for that long before onFailure fires.
        httpClient.readTimeout(500, TimeUnit.SECONDS);

        //add request header
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // Copies the outgoing request and adds one header whose name and value both come
                // from App.S, so every call made through this client carries it.
                return chain.proceed(chain.request().newBuilder()
                        .addHeader(App.S(App.headerNameKey), App.S(App.headerValueKey)).build());
            }
        });

        //setup retrofit client
        Retrofit retrofitClient = new Retrofit.Builder().baseUrl(App.S(App.clientBaseUrlKey))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).client(httpClient.build()).build();

        // Each interface method takes a full @Url per call, so the base URL set above only matters
        // for relative URLs.
        apiService = retrofitClient.create(ApiService.class);

        if (sessionManager == null) {
            sessionManager = SessionManager.getInstance();
        }
    }

    /**
     * Only the first caller's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {

            instance = new ApiClient(context);
        }
        return instance;
    }

   /**
    * Endpoint for every request except signUp: two App.S strings joined with no separator, so any
    * slash between them must be part of the strings themselves.
    */
   String baseUrl = App.S(App.apiServerKey) + App.S(App.apiPathKey);

    /**
     * Writes the IMEI held by SessionManager into the caller's request object before sending,
     * overwriting whatever the caller put there.
     */
    public void login(LoginRequest requestBody, final BookingCallback callback) {
        requestBody.request.imei = SessionManager.getInstance().getImei();
        retrofit2.Call<ApiResult> logonCall = apiService.postLogin(requestBody, baseUrl);
        logonCall.enqueue(new retrofit2.Callback<ApiResult>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResult> call, Response<ApiResult> response) {
                // Retrofit counts any 2xx status as successful; the body passed on may still be
                // null if the server sent none.
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    // The raw error body text becomes the message; if reading it throws, the
                    // exception's message is passed instead. The other request methods follow the
                    // same pattern.
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResult> call, Throwable t) {
                // Transport failures such as no connection or a timeout end here, as does a 2xx
                // body that Gson cannot parse; the throwable's message, which may be null, goes to
                // onError.
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Same flow as login, but the IMEI is set through a setter and the request goes to a separate
     * sign-up URL instead of baseUrl.
     */
    public void signUp(DeviceRequest requestBody, final BookingCallback callback) {
        requestBody.setImei(SessionManager.getInstance().getImei());

        retrofit2.Call<ApiResult> deviceCall = apiService.postDevice(requestBody, App.S(App.signUpUrlKey));
        deviceCall.enqueue(new retrofit2.Callback<ApiResult>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResult> call, Response<ApiResult> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResult> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Builds a fresh envelope whose search request has its state field set to "12", tags it with
     * the cities service name and posts it to baseUrl.
     */
    public void fetchCities(final SeatLayoutCallback callback) {
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        RequestEnvelope.SearchRequest requestEntity = new RequestEnvelope().new SearchRequest();
        requestEntity.state = "12";
        requestEnvelope.setRequest(requestEntity);
        requestEnvelope.setService(App.S(App.citiesServiceKey));
        retrofit2.Call<BaseResponse> citiesCall = apiService.postCities(requestEnvelope, baseUrl);
        citiesCall.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Same envelope shape as fetchCities, but no fields are set on the search request and the
     * routes service name is used.
     */
    public void getRoutes(final RouteCallback callback) {
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        RequestEnvelope.SearchRequest requestEntity = new RequestEnvelope().new SearchRequest();
        requestEnvelope.setRequest(requestEntity);
        requestEnvelope.setService(App.S(App.routesServiceKey));
        retrofit2.Call<BaseResponse> routeCall = apiService.postRoute(requestEnvelope, baseUrl);
        routeCall.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Sends the caller's envelope unchanged apart from its service name, which is overwritten; the
     * caller fills in the search fields beforehand.
     */
    public void searchBuses(final InfoCallback callback, final RequestEnvelope searchRequest) {

        searchRequest.setService(App.S(App.busListServiceKey));

        retrofit2.Call<BusListResponse> busListCall = apiService.postBusList(searchRequest, baseUrl);
        busListCall.enqueue(new retrofit2.Callback<BusListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BusListResponse> call, Response<BusListResponse> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BusListResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Like searchBuses: the caller's envelope gets the seat-layout service name, replacing any
     * earlier one, and the reply is parsed as HashResponse.
     */
    public void fetchSeatLayout(final StatusCallback callback, final RequestEnvelope searchRequest) {

        searchRequest.setService(App.S(App.seatLayoutServiceKey));

        retrofit2.Call<HashResponse> seatLayoutCall = apiService.postSeatLayout(searchRequest, baseUrl);
        seatLayoutCall.enqueue(new retrofit2.Callback<HashResponse>() {
            @Override
            public void onResponse(retrofit2.Call<HashResponse> call, Response<HashResponse> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<HashResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Sends the caller's ServiceResponse itself as the request body, after setting its service to
     * the literal bookSeat.
     */
    public void bookSeat(final BookSeatCallback callback, ServiceResponse request) {
        request.setService("bookSeat");

        retrofit2.Call<ServiceResponse> bookSeatCall = apiService.postBookSeat(request, baseUrl);
        bookSeatCall.enqueue(new retrofit2.Callback<ServiceResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ServiceResponse> call, Response<ServiceResponse> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    // An HTTP error is reported through the message field with success set to
                    // false.
                    BookSeatResult errorResponse = new BookSeatResult();
                    errorResponse.setMessage(error);
                    errorResponse.setSuccess(false);
                    callback.onError(errorResponse);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServiceResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    // A transport failure sets the error field instead of the message field, so
                    // callers can tell the two cases apart by which one is filled.
                    BookSeatResult errorResponse = new BookSeatResult();
                    errorResponse.setError(t.getMessage());
                    errorResponse.setSuccess(false);
                    callback.onError(errorResponse);
                }
            }
        });

    }

}
