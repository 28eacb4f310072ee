package com.app.bookingables.app;

import c.b.n;
import c.b.v;

import com.app.bookingables.model.ApiResult;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.model.BusListResponse;
import com.app.bookingables.model.DeviceRequest;
import com.app.bookingables.model.HashResponse;
import com.app.bookingables.model.LoginRequest;
import com.app.bookingables.model.RequestEnvelope;
import com.app.bookingables.model.ServiceResponse;

public interface ApiService {

    @n
    c.b_2<ApiResult> postLogin(@c.b.a_2 LoginRequest body, @v String url);

    @n
    c.b_2<ApiResult> postDevice(@c.b.a_2 DeviceRequest body, @v String url);

    @n
    c.b_2<BaseResponse> postRoute(@c.b.a_2 RequestEnvelope body, @v String url);

    @n
    c.b_2<BaseResponse> postSeatLayout(@c.b.a_2 RequestEnvelope body, @v String url);

    @n
    c.b_2<BusListResponse> postBusList(@c.b.a_2 RequestEnvelope body, @v String url);

    @n
    c.b_2<HashResponse> postHash(@c.b.a_2 RequestEnvelope body, @v String url);

    @n
    c.b_2<ServiceResponse> postBookSeat(@c.b.a_2 ServiceResponse body, @v String url);
}
