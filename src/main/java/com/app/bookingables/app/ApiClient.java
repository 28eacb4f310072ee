package com.app.bookingables.app;

import a.ac;
import a.u;
import a.x;

import android.content.Context;

import c.l;
import c.m;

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

    ApiService apiService;


    public interface BookingCallback {
        void onSuccess(ApiResult result);

        void onError(String errorMessage);
    }

    public interface RouteCallback {
        void onSuccess(BaseResponse response);

        void onError(String errorMessage);
    }

    public interface SeatLayoutCallback {
        void onSuccess(BaseResponse response);

        void onError(String errorMessage);
    }

    public interface InfoCallback {
        void onSuccess(BusListResponse response);

        void onError(String errorMessage);
    }


    public interface StatusCallback {
        void onSuccess(HashResponse response);

        void onError(String errorMessage);
    }


    public interface BookSeatCallback {
        void onSuccess(ServiceResponse response);

        void onError(BookSeatResult errorResponse);
    }

    private static ApiClient instance;
    Context context;
    SessionManager sessionManager;

    private ApiClient(Context context) {
        this.context = context;

        //setup custom http client
        x.a_2 httpClient = new x.a_2();

        //long timeouts
        httpClient.a(500, TimeUnit.SECONDS);
        httpClient.b(500, TimeUnit.SECONDS);

        //add request header
        httpClient.a(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                return chain.a(chain.a().e()
                        .a(App.S(App.requestCode251), App.S(App.requestCode252)).a());
            }
        });

        //setup retrofit client
        m retrofitClient = new m.a_2().a(App.S(App.requestCode109))
                .a(c.a.a.a_2.a()).a(httpClient.a()).a();

        apiService = retrofitClient.a(ApiService.class);

        if (sessionManager == null) {
            sessionManager = SessionManager.getInstance();
        }
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {

            instance = new ApiClient(context);
        }
        return instance;
    }

   String baseUrl = App.S(App.requestCode110) + App.S(App.requestCode108);

    public void login(LoginRequest requestBody, final BookingCallback callback) {
        requestBody.request.imei = SessionManager.getInstance().getImei();
        c.b_2<ApiResult> logonCall = apiService.postLogin(requestBody, baseUrl);
        logonCall.a(new c.d<ApiResult>() {
            @Override
            public void a(c.b_2<ApiResult> call, l<ApiResult> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<ApiResult> call, Throwable t) {
                if (t == null || t.getCause() == null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void registerDevice(DeviceRequest requestBody, final BookingCallback callback) {
        requestBody.setImei(SessionManager.getInstance().getImei());

        c.b_2<ApiResult> deviceCall = apiService.postDevice(requestBody, App.S(App.requestCode111));
        deviceCall.a(new c.d<ApiResult>() {
            @Override
            public void a(c.b_2<ApiResult> call, l<ApiResult> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<ApiResult> call, Throwable t) {
                if (t == null || t.getCause() == null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void getSeatLayout(final SeatLayoutCallback callback) {
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        RequestEnvelope.SearchRequest requestEntity = new RequestEnvelope().new SearchRequest();
        requestEntity.state = "12";
        requestEnvelope.setRequest(requestEntity);
        requestEnvelope.setService(App.S(App.requestCode204));
        c.b_2<BaseResponse> seatLayoutCall = apiService.postSeatLayout(requestEnvelope, baseUrl);
        seatLayoutCall.a(new c.d<BaseResponse>() {
            @Override
            public void a(c.b_2<BaseResponse> call, l<BaseResponse> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<BaseResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void getRoutes(final RouteCallback callback) {
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        RequestEnvelope.SearchRequest requestEntity = new RequestEnvelope().new SearchRequest();
        requestEnvelope.setRequest(requestEntity);
        requestEnvelope.setService(App.S(App.requestCode203));
        c.b_2<BaseResponse> routeCall = apiService.postRoute(requestEnvelope, baseUrl);
        routeCall.a(new c.d<BaseResponse>() {
            @Override
            public void a(c.b_2<BaseResponse> call, l<BaseResponse> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<BaseResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void getBusList(final InfoCallback callback, final RequestEnvelope searchRequest) {

        searchRequest.setService(App.S(App.requestCode202));

        c.b_2<BusListResponse> busListCall = apiService.postBusList(searchRequest, baseUrl);
        busListCall.a(new c.d<BusListResponse>() {
            @Override
            public void a(c.b_2<BusListResponse> call, l<BusListResponse> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<BusListResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void getStatus(final StatusCallback callback, final RequestEnvelope searchRequest) {

        searchRequest.setService(App.S(App.requestCode201));

        c.b_2<HashResponse> statusCall = apiService.postHash(searchRequest, baseUrl);
        statusCall.a(new c.d<HashResponse>() {
            @Override
            public void a(c.b_2<HashResponse> call, l<HashResponse> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    callback.onError(error);
                }
            }

            @Override
            public void a(c.b_2<HashResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }


    public void bookSeat(final BookSeatCallback callback, ServiceResponse response) {
        response.setService("bookSeat");

        c.b_2<ServiceResponse> bookSeatCall = apiService.postBookSeat(response, baseUrl);
        bookSeatCall.a(new c.d<ServiceResponse>() {
            @Override
            public void a(c.b_2<ServiceResponse> call, l<ServiceResponse> response) {
                if (response.a())
                    callback.onSuccess(response.b());
                else {
                    String error = "";
                    try {
                        error = response.c().e();
                    } catch (IOException ex) {
                        error = ex.getMessage();
                    }
                    BookSeatResult errorResponse = new BookSeatResult();
                    errorResponse.setMessage(error);
                    errorResponse.setSuccess(false);
                    callback.onError(errorResponse);
                }
            }

            @Override
            public void a(c.b_2<ServiceResponse> call, Throwable t) {
                if (t != null || t.getCause() != null) {
                    BookSeatResult errorResponse = new BookSeatResult();
                    errorResponse.setError(t.getMessage());
                    errorResponse.setSuccess(false);
                    callback.onError(errorResponse);
                }
            }
        });

    }

}
