/*
 * Package-private pair of a name and a value, both strings, with getters but no setters, so the
 * fields are set directly from within the package.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Parser;

class NameValuePair {

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    String Name;
    String Value;
}
