package com.quamevex.ludojackpot.WebaccessLayer.Parser;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient
{
    public static final String
            Paytm_MID = "YOUR_PAYTM_MID",
            Paytm_Website = "DEFAULT",

    Paytm_CallBackURL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=",
    Crisp_Chat_Key = "YOUR_CRISP_WEBSITE_ID",
            BASE_URL = "http://203.0.113.10/ludo/api/LudoGameApi/",
            Data_URL = "http://203.0.113.10/ludo/";


    private static Retrofit retrofit = null;

    public static Retrofit getRetrofitInstance()
    {
        if (retrofit == null)
        {
            retrofit = new Retrofit.Builder()
                    .baseUrl(RestClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static final String FirbaseBASE_URL ="https://fcm.googleapis.com/";

    private static Retrofit retrofitFirebase = null;

    public static Retrofit getRetrofitFireBaseInstance()
    {
        if (retrofitFirebase == null)
        {
            retrofitFirebase = new Retrofit.Builder()
                    .baseUrl(FirbaseBASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitFirebase;
    }

}
