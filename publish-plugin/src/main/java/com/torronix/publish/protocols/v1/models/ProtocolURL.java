/*
 * Builds versioned server paths: subclasses supply the path segments, escaping variable parts with
 * encode, and requestProtocolURL joins them with slashes under the /api/v<PROTOCOL_VERSION>
 * prefix.
 */
package com.torronix.publish.protocols.v1.models;

import java.net.URLEncoder;
import java.util.List;

public abstract class ProtocolURL {
    public static String PROTOCOL_VERSION = "1";

    protected String encode(String s) {
        try {
            // URLEncoder encodes for HTML forms and turns spaces into '+'; swapping those for %20
            // makes them valid in a path, so "a b" becomes "a%20b". A literal '+' is already
            // encoded as %2B, so the swap does not touch it.
            return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            // UTF-8 is a standard charset, so the checked exception is only rewrapped as
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public final String requestProtocolURL() {
        String thisPath = "";
        final List<String> urlPathList = getURLPathList();
        int index = 0;
        for (String pathElem : urlPathList) {
            thisPath += pathElem;
            // Pre-incrementing and comparing with the size keeps a slash off the last segment:
            // ["login","init","x"] gives "login/init/x" and then "/api/v1/login/init/x"; an empty
            // list gives "/api/v1/".
            if (++index != urlPathList.size()) {
                thisPath += "/";
            }
        }
        return "/api/v" + ProtocolURL.PROTOCOL_VERSION + "/" + thisPath;
    }

    protected abstract List<String> getURLPathList();
}
