// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * The host's part that every bank implementation shares: pack, send to the bank front end, parse.
 */
public abstract class AbstractNoteBizImpl<R, I> {

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract String pack(R request, String extra);

    public abstract List<I> parse(R request, String rspStr);

    protected List<I> packSendParse(R request, String extra) {
        return parse(request, send(pack(request, extra)));
    }

    /**
     * One exchange with the bank front end over a new connection.
     */
    protected static String send(String rqstStr) {
        IConnection conn = ConnectionFactory.getInstanceAutoInit().createExchangeConnection();
        try {
            conn.openConnection();
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    return IOUtils.readFully(is);
                }
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("Bank exchange failed: " + e.getMessage(), e);
        } finally {
            conn.closeConnection();
        }
    }
}
