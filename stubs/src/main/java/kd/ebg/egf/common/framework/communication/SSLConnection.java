// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.framework.communication;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * The connection used when the context names a proxy type. The stand-in's proxy is the same
 * HTTP exchange: text goes out and comes back in the context charset.
 */
public class SSLConnection extends HttpConnection {

    public SSLConnection(String url, Map<String, String> headers) {
        super(url, headers);
    }

    public void sendMsg(OutputStream outputStream, String msg) {
        IOUtils.sendFully(outputStream, msg);
    }

    public String getResponse(InputStream inputStream) {
        return IOUtils.readFully(inputStream);
    }
}
