// Stand-in for Volley's Cache: only the Entry type that Response.success takes (nothing is cached).
package com.android.volley;

import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
