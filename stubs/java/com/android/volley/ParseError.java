// Stand-in for the modified Volley's ParseError: besides a parse failure it carries a server reply
// that reported an error, with the reply's "info" text in the public field errorInfo.
package com.android.volley;

public class ParseError extends VolleyError {

    public String errorInfo;

    public ParseError(Throwable cause) {
        super(cause);
    }

    public ParseError(String json, String info) {
        super(json);
        errorInfo = info;
    }
}
