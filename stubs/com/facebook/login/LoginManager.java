// Stand-in for com.facebook.login.LoginManager (Facebook login, a sign-in service): keeps whether
// a Facebook login is current; logOut() clears it.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    boolean loggedIn;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        loggedIn = false;
    }
}
