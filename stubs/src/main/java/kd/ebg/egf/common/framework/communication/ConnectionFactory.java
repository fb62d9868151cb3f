// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Makes connections to the signing box and the bank front end at the addresses of the host
 * settings (host.properties; a system property of the same key takes its place).
 */
public class ConnectionFactory {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public static String getSetting(String key) {
        Properties settings = new Properties();
        try (InputStream in = ConnectionFactory.class.getResourceAsStream("/host.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw EBExceiptionUtil.serviceException("host.properties: " + e.getMessage(), e);
        }
        return System.getProperty(key, settings.getProperty(key));
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public IConnection createSignConnection() {
        return create(getSetting("sign.url"));
    }

    public IConnection createExchangeConnection() {
        return create(getSetting("exchange.url"));
    }

    private IConnection create(String url) {
        return EBContext.getContext().getProxyType() != null
                ? new SSLConnection(url, headers)
                : new HttpConnection(url, headers);
    }
}
