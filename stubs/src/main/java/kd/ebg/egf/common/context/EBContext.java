// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * The request context, one per thread: the host sets it before each operation.
 */
public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private BankAcnt acnt;
    private String bankVersionID;
    private String proxyType;
    private String charset;
    private IConnection connection;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public IConnection getConnection() {
        return connection;
    }

    public void setConnection(IConnection connection) {
        this.connection = connection;
    }
}
