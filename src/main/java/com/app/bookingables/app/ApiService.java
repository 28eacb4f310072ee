/*
 * Declares the Retrofit endpoints used by ApiClient. Each method posts its body, serialized by the
 * client's Gson converter, to the URL passed with the call and returns an unexecuted Call that
 * ApiClient enqueues. Because @Url carries the address, one interface serves both the shared
 * service endpoint and the sign-up URL.
 */
package com.app.bookingables.app;

import retrofit2.http.POST;
import retrofit2.http.Url;

import com.app.bookingables.model.ApiResult;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.model.BusListResponse;
import com.app.bookingables.model.DeviceRequest;
import com.app.bookingables.model.HashResponse;
import com.app.bookingables.model.LoginRequest;
import com.app.bookingables.model.RequestEnvelope;
import com.app.bookingables.model.ServiceResponse;

public interface ApiService {

    @POST
    retrofit2.Call<ApiResult> postLogin(@retrofit2.http.Body LoginRequest body, @Url String url);

    @POST
    retrofit2.Call<ApiResult> postDevice(@retrofit2.http.Body DeviceRequest body, @Url String url);

    @POST
    retrofit2.Call<BaseResponse> postRoute(@retrofit2.http.Body RequestEnvelope body, @Url String url);

    @POST
    retrofit2.Call<BaseResponse> postCities(@retrofit2.http.Body RequestEnvelope body, @Url String url);

    @POST
    retrofit2.Call<BusListResponse> postBusList(@retrofit2.http.Body RequestEnvelope body, @Url String url);

    @POST
    retrofit2.Call<HashResponse> postSeatLayout(@retrofit2.http.Body RequestEnvelope body, @Url String url);

    /**
     * The request and the reply share the ServiceResponse type.
     */
    @POST
    retrofit2.Call<ServiceResponse> postBookSeat(@retrofit2.http.Body ServiceResponse body, @Url String url);
}
