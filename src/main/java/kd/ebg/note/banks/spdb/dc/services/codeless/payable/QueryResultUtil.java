/*
 * Turns a submitted payable batch into a signed PJ28 status request, and maps bank replies onto
 * NotePayableInfo states. parserCommon handles the reply to a submission: on success it stores the
 * bank's eBillBatchNo on the first info. packerPayable later requires that number before it will
 * build a query. parserPayable maps each returned entry to SUCCESS, FAIL or SUBMITED, and maps a
 * failing reply code to UNKNOWN for the whole list. No state is kept between calls; every result
 * is written into the caller's infos.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable;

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
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

/**
 * Builds and parses PJ28 status queries and parses submission responses. The query and the
 * batch number use the first NotePayableInfo; each PJ28 entry updates the info at its position.
 */
public class QueryResultUtil {

    //构造请求报文(交易状态查询)
    public static String packerPayable(NotePayableInfo[] infos) {

        Element root = new Element("body");
        // 根据账号流水号获取主账户（会员号）
        if(StringUtils.isEmpty(infos[0].getRspserialno())){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("批次号为空，无法同步结果", "QueryResultUtil_0", "ebg-note-banks-spdb-dc", new Object[0]));
        }
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(infos[0].getDrawerAccNo()));
        //根据批次号查询交易状态
        JDomUtils.addChild(root, "eBillBatchNo", infos[0].getRspserialno());
        // 添加请求起始位置
        JDomUtils.addChild(root, "beginNumber", "1");
        // 添加请求数量
        JDomUtils.addChild(root, "queryNumber", "20");

        // Only one page is requested, entries 1 to 20, so a batch with more entries is only partly
        // reported. The body is serialized, signed and passed with the PJ28 code to
        // Packer.packToReqMsg.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        // 域参数签名;
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("PJ28", signedMsg);
    }

    //解析结果报文(交易状态查询)
    public static void parserPayable(List<NotePayableInfo> infos, String rspStr) {


        // 解析响应报文
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        String code = rsp.getResponseCode();
        // A failing reply code marks every info UNKNOWN with the bank's code and message, because
        // no entry-level outcome can be read.
        if (!"AAAAAAA".equals(code)) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, code, rsp.getResponseMessage());
        } else {
            String rspData = Signature.getInstance().validateSignedData(rspStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            Element lists = Check.checkNoNullChildElement(body, "lists");
            List<Element> localList = lists.getChildren("list");
            // The answer lists the batch's entries in the order they were sent: the i-th entry
            // updates the i-th info.
            for (int i = 0; i < localList.size() && i < infos.size(); i++) {
                // The loop stops at the shorter of the two lists: surplus entries are ignored, and
                // infos without a matching entry are left untouched.
                Element element = localList.get(i);
               String eBillStatus = element.getChildTextTrim("eBillStatus");
               String billCirulateFlag = element.getChildTextTrim("billCirulateFlag");
               // Note status and circulation status are copied whatever the outcome below.
               infos.get(i).setNoteStatus(eBillStatus);
               infos.get(i).setCirStatus(billCirulateFlag);
                String pcsStatusMsg = element.getChildTextTrim("pcsStatusMsg");
                String failReason = element.getChildTextTrim("failReason");
                String businessSeqNo = element.getChildTextTrim("businessSeqNo");
                infos.get(i).setBankRefKey(businessSeqNo);
                String status = element.getChildTextTrim("status");
                // Mapping example: pcsStatusMsg 03 or 05 with status 07 means SUCCESS. A
                // pcsStatusMsg of 07 with status 07 fails both success tests and lands in the FAIL
                // branch. A pcsStatusMsg of 03 with any other status matches no fail code and
                // becomes SUBMITED with an empty code.
                if ("03".equals(pcsStatusMsg) && "07".equals(status)) {
                    EBGNotePayableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                } else if("05".equals(pcsStatusMsg) && "07".equals(status)) {
                    EBGNotePayableUtils.setPaymentState(infos.get(i), PaymentState.SUCCESS, pcsStatusMsg, ResManager.loadKDString("交易成功", "QueryResultUtil_1", "ebg-note-banks-spdb-dc", new Object[0]));
                } else if ("04".equals(pcsStatusMsg) || "07".equals(pcsStatusMsg) || "08".equals(pcsStatusMsg) || "09".equals(pcsStatusMsg)) {
                    EBGNotePayableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, failReason);
                } else if ("06".equals(pcsStatusMsg)){
                    EBGNotePayableUtils.setPaymentState(infos.get(i), PaymentState.FAIL, pcsStatusMsg, ResManager.loadKDString("对方拒绝签收", "QueryResultUtil_2", "ebg-note-banks-spdb-dc", new Object[0]));
                }
                else {
                    EBGNotePayableUtils.setPaymentState(infos.get(i), PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "QueryResultUtil_3", "ebg-note-banks-spdb-dc", new Object[0]));
                }

                // For remit_register entries, the returned bill package number and sub-bill range
                // are copied back. These are the same values that EndorseImpl.pack sends as
                // billPackageNo, sonBillRngLow and sonBillRngHight.
                if("remit_register".equals(infos.get(i).getSubBizType())) {
                    String billPackageNo = element.getChildTextTrim("billPackageNo");
                    String sonBillRngLow = element.getChildTextTrim("sonBillRngLow");
                    String sonBillRngHight = element.getChildTextTrim("sonBillRngHight");
                    infos.get(i).setBillNo(billPackageNo);
                    infos.get(i).setStartNo(sonBillRngLow);
                    infos.get(i).setEndNo(sonBillRngHight);

                }
            }
        }
    }
    /**
     * Parses the reply to a submission rather than to a status query. EYY8997 marks all infos
     * FAIL, any other code except AAAAAAA marks them UNKNOWN, and AAAAAAA marks them SUBMITED.
     */
    public static void parserCommon(List<NotePayableInfo> infos, String rspStr) {


        // 解析响应报文
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        String code = rsp.getResponseCode();
        if("EYY8997".equals(code)){
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, code, rsp.getResponseMessage());
        }
        else if (!"AAAAAAA".equals(code)) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, code, rsp.getResponseMessage());
        } else {
            String rspData = Signature.getInstance().validateSignedData(rspStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            String eBillBatchNo = body.getChildTextTrim("eBillBatchNo");
            // Only the first info receives the batch number, and packerPayable reads it from there
            // to build the PJ28 query.
            infos.get(0).setRspserialno(eBillBatchNo);
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提交银企成功", "QueryResultUtil_4", "ebg-note-banks-spdb-dc", new Object[0]));
        }
    }
}
