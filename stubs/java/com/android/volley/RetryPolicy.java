// Stand-in for Volley's RetryPolicy: the timeout of the next attempt and whether one more is allowed.
package com.android.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    /** Prepares another attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
