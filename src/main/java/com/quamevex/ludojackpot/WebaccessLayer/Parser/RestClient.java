/*
 * Builds and caches the two Retrofit clients the app uses, one for its game server and one for
 * Firebase Cloud Messaging. Each getter reads the base address from a system property, falling
 * back to a built-in address. It rebuilds its client only when none exists yet or the address no
 * longer matches, so repeated calls share one instance. Both clients decode JSON with Gson and
 * deliver callbacks on the Android main thread.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Parser;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient
{
    public static final String
            Paytm_MID = "YOUR_PAYTM_MID",
            Paytm_Website = "DEFAULT",

    Paytm_CallBackURL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=",
    Crisp_Chat_Key = "YOUR_CRISP_WEBSITE_ID",
            Given_BASE_URL = "http://203.0.113.10/ludo/api/LudoGameApi/",
            Given_Data_URL = "http://203.0.113.10/ludo/";

    // The server's addresses come from the setting (system properties ludo.baseUrl, ludo.dataUrl,
    // ludo.fcmUrl), else the given ones; read again by the getters, so a later setting counts.
    public static String
            BASE_URL = System.getProperty("ludo.baseUrl", Given_BASE_URL),
            Data_URL = System.getProperty("ludo.dataUrl", Given_Data_URL);


    private static Retrofit retrofit = null;

    public static Retrofit getRetrofitInstance()
    {
        // Refreshed before the check so the public fields hold the same addresses the client is
        // built with.
        BASE_URL = System.getProperty("ludo.baseUrl", Given_BASE_URL);
        Data_URL = System.getProperty("ludo.dataUrl", Given_Data_URL);
        // Retrofit rejects a base URL whose path does not end in a slash, so a setting without the
        // trailing slash fails when the client is built.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL))
        {
            retrofit = new Retrofit.Builder()
                    .baseUrl(RestClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    private static final String FirbaseBASE_URL ="https://fcm.googleapis.com/";

    private static Retrofit retrofitFirebase = null;

    public static Retrofit getRetrofitFireBaseInstance()
    {
        // Unlike the game server address, this one is kept only in a local variable and is not
        // exposed in a field.
        String base = System.getProperty("ludo.fcmUrl", FirbaseBASE_URL);
        if (retrofitFirebase == null || !retrofitFirebase.baseUrl().toString().equals(base))
        {
            retrofitFirebase = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofitFirebase;
    }

}
