/*
 * Builds and reads the bank messages for business code PJ04, a prompt-to-receive request on notes
 * payable. pack puts batch totals and header fields from the first note into a body element, adds
 * one list entry per note with amount, transfer flag and payee details, then serializes, signs and
 * wraps it. parse hands the response and the request's note list to QueryResultUtil.parserCommon
 * and returns that list. Results are followed up through QueryPayableImpl.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable.receive;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryPayableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryResultUtil;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

public class CodelessReceiveImpl extends AbstractNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示收票", "CodelessReceiveImpl_0", "ebg-note-banks-spdb-dc");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    @Override
    public String pack(BankNotePayableRequest param, String extra) {
        // Header fields read notes at index 0, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        NotePayableInfo[] notePayableInfos = param.getNotePayableInfosAsArray();
        Element body = new Element("body");
        // totalNumber is the array length as text, e.g. four notes give "4"; totalAmount uses
        // toPlainString, so 1E+3 is sent as 1000.
        JDomUtils.addChild(body, "totalNumber", notePayableInfos.length + "");
        JDomUtils.addChild(body, "totalAmount", param.getTotalAmount().toPlainString());
        JDomUtils.addChild(body, "eDrawerAcctName", notePayableInfos[0].getDrawerAccName());
        // transMasterID is looked up by the request account's number and is added here after the
        // drawer name, later than in the PJ03 and PJ05 bodies.
        JDomUtils.addChild(body, "transMasterID", BankBusinessConfig.getPayMasterID(param.getAcnt().getAccNo()));
        JDomUtils.addChild(body, "eBillType", notePayableInfos[0].getDraftType());
        JDomUtils.addChild(body, "acctNo", notePayableInfos[0].getDrawerAccNo());
        // eBillingType is a fixed "01", as in the PJ05 body.
        JDomUtils.addChild(body, "eBillingType", "01");
        Element lists = new Element("lists");
        lists.setAttribute("name", "edraftList");
        JDomUtils.addChild(body, lists);
        for (int i = 0; i < notePayableInfos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Each entry gets the same sequenceNo value regardless of position.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            JDomUtils.addChild(list, "billPackageNo", notePayableInfos[i].getBillNo());
            String startNo = notePayableInfos[i].getStartNo();
            String endNo = notePayableInfos[i].getEndNo();
            JDomUtils.addChild(list, "sonBillRngLow", startNo);
            JDomUtils.addChild(list, "sonBillRngHight", endNo);
            // This amount uses toString, so a BigDecimal such as 1E+3 is written in that exponent
            // form rather than as 1000.
            JDomUtils.addChild(list, "applyAcceptanceAmount", notePayableInfos[i].getAmount().toString());
            // Transfer flag and payee name, account, CNAPS code and bank name are copied per note,
            // so notes in one batch may name different payees.
            JDomUtils.addChild(list, "canTransferFlag", notePayableInfos[i].getTransferFlag());
            JDomUtils.addChild(list, "ePayeeAcctName", notePayableInfos[i].getPayeeAccName());
            JDomUtils.addChild(list, "ePayeeAcctNo", notePayableInfos[i].getPayeeAccNo());
            JDomUtils.addChild(list, "ePayeeBankNo", notePayableInfos[i].getPayeeBankCnaps());
            JDomUtils.addChild(list, "ePayeeBankName", notePayableInfos[i].getPayeeBankName());
        }
        // The exact serialized string is what gets signed, so the body must not change after this
        // point.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        // The literal "PJ04" must stay in step with getBizCode.
        return Packer.packToReqMsg("PJ04", signedMsg);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest param, String response) {
        // The request's own note list is passed with the response to parserCommon and then
        // returned as the result.
        List<NotePayableInfo> noteList = param.getNotePayableInfoList();
        QueryResultUtil.parserCommon(noteList, response);
        return noteList;
    }

}
