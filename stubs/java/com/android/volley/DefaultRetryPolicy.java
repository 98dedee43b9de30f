// Stand-in for Volley's DefaultRetryPolicy: a timeout, a number of retries after a timeout, and a
// multiplier that grows the timeout for each retry.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    private int mTimeoutMs;
    private int mRetries;
    private final int mMaxRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mTimeoutMs = initialTimeoutMs;
        mMaxRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mTimeoutMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (mRetries >= mMaxRetries) {
            throw error;
        }
        mRetries++;
        mTimeoutMs += (int) (mTimeoutMs * mBackoffMultiplier);
    }
}
