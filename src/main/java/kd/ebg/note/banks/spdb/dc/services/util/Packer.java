package kd.ebg.note.banks.spdb.dc.services.util;

import java.util.Date;
import java.util.UUID;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;

import org.jdom2.Element;

public class Packer {

    /**
     * The whole request packet: a 6-character length field, then the packet with the signed body.
     * The length is the byte count, in the request charset, of everything including the field.
     */
    public static String packToReqMsg(String transCode, String signedMsg) {
        String charset = RequestContextUtils.getCharset();
        Element packet = new Element("packet");
        Element head = JDomUtils.addChild(packet, "head");
        JDomUtils.addChild(head, "transCode", transCode);
        JDomUtils.addChild(head, "signFlag", "1");
        JDomUtils.addChild(head, "masterID", BankBusinessConfig.getPayMasterID(EBContext.getContext().getAcnt().getAccNo()));
        // 报文序号，每个请求唯一
        JDomUtils.addChild(head, "packetID", UUID.randomUUID().toString().replace("-", ""));
        JDomUtils.addChild(head, "timeStamp", Utils.formatDate4Persion(new Date()));
        Element body = JDomUtils.addChild(packet, "body");
        JDomUtils.addChild(body, "signature", signedMsg);

        String xml = "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>"
                + JDomUtils.root2StringWithoutXMLDeclaration(packet, charset);
        int length = Utils.getLength4DataWithEncoding(xml, charset) + 6;
        return Utils.fixedLength(String.valueOf(length), " ", 6) + xml;
    }
}
