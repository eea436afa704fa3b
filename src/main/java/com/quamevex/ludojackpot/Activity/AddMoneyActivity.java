/*
 * Lets a signed-in user add money to a wallet through the Paytm payment SDK and report the result
 * to the app's backend. Tapping the button reads the amount and builds an order id. It asks the
 * backend to generate a checksum, passes the returned order fields to the payment gateway, then
 * sends the gateway's transaction result back with SaveChecksum. Both requests read the user id
 * and token from the "USER_PREF" preferences and show the shared progress dialog in mDialog. The
 * activity also pauses and resumes the static background-music player as it leaves and returns to
 * the foreground.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.CheckGenerationBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMoneyActivity extends AppCompatActivity {
    EditText mAmountView;
    Button btnRechargeNow;
    /**
     * Each of the two requests replaces this with a new non-cancelable dialog and dismisses it in
     * its own callback, so only one request's dialog is tracked at a time.
     */
    ProgressDialog mDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        mAmountView = findViewById(R.id.editText2);
        btnRechargeNow = (Button)findViewById(R.id.btn_Amount);
        btnRechargeNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getRecharge();
            }
        });
    }
    /**
     * Runs the first phase: it checks the amount, builds an order id and calls GenerateChecksum.
     * Only when both the HTTP code and the body's status code are 200 does it decode the data and
     * start the payment in CallWallet.
     */
    private void getRecharge() {

        float rechargeamt;
        try {
            rechargeamt = Float.valueOf(mAmountView.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or malformed input counts as an invalid amount
            rechargeamt = 0;
        }
        // Only an exact zero is rejected here; empty or non-numeric input reaches this check as 0
        // through the catch above.
        if (rechargeamt == 0) {
            Toast.makeText(AddMoneyActivity.this,"Enter Valid Amount", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDialog=new ProgressDialog(this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();
            SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            // Falls back to 0 when no user id has been stored.
            int UserId = sharedPreferences.getInt("UserId", 0);

            // The pattern gives 14 digits with a 24-hour clock, so user 42 gets an order id of
            // "42LJ" followed by day, month, four-digit year, hour, minute and second.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            String DateTime = format.format(new Date());

            // Order id is the user id, "LJ" and the current date and time
            String OrderId = UserId + "LJ" + DateTime;
            System.out.println(UserId+DateTime);
            String Token=sharedPreferences.getString("Token","");

            // A new service proxy is created on each call from the shared Retrofit instance.
            UserBusinessLayer apiServiceUser = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
            apiServiceUser.GenerateChecksum(OrderId,rechargeamt,UserId,Token,AppConstants.Version_name)
                    .enqueue(new Callback<BaseParserObject>() {
                        @Override
                        public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                            if (response.code() == 200) {
                                BaseParserObject jsonObject = response.body();
                                mDialog.dismiss();
                                if (jsonObject.getStatusCode() == 200) {
                                    Gson gson = new GsonBuilder().create();
                                    // The untyped data is turned into a JSON tree and then bound
                                    // to CheckGenerationBO; getAsJsonObject throws if the data is
                                    // not a JSON object.
                                    JsonObject jsonUser = gson.toJsonTree(jsonObject.GetData()).getAsJsonObject();
                                    Gson gson1 = new Gson();
                                    CheckGenerationBO checkGenerationBO = gson1.fromJson(jsonUser,CheckGenerationBO.class);
                                    CallWallet(checkGenerationBO);

                                } else {
                                    Toast.makeText(AddMoneyActivity.this, jsonObject.getStatusMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mDialog.dismiss();
                                Toast.makeText(AddMoneyActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseParserObject> call, Throwable t) {
                            mDialog.dismiss();
                            Toast.makeText(AddMoneyActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Builds the gateway order from the server's response and starts the production payment flow.
     * ORDER_ID, CUST_ID, TXN_AMOUNT and CHECKSUMHASH come from checkGenerationBO, not from the
     * values computed locally in getRecharge.
     */
    private void CallWallet(CheckGenerationBO checkGenerationBO) {


        final PaytmPGService Service = PaytmPGService.getProductionService();

        final Map<String, String> ParamsSettings = new HashMap<>();

        ParamsSettings.put("MID", "YOUR_PAYTM_MID");
        ParamsSettings.put("ORDER_ID",checkGenerationBO.OrderId);
        ParamsSettings.put("CUST_ID", checkGenerationBO.Cust_Id);
        ParamsSettings.put("MOBILE_NO", checkGenerationBO.Mobile_no);
        ParamsSettings.put("EMAIL", checkGenerationBO.Email);
        ParamsSettings.put("CHANNEL_ID", "WAP");
        ParamsSettings.put("TXN_AMOUNT",checkGenerationBO.Txn_Amount);
        ParamsSettings.put("WEBSITE", "DEFAULT");
        ParamsSettings.put("INDUSTRY_TYPE_ID", "Retail");
        ParamsSettings.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + checkGenerationBO.OrderId);
        ParamsSettings.put("CHECKSUMHASH", checkGenerationBO.Checksum);

       // The cast holds because ParamsSettings was created as a HashMap above.
       PaytmOrder Order = new PaytmOrder((HashMap<String, String>) ParamsSettings);
       Service.initialize(Order,null);
       // Only onTransactionResponse reports anything to the backend. A UI error shows a toast, and
       // the other outcomes, such as cancel, back press, network or page-load errors, do nothing.
       Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
           @Override
           public void onTransactionResponse(Bundle bundle) {
               // These bundle values are forwarded whatever STATUS holds, so the backend receives
               // failed transactions as well as successful ones.
               String OrderId=bundle.getString("ORDERID");
               String Checksum=bundle.getString("CHECKSUMHASH");
               String Status=bundle.getString("STATUS");
               String txnAmount=bundle.getString("TXNAMOUNT");
               PostResult(Status,OrderId,txnAmount,Checksum);
               // This toast is shown right after PostResult starts its asynchronous request,
               // before the backend has answered.
               Toast.makeText(AddMoneyActivity.this, "Payment Transaction response "+bundle.toString(), Toast.LENGTH_LONG).show();
           }

           @Override
           public void networkNotAvailable() {

           }

           @Override
           public void onErrorLoadingWebPage(int iError, String strError, String failingURL) {

           }

           @Override
           public void clientAuthenticationFailed(String errorCode) {

           }

           @Override
           public void someUIErrorOccurred(String errorCode) {
               Toast.makeText(AddMoneyActivity.this, "UI Error "+errorCode, Toast.LENGTH_LONG).show();

           }

           @Override
           public void onTransactionCancel(String errorCode, Bundle bundle) {

           }

           @Override
           public void onBackPressedCancelTransaction() {

           }
       });
    }

    /**
     * Runs the second phase: it sends the gateway's status, order id, amount and checksum with the
     * stored user id and token. "Recharged Successfully" depends only on the backend's status code
     * being 200, not on the Paytm STATUS value.
     */
    private void PostResult(String Status, String orderId, String txnAmount, String checksum) {

        mDialog=new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        int UserId = sharedPreferences.getInt("UserId", 0);
        String Token=sharedPreferences.getString("Token","");
        UserBusinessLayer apiServiceUser = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        apiServiceUser.SaveChecksum(orderId,txnAmount,checksum,Status,UserId,Token,AppConstants.Version_name)
                .enqueue(new Callback<BaseParserObject>() {
                    @Override
                    public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                        // As in getRecharge, the HTTP code is checked first and then the status
                        // code inside the body.
                        if (response.code() == 200) {
                            BaseParserObject jsonObject = response.body();
                            mDialog.dismiss();
                            if (jsonObject.getStatusCode() == 200) {
                                Toast.makeText(AddMoneyActivity.this, "Recharged Successfully ", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddMoneyActivity.this, jsonObject.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mDialog.dismiss();
                            Toast.makeText(AddMoneyActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseParserObject> call, Throwable t) {
                        mDialog.dismiss();
                        Toast.makeText(AddMoneyActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onPause() {
        // The player is a static field shared through BackgroundSoundService, so pausing it here
        // stops the music app-wide while this screen is hidden.
        if (BackgroundSoundService.player != null)
            if(BackgroundSoundService.player.isPlaying()){
                BackgroundSoundService.player.pause();
            }
        super.onPause();

    }

    @Override
    protected void onResume() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            boolean sound=sharedPreferences.getBoolean("Sound",false);
            if(BackgroundSoundService.player!=null)
                if(!BackgroundSoundService.player.isPlaying() && sound==true) {
                    BackgroundSoundService.player.start();
                }

        }catch (Exception e)
        {
            // If touching the player throws, the music service is stopped and started again to
            // recreate it. Any failure during that restart is ignored so the screen still resumes.
            try
            {
                Intent intent=new Intent(this, BackgroundSoundService.class);
                stopService(intent);
                startService(intent);
            }catch (Exception e1)
            {

            }


        }
        // super.onResume runs after the music handling, whether or not an exception was caught
        // above.
        super.onResume();
    }
}
