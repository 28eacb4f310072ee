/*
 * A stand-in for the PayU SDK's TransactionResponse, written from its caller PaymentActivity: the
 * transaction's status, the PayU response (JSON text) and the transaction details.
 */
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {

    /** The transaction status (shortened name as its caller uses it). */
    public enum a_2 {
        SUCCESSFUL, FAILED
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(a_2.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };

    private final a_2 transactionStatus;
    private final String payuResponse;
    private final String transactionDetails;

    public TransactionResponse(a_2 transactionStatus, String payuResponse, String transactionDetails) {
        this.transactionStatus = transactionStatus;
        this.payuResponse = payuResponse;
        this.transactionDetails = transactionDetails;
    }

    public a_2 getTransactionStatus() {
        return transactionStatus;
    }

    public String getPayuResponse() {
        return payuResponse;
    }

    public String getTransactionDetails() {
        return transactionDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(transactionStatus.name());
        out.writeString(payuResponse);
        out.writeString(transactionDetails);
    }
}
