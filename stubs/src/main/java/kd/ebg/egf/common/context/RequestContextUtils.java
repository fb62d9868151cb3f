// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.utils.string.StringUtils;

public class RequestContextUtils {

    /**
     * The charset of the request context, GBK unless set.
     */
    public static String getCharset() {
        String charset = EBContext.getContext().getCharset();
        return StringUtils.isEmpty(charset) ? "GBK" : charset;
    }
}
