/*
 * Sends text to a signing server through a connection built by ConnectionFactory and extracts the
 * answer from the server's tagged reply. sign posts raw text with an INFOSEC_SIGN content type and
 * returns what lies between the sign tags. validateSignedData first cuts the text between the
 * signature tags out of a bank response, posts it as INFOSEC_VERIFY_SIGN, and returns what lies
 * between the sic tags. Both go through communication, which opens the connection, stores it in
 * the EBContext, writes the request and reads the reply. send and recv then read the proxy type
 * from that context to choose between the stored SSLConnection and plain streams.
 */
package kd.ebg.note.banks.spdb.dc.services.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.SSLConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class Signature {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(Signature.class);
    /**
     * Lazily created single instance, created and returned only inside the synchronized
     * getInstance.
     */
    private static Signature sign = null;

    private Signature() {
    }/*private Signature() end*/

    public synchronized static Signature getInstance() {
        if (sign == null) {
            sign = new Signature();
        }/* end if */
        return sign;
    }

    /**
     * The method is synchronized on the instance, so concurrent signing calls reach the server one
     * at a time.
     */
    public synchronized String sign(String srcSign) {
        log.info("开始签名");
        String signed = comm4Sign(srcSign);
        log.info("签名响应报文：{}", signed);

        if (null == signed) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获得银行响应签名数据为空，请检查签名过程是否正常。", "Signature_1", "ebg-note-banks-spdb-dc", new Object[0]));
        }
        int resultStartIndex = Check.getSignIndex(signed, "<result>");
        int resultEndIndex = Check.getSignIndex(signed, "</result>");

        // Tags are located by plain text search for their first occurrence, not by XML parsing.
        // Success is decided by the single character just before the closing result tag being 0;
        // anything else raises an error.
        if ((-1 != resultStartIndex) && ('0' == signed.charAt(resultEndIndex - 1))) {
            int signStart = Check.getSignIndex(signed, "<sign>") + "<sign>".length();
            int signEnd = Check.getSignIndex(signed, "</sign>");
            String msg = signed.substring(signStart, signEnd);
            // Strips every CRLF pair from the signature text, one pair per pass. A lone CR or LF
            // character is left in place.
            while (-1 != msg.indexOf("\r\n")) {
                msg = msg.replaceFirst("\r\n", "");
            }
            return msg;
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的<result>节点值不为1，签名失败。", "Signature_2", "ebg-note-banks-spdb-dc", new Object[0]));
        }
    }/*public String sign(String srcSign) end*/

    /**
     * Only the first signature element of signedData is sent. A response lacking either signature
     * tag fails before any connection is made. Unlike sign, this method is not synchronized.
     */
    public String validateSignedData(String signedData) {
        int signatureStartIndex = Check.getDecodeSignIndex(signedData, "<signature>");
        int signatureEndIndex = Check.getDecodeSignIndex(signedData, "</signature>");

        signedData = signedData.substring(signatureStartIndex + "<signature>".length(), signatureEndIndex);

        log.info("开始验签");
        String deSignData = comm4ValidateSign(signedData);
        log.info("验签结果：\n" + deSignData);

        if (null == deSignData) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获得银行响应验证签名数据为空，请检查验证签名过程是否正常。", "Signature_3", "ebg-note-banks-spdb-dc", new Object[0]));
        }

        int resultStartIndex = Check.getDecodeSignIndex(deSignData, "<result>");
        int resultEndIndex = Check.getDecodeSignIndex(deSignData, "</result>");

        // Uses the same rule as sign: the character just before the closing result tag must be 0,
        // otherwise an error is raised.
        if ((-1 != resultStartIndex) && ('0' == deSignData.charAt(resultEndIndex - 1))) {
            int sicStart = Check.getDecodeSignIndex(deSignData, "<sic>") + "<sic>".length();
            int sicEnd = Check.getDecodeSignIndex(deSignData, "</sic>");
            String sic = deSignData.substring(sicStart, sicEnd);
            log.info("验签响应报文体:" + sic);
            return sic;
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的<result>节点值不为1，签名失败。", "Signature_2", "ebg-note-banks-spdb-dc", new Object[0]));
        }
    }

    /**
     * Content-Length is the request's byte count in the request context's charset, not its char
     * count. For example, two Chinese characters in UTF-8 give 6, not 2. The headers are set on
     * the factory before communication creates the connection from it.
     */
    private String comm4Sign(String rqstStr) {
        try {
            String encoding = RequestContextUtils.getCharset();
            String length = "" + Utils.getLength4DataWithEncoding(rqstStr, encoding);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            factory.setHttpHeader("Content-Length", length);
            return communication(factory, rqstStr);
        } catch (Exception e) {
            log.error("签名过程发生异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }/*private String comm4Sign(String rqstStr) end*/

    private String comm4ValidateSign(String rqstStr) {
        try {
            String encoding = RequestContextUtils.getCharset();
            String length = "" + Utils.getLength4DataWithEncoding(rqstStr, encoding);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setHttpHeader("Content-Type", "INFOSEC_VERIFY_SIGN/1.0");
            factory.setHttpHeader("Content-Length", length);
            return communication(factory, rqstStr);
        } catch (Exception e) {
            log.error("验证签名过程发生异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Description:请求通讯
     */
    private String communication(ConnectionFactory factory, String rqstStr) {
        String rspStr;

        // The request is written in full before the input stream is opened. Try-with-resources
        // closes the input stream first, then the output stream. Any failure is rethrown as a
        // service exception.
        try {
            IConnection conn = factory.createSignConnection();
            openConnection(conn);
            try(OutputStream os = conn.getOutputStream()){
                send(os, rqstStr, "1");
                try(InputStream is = conn.getInputStream()){
                    rspStr = recv(is, "1");
                }
            }
            return rspStr;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * The connection is stored in the EBContext before it is opened, so that send and recv can
     * fetch it later. An IOException during opening becomes a service exception carrying its
     * message.
     */
    public void openConnection(IConnection connection) {

        try {
            EBContext.getContext().setConnection(connection);
            connection.openConnection();
        }catch (IOException e){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("打开连接异常：%s。", "Signature_7", "ebg-note-banks-spdb-dc", new Object[0]),e.getMessage()),e);
        }
    }

    /**
     * Any non-null proxy type in the current context counts as an SSL proxy connection.
     */
    public boolean isSSLProxyConnection() {
        return EBContext.getContext().getProxyType() != null;
    }

    public void send(OutputStream outputStream, String requestStr, String bizSeqId) {
        // With a proxy type set, the connection stored by openConnection is used as an
        // SSLConnection to write the message. Otherwise the whole string is written straight to
        // the stream.
        if(isSSLProxyConnection()) {
            SSLConnection connection = (SSLConnection) EBContext.getContext().getConnection();
            connection.sendMsg(outputStream, requestStr);
        }else{
            // 非SSL时，采用底层流的方式...
            IOUtils.sendFully(outputStream, requestStr);
        }

    }

    public String recv(InputStream inputStream,String bizSeqId) {
        if(isSSLProxyConnection()){
            try {
                SSLConnection connection = (SSLConnection) EBContext.getContext().getConnection();
                return connection.getResponse(inputStream);
            }catch (Exception e){
                // An error with no message gets a generic localized text. A service exception
                // keeps its error code. Any other exception is rewrapped with its own message.
                if (StringUtils.isEmpty(e.getMessage())) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取输入流异常。", "Signature_5", "ebg-note-banks-spdb-dc", new Object[0]),e);
                } else if (e instanceof EBServiceException) {
                    throw EBExceiptionUtil.serviceException(e.getMessage(), ((EBServiceException) e).getErrorCode(), e);
                }
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            }
        }else{
            // 从底层流获取数据...
            return IOUtils.readFully(inputStream);
        }
    }

}
