// Stand-in for the encryption library's error reporter type (outside library; not the real one).
package com.mi.encrypt.okhttp;

import java.util.Map;

public interface EReporter {
    void callbackException(Map<String, Object> params);
}
