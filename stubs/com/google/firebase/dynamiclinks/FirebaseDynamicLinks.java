// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links; the
// service is shut down): builds short links locally as the domain prefix plus a code made from the
// long link, so the same link always gets the same short link.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
