/*
 * Serves the receivable side of one submit-then-query cycle. parserCommon must first accept a
 * successful submit response, which leaves the batch number on the first info. packerReceivable
 * builds its PJ28 query from that number, and parserReceivable reads the PJ28 answer back into
 * statuses. Both parsers read the response code from the outer envelope, and they validate the
 * signature and read the body only when that code is "AAAAAAA".
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.util.Check;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Parser;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;

/**
 * PJ28 packing and parsing, plus parsing of the submit response. Each PJ28 record is written to
 * the info at its position; the batch number goes to the first info.
 */
public class QueryResultUtil {

    /**
     * Preconditions: infos is non-empty and infos[0] holds the batch number. Otherwise the method
     * throws a service exception before it builds any field.
     */
    public static String packerReceivable(NoteReceivableInfo[] infos) {
        Element root = new Element("body");
        if (StringUtils.isEmpty(infos[0].getRspserialno())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("批次号为空，无法同步结果", "QueryResultUtil_0", "ebg-note-banks-spdb-dc", new Object[0]));

        }
        // The master ID is looked up by the first info's drawer account.
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(infos[0].getDrawerAccNo()));
        JDomUtils.addChild(root, "eBillBatchNo", infos[0].getRspserialno());
        // The query asks for records 1 through 20. If a batch has 25 infos, only the first 20 can
        // be answered, and infos 20 to 24 stay as they were.
        JDomUtils.addChild(root, "beginNumber", "1");
        JDomUtils.addChild(root, "queryNumber", "20");
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());

        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("PJ28", signedMsg);
    }

    public static void parserReceivable(List<NoteReceivableInfo> infos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        String code = rsp.getResponseCode();
        // Any code other than "AAAAAAA" marks every info UNKNOWN with the bank's code and message,
        // and returns before signature validation.
        if (!"AAAAAAA".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, code, rsp.getResponseMessage());
            return;
        }
        // The response is checked against its signature, and the signed body text is what gets
        // parsed below.
        String rspData = Signature.getInstance().validateSignedData(rspStr);

        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());

        Element lists = Check.checkNoNullChildElement(body, "lists");
        List<Element> localList = lists.getChildren("list");
        // The answer lists the batch's entries in the order they were sent: the i-th record
        // updates the i-th info.
        for (int i = 0; i < localList.size() && i < infos.size(); i++) {
            Element element = localList.get(i);
            String eBillStatus = element.getChildTextTrim("eBillStatus");//票据状态
            String billCirulateFlag = element.getChildTextTrim("billCirulateFlag");//流转方式
            infos.get(i).setNoteStatus(eBillStatus);
            infos.get(i).setCirStatus(billCirulateFlag);

            String pcsStatusMsg = element.getChildTextTrim("pcsStatusMsg");//pcs状态具体码值
            String failReason = element.getChildTextTrim("failReason");
            String businessSeqNo = element.getChildTextTrim("businessSeqNo");//业务流水号
            infos.get(i).setBankRefKey(businessSeqNo);
            String reserve2 = element.getChildTextTrim("reserve2");//起止号码
            // A reserve2 value such as "100,200" sets startNo to "100" and endNo to "200". A value
            // with one part or three parts leaves both unchanged.
            if (!StringUtils.isEmpty(reserve2)) {
                String[] range = reserve2.split(",");
                if (range != null && range.length == 2) {
                    infos.get(i).setStartNo(range[0]);
                    infos.get(i).setEndNo(range[1]);
                }
            }
            String status = element.getChildTextTrim("status");
            // Sign-in notes branch on otherInfo: "SU00" means accepting the note, and any other
            // value means refusing it.
            if    ("note_signin".equals(infos.get(i).getSubBizType())) {
                if ("SU00".equals(infos.get(i).getOtherInfo())) {//签收
                    // When accepting, success needs status "07" with pcs code "05" or "07". For
                    // example, pcs "05" with status "03" falls to the SUBMITED branch and gets an
                    // empty code.
                    if ("05".equals(pcsStatusMsg) && "07".equals(status)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                    }  else if ("07".equals(pcsStatusMsg) && "07".equals(status)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                    } else if ("04".equals(pcsStatusMsg) || "08".equals(pcsStatusMsg) || "09".equals(pcsStatusMsg) || "06".equals(pcsStatusMsg)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, failReason);
                    } else {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "QueryResultUtil_3", "ebg-note-banks-spdb-dc", new Object[0]));
                    }
                } else {//拒绝签收
                    // When refusing, success needs pcs "06" with status "07". Codes "04", "05",
                    // "07", "08" and "09" fail, and anything else stays SUBMITED.
                    if ("06".equals(pcsStatusMsg) && "07".equals(status)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                    } else if ("04".equals(pcsStatusMsg) || "07".equals(pcsStatusMsg) || "08".equals(pcsStatusMsg) || "09".equals(pcsStatusMsg) || "05".equals(pcsStatusMsg)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, failReason);
                    } else {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "QueryResultUtil_3", "ebg-note-banks-spdb-dc", new Object[0]));
                    }
                }
            } else { //其他业务
                // Other business types ignore status. Pcs "03", "05" or "07" means success, except
                // that flow mode TF0302 keeps the info SUBMITED.
                if ("03".equals(pcsStatusMsg) || "05".equals(pcsStatusMsg) || "07".equals(pcsStatusMsg)) {
                    if ("TF0302".equals(billCirulateFlag)) {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "QueryResultUtil_3", "ebg-note-banks-spdb-dc", new Object[0]));
                    } else {
                        EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                    }
                } else if ("04".equals(pcsStatusMsg) || "08".equals(pcsStatusMsg) || "09".equals(pcsStatusMsg)) {
                    EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, failReason);
                } else if ("06".equals(pcsStatusMsg)) {
                    EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, ResManager.loadKDString("对方拒绝签收", "QueryResultUtil_2", "ebg-note-banks-spdb-dc", new Object[0]));
                    infos.get(i).setIsRefuse("1");//专门用于拒绝签收
                } else {
                    EBGNoteReceivableUtils.setPaymentState(infos.get(i), PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "QueryResultUtil_3", "ebg-note-banks-spdb-dc", new Object[0]));
                }
            }

        }


    }


    /**
     * Reads a submit response. "EYY8997" marks every info FAIL, any other code except "AAAAAAA"
     * marks every info UNKNOWN, and success records the batch number and marks every info
     * SUBMITED.
     */
    public static void parserCommon(List<NoteReceivableInfo> infos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        String code = rsp.getResponseCode();
        if ("EYY8997".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, code, rsp.getResponseMessage());
        } else if (!"AAAAAAA".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, code, rsp.getResponseMessage());
        } else {
            String rspData = Signature.getInstance().validateSignedData(rspStr);

            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            // JDOM's getChildTextTrim returns null when the element is missing. In that case the
            // first info gets no usable batch number, and a later packerReceivable call throws.
            String eBillBatchNo = body.getChildTextTrim("eBillBatchNo");//批次号
            // Only the first info gets the batch number, which packerReceivable later reads from
            // infos[0].
            infos.get(0).setRspserialno(eBillBatchNo);

            // On success the state is set for the whole list, while the batch number goes only to
            // index 0. An empty list throws at the get(0) call above.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提交银企成功", "QueryResultUtil_4", "ebg-note-banks-spdb-dc", new Object[0]));
        }
    }


}
