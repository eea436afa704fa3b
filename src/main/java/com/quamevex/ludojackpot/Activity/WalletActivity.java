/*
 * Shows the user's two wallet balances and transaction history, and drives two money flows through
 * Retrofit calls that carry the stored UserId, Token and app version. Recharge runs from the
 * amount popup to a server checksum request, then to the Paytm payment screen. The gateway's reply
 * is then posted back to the server, whose returned user record replaces the cached one.
 * Withdrawal first fetches any saved payout account to prefill its form, then sends the request
 * and reloads balances once the confirmation is acknowledged. Both popups reuse one Dialog whose
 * content view is swapped, and every request shares the mDialog progress field. Background music
 * is paused and resumed with the activity.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quamevex.ludojackpot.Adaptor.TransactionAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.AccountDetails;
import com.quamevex.ludojackpot.BusinessLayer.Objects.CheckGenerationBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.WalletBalanceBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Balances come from the cached user JSON in USER_PREF when it yields an object, otherwise from
 * the server; the history list starts empty and is filled when the asynchronous history call
 * returns.
 */
public class WalletActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the most recently created progress dialog; each network callback dismisses whichever
     * dialog the field holds at the moment it runs.
     */
    ProgressDialog mDialog;
    Button btnWithdraw;
    ImageButton btnRechargeNow;
    /**
     * Last fetched history, sorted newest first before it is handed to the adapter.
     */
    List<WalletBalanceBO> walletlist;
    /**
     * Created in onCreate with an empty list; GetTransactionHistory later passes fetched data in
     * through Refresh, so the adapter must exist before that call is made.
     */
    TransactionAdaptor adapter;

    /**
     * Single dialog shared by the recharge and withdrawal popups; each opener replaces its content
     * view and rebinds its listeners, so only one of the two forms can be on screen at a time.
     */
    Dialog addmoneypopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under the status bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_wallet);
        addmoneypopup = new Dialog(this);
        getIntent().getExtras().getDouble("Amount");

        SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(AppConstants.UserObject, "");
        UserDetailBO obj = gson.fromJson(json, UserDetailBO.class);
        // When the cached JSON gives a user, both balances are shown at once; otherwise
        // getUserInfoDetails fetches them and writes the cache for later screens.
        if(obj!=null)
        {
            ((TextView)findViewById(R.id.tvAmount)).setText( "\u20B9 "+obj.Wallet);
            ((TextView)findViewById(R.id.tvAmount2)).setText( "\u20B9 "+obj.WinnerWallet);

        }
        else
        {
            getUserInfoDetails();
        }
        btnRechargeNow = (ImageButton) findViewById(R.id.RechargeNow);
        btnWithdraw = (Button) findViewById(R.id.btnWithdraw);
        btnRechargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recharge path: this popup, then getRecharge, CallWallet and finally PostResult.
                OpenRechagePopUp(false);
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Withdrawal path starts by fetching the saved payout details so the form can be
            // prefilled.
            GetAccountHistory();
            }
        });


        List<WalletBalanceBO> list = Collections.emptyList();
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.transactions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so the screen shows no rows until history
        // arrives.
        adapter = new TransactionAdaptor(list, getApplication());
        recyclerView.setAdapter(adapter);
