/*
 * Gson request body for sign-up or login, with each field mapped to the server's JSON key.
 * fillData sets every field except Image, Gender and DOB. Image and OTP are public and can also be
 * set directly.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Service;

import com.google.gson.annotations.SerializedName;

public class SignUpRequestWO
{

    @SerializedName("Phone")
    private String Phone;
    @SerializedName("Email")
    private String Email;
    @SerializedName("Image")
    public String Image;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Gender")
    private String Gender;
    @SerializedName("DOB")
    private String DOB;
    @SerializedName("LoginType")
    private String LoginType;
    @SerializedName("Password")
    private String Password;
    @SerializedName("DeviceToken")
    private String DeviceToken;
    @SerializedName("OTP")
    public String OTP;


    /**
     * Overwrites seven fields in one call and leaves Gender, DOB and Image unchanged. Gson skips
     * null fields by default, so any field still unset is left out of the JSON.
     */
    public void fillData(String Email, String Name, String Phone, String Password, String DeviceToken, String LoginType, String strOtp)
    {
        this.Email = Email;
        this.Phone = Phone;
        this.Name = Name;
        this.Password = Password;
        this.DeviceToken = DeviceToken;
        this.LoginType = LoginType;
        this.OTP = strOtp;
    }
}