// Must run after the adapter is attached, because its callback calls adapter.Refresh.
GetTransactionHistory();

    }

    private void BindData(UserDetailBO userDetails) {


    }

    /**
     * Fetches wallet history, sorts it newest first and refreshes the list, with a blocking
     * progress dialog shown until the call ends.
     */
    private void GetTransactionHistory() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();


        SharedPreferences mPrefs =getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // UserId falls back to 0 when nothing is stored; the same prefs lookup is repeated by
        // every request method.
        int UserId=mPrefs.getInt("UserId",0);
        String Token=mPrefs.getString("Token","");
        // A Retrofit service proxy is built per call from the shared RestClient instance.
        UserBusinessLayer apiService =
                RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = apiService.GetWalletHistory(UserId,Token,AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                // HTTP status and the body's own status code are checked separately; a 200
                // response can still carry an error status, which is shown as a toast.
                if (response.code()==200) {
                    BaseParserObject item = response.body();
                    mDialog.dismiss();
                    if (item.getStatusCode() == 200) {
                        // GetData is serialised back to a JSON tree and read as a typed list; a
                        // data payload that is not an array throws at this point.
                        JsonArray obj = new GsonBuilder().create().toJsonTree(item.GetData()).getAsJsonArray();
                        walletlist = new Gson().fromJson(obj, new TypeToken<List<WalletBalanceBO>>() {
                        }.getType());
                        // newest transactions first
                        Collections.sort(walletlist, new Comparator<WalletBalanceBO>(){
                            @Override
                            public int compare(WalletBalanceBO o1, WalletBalanceBO o2) {
                                // Descending by TransactionId read as a number: with o1 = 12 and
                                // o2 = 7 this computes 7 compareTo 12, a negative value, so 12
                                // sorts ahead of 7.
                                return Double.valueOf(o2.TransactionId).compareTo(Double.valueOf(o1.TransactionId));
                            }
                        });
                        // Refresh hands the sorted list to the adapter for display.
                        adapter.Refresh(walletlist);
                    } else {
                        Toast.makeText(WalletActivity.this, item.getStatusMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    mDialog.dismiss();;
                    Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                // Network or conversion failure: close the progress dialog and show the exception
                // message.
                mDialog.dismiss();
                Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server for the user's saved payout account; whenever the HTTP status is 200 it ends
     * in OpenWithdrawPopUp, with or without details.
     */
    private void GetAccountHistory() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();


        SharedPreferences mPrefs =getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int UserId=mPrefs.getInt("UserId",0);
        String Token=mPrefs.getString("Token","");
        UserBusinessLayer apiService =
                RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = apiService.VarifyUserAccountId_v2(UserId,Token,AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                if (response.code()==200) {
                    BaseParserObject item = response.body();
                    // The dialog is dismissed before the body status is examined, so every branch
                    // below runs with it already closed.
                    mDialog.dismiss();
                    if (item.getStatusCode() == 200) {
                        AccountDetails accountdetails=null;
                        // A success status carrying this message, compared ignoring case, means no
                        // account is on file, so the form opens empty without reading the data
                        // field.
                        if(item.getStatusMessage().equalsIgnoreCase("Unable to find user account."))
                        {
                            OpenWithdrawPopUp(accountdetails);

                        }
                        else {
                            // Otherwise the data object is mapped to AccountDetails and used to
                            // prefill the form.
                            JsonObject obj = new GsonBuilder().create().toJsonTree(item.GetData()).getAsJsonObject();
                           accountdetails = new Gson().fromJson(obj, AccountDetails.class);

                            OpenWithdrawPopUp(accountdetails);
                        }


                    } else {
                        Toast.makeText(WalletActivity.this, "Failed to find any previous account details ", Toast.LENGTH_SHORT).show();
                        // Any other body status still opens an empty form after the toast.
                        OpenWithdrawPopUp(null);

                    }
                }
                else
                {
                    mDialog.dismiss();;
                    Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Shows the add-money form; an empty amount raises the error alert, and any other text goes to
     * getRecharge, which applies its own numeric check.
     */
    private void OpenRechagePopUp(boolean closeAfter) {

        // Swapping the content view rebuilds the views, so the lookups and listeners below must
        // come after it.
        addmoneypopup.setContentView(R.layout.addwithdrawmoneylayout);
        TextView txtClose = (TextView) addmoneypopup.findViewById(R.id.txtclose);
         final EditText txtAmount=(EditText) addmoneypopup.findViewById(R.id.txtAmount);
         TextView txtRechargeAmount=(TextView) addmoneypopup.findViewById(R.id.txtRechargeAmount);

        ImageButton btnProceed= addmoneypopup.findViewById(R.id.btnProceed);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(txtAmount.getText().toString().length()==0)
                {
                    ShowRechargePopup("Please enter amount");
                }
                else
                getRecharge(txtAmount.getText().toString());


            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addmoneypopup.dismiss();

            }
        });

        addmoneypopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the form closes only through the close text or when getRecharge
        // accepts the amount.
        addmoneypopup.setCancelable(false);
        addmoneypopup.show();
    }

    /**
     * Generic error alert used for every validation message in both popups, with a single Ok
     * button that closes it.
     */
    private void ShowRechargePopup(String message) {



        final AlertDialog.Builder builder = new AlertDialog.Builder(WalletActivity.this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Error!!");
        TextView textView = new TextView(WalletActivity.this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setText(message);
        textView.setPadding(80,15,0,0);
        textView.setGravity(Gravity.LEFT);

        builder.setView(textView);
        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }
    /**
     * Chooses which fields Proceed validates and sends: true for the wallet number, false for bank
     * account plus IFSC. OpenWithdrawPopUp and the two tab listeners set it.
     */
    boolean isPaytm=true;

    /**
     * Builds the withdrawal form from accountDetails. A non-empty IFSC selects the bank tab and
     * fills account and IFSC; otherwise AccountId goes into the wallet-number field and that tab
     * is selected.
     */
    private void OpenWithdrawPopUp(AccountDetails accountDetails) {

        // The content view is replaced first so the lookups below find the withdrawal layout's
        // views.
        addmoneypopup.setContentView(R.layout.withdrawallayout);
        TextView txtClose = (TextView) addmoneypopup.findViewById(R.id.txtclose);
        final EditText txtAmount=(EditText) addmoneypopup.findViewById(R.id.txtAmount);
        final EditText txtAccount=(EditText) addmoneypopup.findViewById(R.id.txtAccount);
        View.OnClickListener paytmClickListener;
// Initialize the linear layout for paytm Information
        LinearLayout paytminfo=(LinearLayout) addmoneypopup.findViewById(R.id.llPaytm);
        LinearLayout bankinfo=(LinearLayout) addmoneypopup.findViewById(R.id.llBank);
        TextView txtpaytm=(TextView) addmoneypopup.findViewById(R.id.txtpaytm);
        TextView txtBankDetails=(TextView) addmoneypopup.findViewById(R.id.txtbankdetails);

        final View indicatorpaytm=(View) addmoneypopup.findViewById(R.id.indicatorpaytm);
        final View indicatorBank=(View) addmoneypopup.findViewById(R.id.indicatorBank);
      final  EditText txtBankAccount=(EditText) addmoneypopup.findViewById(R.id.txtAccountNumber);
         final EditText txtifscNumber=(EditText) addmoneypopup.findViewById(R.id.txtifscNumber);

        // Reset on each open; with null details it stays false, so Proceed checks the bank fields
        // until the wallet tab is tapped.
        isPaytm=false;
        if(accountDetails!=null)
        {
            // An account with a non-empty IFSC is treated as a bank account.
            if(accountDetails.IFSC!=null && accountDetails.IFSC.length()>0)
            {
                isPaytm=false;
                txtBankAccount.setText(accountDetails.AccountId);
                txtifscNumber.setText(accountDetails.IFSC);
                indicatorBank.setVisibility(View.VISIBLE);
                indicatorpaytm.setVisibility(View.GONE);
                bankinfo.setVisibility(View.VISIBLE);
                paytminfo.setVisibility(View.GONE);


                txtpaytm.setTextColor(getResources().getColor(R.color.darkgray));
                txtBankDetails.setTextColor(getResources().getColor(R.color.red));

            }
            else {
                txtAccount.setText(accountDetails.AccountId);

                isPaytm=true;
                indicatorBank.setVisibility(View.INVISIBLE);
                indicatorpaytm.setVisibility(View.VISIBLE);
                bankinfo.setVisibility(View.GONE);
                paytminfo.setVisibility(View.VISIBLE);

                txtBankDetails.setTextColor(getResources().getColor(R.color.darkgray));
                txtpaytm.setTextColor(getResources().getColor(R.color.red));

            }

        }
        // Switching tabs only toggles visibility, indicators and colours; text typed into the
        // hidden fields is kept.
        paytmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                   isPaytm=true;

                indicatorBank.setVisibility(View.INVISIBLE);
                indicatorpaytm.setVisibility(View.VISIBLE);
                bankinfo.setVisibility(View.GONE);
                paytminfo.setVisibility(View.VISIBLE);

                txtBankDetails.setTextColor(getResources().getColor(R.color.darkgray));
                txtpaytm.setTextColor(getResources().getColor(R.color.red));

            }
        };
      txtpaytm.setOnClickListener(paytmClickListener);

        txtBankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaytm=false;
                indicatorBank.setVisibility(View.VISIBLE);
                indicatorpaytm.setVisibility(View.GONE);
                bankinfo.setVisibility(View.VISIBLE);
                paytminfo.setVisibility(View.GONE);

              txtpaytm.setTextColor(getResources().getColor(R.color.darkgray));
              txtBankDetails.setTextColor(getResources().getColor(R.color.red));

            }
        });



        ImageButton btnProceed= addmoneypopup.findViewById(R.id.btnProceed);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first empty field: amount first, then the
                // wallet number, or the account number followed by IFSC.
                if(isPaytm)
                {

                   if(txtAmount.getText().toString().length()==0)
                    {
                        ShowRechargePopup("Please enter amount to withdraw");
                    }
                    else
                    if(txtAccount.getText().toString().length()==0)
                    {
                        ShowRechargePopup("Please enter paytm number");
                    }
                    else
                    doWithdraw(txtAmount.getText().toString(),txtAccount.getText().toString(),"");

            }
            else
                {
                    if(txtAmount.getText().toString().length()==0)
                    {
                        ShowRechargePopup("Please enter amount to withdraw");
                    }
                    else
                        if(txtBankAccount.getText().toString().length()==0)
                        {
                            ShowRechargePopup("Please enter account number");
                        }
                        else
                            if(txtifscNumber.getText().toString().length()==0)
                            {
                                ShowRechargePopup("Please enter IFSC");
                            }
                            else
                            {
                                // The bank route passes account and IFSC; the wallet route above
                                // passes an empty IFSC instead.
                                doWithdraw(txtAmount.getText().toString(),txtBankAccount.getText().toString(),txtifscNumber.getText().toString());
                            }



                    
                }


            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addmoneypopup.dismiss();

            }
        });
        addmoneypopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable; only the close text or an accepted amount in doWithdraw dismisses it.
        addmoneypopup.setCancelable(false);
        addmoneypopup.show();
    }

    /**
     * The typed amount, or 0 when it is malformed, so that it counts as an invalid amount.
     */
    private static float amountOf(String amount) {
        try {
            // Example: "12.5" gives 12.5, while "abc" throws and yields 0.
            return Float.valueOf(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Validates the amount, closes the form and posts the withdrawal request. The request map
     * carries the amount exactly as typed, not the parsed float.
     */
    private void doWithdraw(String amount, String account,String ifsc) {
        float Amount=amountOf(amount);
        // Zero covers both a typed 0 and unparseable text; the form stays open so the user can
        // correct it.
        if(Amount==0)
        {
            Toast.makeText(WalletActivity.this,"Enter Valid Amount",Toast.LENGTH_SHORT).show();

        }
        else {
            // The form closes before the call, so a server rejection shows only a toast and the
            // form must be opened again.
            addmoneypopup.dismiss();
            mDialog = new ProgressDialog(WalletActivity.this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();

            SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int UserId = mPrefs.getInt("UserId",0);
            String ts=new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            String Orderid=""+UserId+"LJ"+ts;
            System.out.println(""+UserId+ts);
            String Token = mPrefs.getString("Token","");
            UserBusinessLayer apiService =
                    RestClient.getRetrofitInstance().create(UserBusinessLayer.class);


            HashMap<String, String> request=new HashMap<>();

            // Request keys as the server reads them: account number or wallet number, IFSC, and
            // the typed amount.
            request.put("AccountId",account);
            request.put("IFSC",ifsc);
            request.put("Amount",amount);

            Call<BaseParserObject> call = apiService.SaveUserWithdrawalrequest(request,UserId,Token,AppConstants.Version_name);
            call.enqueue(new Callback<BaseParserObject>() {
                @Override
                public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                    if (response.code() == 200) {
                        BaseParserObject item = response.body();
                        mDialog.dismiss();

                        if (item.getStatusCode() == 200) {
                            // The shared static dashboardRefresh flag is raised after an accepted
                            // withdrawal, as PostResult does after a recharge.
                            AppConstants.dashboardRefresh=true;
                           ShowConfirmationPopup();


                        } else {
                            Toast.makeText(WalletActivity.this,item.getStatusMessage(), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        mDialog.dismiss();

                        Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<BaseParserObject> call, Throwable t) {
                    mDialog.dismiss();

                    Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }



    }

    /**
     * Confirms the accepted withdrawal request; pressing Ok reloads balances from the server
     * before the alert closes.
     */
    private void ShowConfirmationPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(WalletActivity.this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Confirm");
        TextView textView = new TextView(WalletActivity.this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setText("We have taken your request, amount will be transferred shortly to your Paytm wallet.");
        textView.setPadding(80,15,0,0);
        textView.setGravity(Gravity.LEFT);

        builder.setView(textView);
        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Balances are fetched again here rather than changed locally, so the shown
                // figures are the server's.
                getUserInfoDetails();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * First step of a recharge: validates the amount, then asks the server for a checksum covering
     * a new order id and the parsed amount.
     */
    private void getRecharge(String amount) {

        float Amount=amountOf(amount);
        if(Amount==0)
        {
            Toast.makeText(WalletActivity.this,"Enter Valid Amount",Toast.LENGTH_SHORT).show();

        }
        else {
            // The form closes before the request, so a failure leaves only a toast.
            addmoneypopup.dismiss();
            mDialog = new ProgressDialog(WalletActivity.this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();

            SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int UserId = mPrefs.getInt("UserId",0);
            String ts=new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            // Order id joins UserId, the letters LJ and a 14-digit timestamp ordered day, month,
            // year, hour, minute, second; user 42 yields "42LJ" followed by those digits.
            String Orderid=""+UserId+"LJ"+ts;
            System.out.println(""+UserId+ts);
            String Token = mPrefs.getString("Token","");
            UserBusinessLayer apiService =
                    RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
            // Sends the float amount; the returned CheckGenerationBO supplies the order fields and
            // checksum the gateway needs.
            Call<BaseParserObject> call = apiService.GenerateChecksum(Orderid, Amount, UserId,Token,AppConstants.Version_name);
            call.enqueue(new Callback<BaseParserObject>() {
                @Override
                public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                    if (response.code() == 200) {
                        BaseParserObject item = response.body();
                        mDialog.dismiss();

                        if (item.getStatusCode() == 200) {

                            // A data field that is not a JSON object throws during this
                            // conversion.
                            JsonObject obj = new GsonBuilder().create().toJsonTree(item.GetData()).getAsJsonObject();
                            CheckGenerationBO checkdetails = new Gson().fromJson(obj, CheckGenerationBO.class);

                            // Opens the payment screen only after a success status with parsed
                            // checksum details.
                            CallWallet(checkdetails);
                        } else {
                            Toast.makeText(WalletActivity.this,item.getStatusMessage(), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        mDialog.dismiss();

                        Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<BaseParserObject> call, Throwable t) {
                    mDialog.dismiss();

                    Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Builds the gateway order from the server's checksum reply and opens the Paytm production
     * payment screen; the outcome arrives in the callback below.
     */
    private void CallWallet( CheckGenerationBO checkdetails) {
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String,String>();
        paramMap.put( "MID" , "YOUR_PAYTM_MID");
        // Order, customer, contact and amount fields come from the server reply, so they match
        // what the checksum was computed over.
        paramMap.put( "ORDER_ID" , checkdetails.OrderId);
        paramMap.put( "CUST_ID" , checkdetails.Cust_Id);
       paramMap.put( "MOBILE_NO" , checkdetails.Mobile_no);
       paramMap.put( "EMAIL" , checkdetails.Email);
       paramMap.put( "CHANNEL_ID" , "WAP");
       paramMap.put( "TXN_AMOUNT" , checkdetails.Txn_Amount);
       paramMap.put( "WEBSITE" , "DEFAULT");
       paramMap.put( "INDUSTRY_TYPE_ID" , "Retail");
       paramMap.put( "CALLBACK_URL" ,"https://securegw.paytm.in/theia/paytmCallback?ORDER_ID="+checkdetails.OrderId);
        paramMap.put( "CHECKSUMHASH" , checkdetails.Checksum);

        // The cast holds because paramMap was created as a HashMap.
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);

        Service.initialize(Order, null);

        // start payment service call here
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI error occurred in the payment gateway activity.
                        Toast.makeText(WalletActivity.this, "UI Error "+inErrorMessage, Toast.LENGTH_LONG).show();

                    }

                    // Every response, whatever its STATUS says, is forwarded to PostResult with
                    // order id, amount and checksum; the server's reply then decides what the
                    // screen shows.
                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Response bundle contains the merchant response
                        // parameters; report them to the server.
                        String OrderId=inResponse.getString("ORDERID");
                        String Checksum=inResponse.getString("CHECKSUMHASH");
                        String Status=inResponse.getString("STATUS");
                       String Amount=inResponse.getString("TXNAMOUNT");
                       PostResult(Status,OrderId,Amount,Checksum);
                        Toast.makeText(WalletActivity.this, "Payment Transaction response "+inResponse.toString(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void networkNotAvailable() {
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage,
                                                    Bundle inResponse) {

                    }

                });
    }

    /**
     * Reports the gateway result to the server; on success it caches the returned user record,
     * updates the main balance, reloads history and shows a success toast.
     */
    private void PostResult(String Status, String TransactionId,String Amount,String Checksum) {

        mDialog = new ProgressDialog(WalletActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();


        SharedPreferences mPrefs =getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int UserId=mPrefs.getInt("UserId",0);
        String Token=mPrefs.getString("Token","");
        UserBusinessLayer apiService =
                RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        // TransactionId here is the gateway's ORDERID, sent together with amount, checksum and
        // status.
        Call<BaseParserObject> call = apiService.SaveChecksum(TransactionId,Amount,Checksum,Status,UserId,Token,AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                if (response.code()==200) {
                    BaseParserObject item = response.body();
                    mDialog.dismiss();
                    if (item.getStatusCode() == 200) {
                        // Raised on success, as after a withdrawal request.
                        AppConstants.dashboardRefresh=true;
                        JsonObject obj = new GsonBuilder().create().toJsonTree(item.GetData()).getAsJsonObject();
                        // The returned user record replaces the cached copy, so later screens read
                        // the updated balances.
                        UserDetailBO details = new Gson().fromJson(obj, UserDetailBO.class);

                        SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(details);
                        editor.putString("UserObject", json);
                        editor.commit();

                        TextView txtwallet=(TextView) findViewById(R.id.tvAmount);
                        txtwallet.setText(""+details.Wallet);
                        // History is fetched again so the new recharge appears at the top of the
                        // list.
                        GetTransactionHistory();
                        Toast.makeText(WalletActivity.this,"Recharged Successfully ", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(WalletActivity.this, item.getStatusMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    mDialog.dismiss();;
                    Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Fetches the user record, caches it as JSON in USER_PREF and updates both balance views; it
     * creates no progress dialog of its own.
     */
    private void getUserInfoDetails() {

        SharedPreferences mPrefs =getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        int UserId=mPrefs.getInt("UserId",0);
        String Token=mPrefs.getString("Token","");

        final UserBusinessLayer apiService =
                RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = apiService.getUserData(UserId,Token,AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                if (response.code()==200) {
                    BaseParserObject item = response.body();
                    // On success the cache is written before the views are updated, so both hold
                    // the same record.
                    if (item.getStatusCode() == 200) {

                        JsonObject obj = new GsonBuilder().create().toJsonTree(item.GetData()).getAsJsonObject();
                        UserDetailBO details = new Gson().fromJson(obj, UserDetailBO.class);
                        SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(details);
                        editor.putString("UserObject", json);
                        editor.commit();
                        ((TextView)findViewById(R.id.tvAmount)).setText( "\u20B9 "+details.Wallet);
                        ((TextView)findViewById(R.id.tvAmount2)).setText( "\u20B9 "+details.WinnerWallet);
                    } else {
                        Toast.makeText(WalletActivity.this, item.getStatusMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    mDialog.dismiss();;
                    Toast.makeText(WalletActivity.this,  response.message(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(WalletActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pauses the shared static player so music stops while this screen is hidden.
     */
    @Override
    protected void onPause() {

        if (BackgroundSoundService.player != null) {
            if (BackgroundSoundService.player.isPlaying())
                BackgroundSoundService.player.pause();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        try {
            SharedPreferences mPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            // Music resumes only when the Sound preference is true; a missing preference counts as
            // off.
            boolean SoundOn = mPrefs.getBoolean("Sound", false);
            if (BackgroundSoundService.player != null) {
                if (!BackgroundSoundService.player.isPlaying() && SoundOn)
                    BackgroundSoundService.player.start();

            }
        }
        catch (Exception ex)
        {
            // restart the sound service if the player is unusable
            try {
                // If using the player throws, the sound service is stopped and started again; a
                // failure during that restart is ignored.
                Intent svc = new Intent(this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            }
            catch (Exception ex1)
            {

            }
        }

        super.onResume();
    }
}
