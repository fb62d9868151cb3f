/*
 * Builds the signed PJ02 request that issues new drafts for a batch of payable infos, and reads
 * back the bank's answer. pack writes batch header fields into a body element, then adds one list
 * entry per info. The header takes the acceptor bank, automatic flags, draft type and drawer
 * account from the first info only, so the batch should share these values. The body is
 * serialized, signed and wrapped under the PJ02 code. parse hands the response to the payable
 * package's QueryResultUtil.parserCommon and returns the request's own list. Later status checks
 * go through QueryPayableImpl.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable.register;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryPayableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryResultUtil;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.SameBankUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

public class CodelessRegisterImpl extends AbstractNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // Names QueryPayableImpl as the class the framework uses to query the outcome of drafts
        // issued here.
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ02";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票出票接口", "CodelessRegisterImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }


    @Override
    public String pack(BankNotePayableRequest request, String extra) {
        // pack needs at least one info: with an empty array the infos[0] reads below throw
        // ArrayIndexOutOfBoundsException.
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        Element root = new Element("body");
        // The count is sent as a decimal string, for example three infos give "3".
        JDomUtils.addChild(root, "totalNumber", infos.length + "");
        // toPlainString keeps the total out of exponent notation, so a total of 1E+3 is sent as
        // "1000".
        JDomUtils.addChild(root, "totalAmount", request.getTotalAmount().toPlainString());
        JDomUtils.addChild(root, "acceptanceType", "00");

        String acceptorBankName = infos[0].getAcceptorBankName();
        // The same-bank check uses the bank version from the request context and the first info's
        // acceptor bank name, and yields a string that is compared to "1" below.
        String sameBank = SameBankUtil.isSameBank(EBContext.getContext().getBankVersionID(), acceptorBankName);
        // 出票交易类型取决于是否本行承兑、自动收票/自动承兑以及票据种类
        if ("1".equals(sameBank)) {
            // Worked cases: same bank with autoReceive "1", autoAccept "1" and draft type AC01
            // gives "03". Same bank with autoAccept "1" alone gives "02". Same bank with neither
            // flag but AC01 gives "02". Same bank with neither flag and any other draft type gives
            // "01". A different bank always gives "01".
            if ("1".equals(infos[0].getAutoReceive()) && "1".equals(infos[0].getAutoAccept())) {
                if ("AC01".equals(infos[0].getDraftType())) {
                    JDomUtils.addChild(root, "eDraweringTxType", "03");
                } else {
                    JDomUtils.addChild(root, "eDraweringTxType", "02");
                }
            } else if ("1".equals(infos[0].getAutoAccept())) {
                JDomUtils.addChild(root, "eDraweringTxType", "02");
            } else if ("AC01".equals(infos[0].getDraftType())) {
                JDomUtils.addChild(root, "eDraweringTxType", "02");
            } else {
                JDomUtils.addChild(root, "eDraweringTxType", "01");
            }
        } else {
            JDomUtils.addChild(root, "eDraweringTxType", "01");
        }
        JDomUtils.addChild(root, "eBillType", infos[0].getDraftType());
        JDomUtils.addChild(root, "acctNo", infos[0].getDrawerAccNo());
        JDomUtils.addChild(root, "eBillingType", "01");
        // The master ID is looked up by the request account's number, not by the drawer account
        // placed in acctNo.
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        Element lists = new Element("lists");
        lists.setAttribute("name", "edraftList");
        JDomUtils.addChild(root, lists);
        // Each info becomes one list entry under the edraftList element, in array order.
        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Every entry carries the fixed sequence number "0001", whatever its position.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            // The issue date is the current date when pack runs, not a value taken from the info.
            JDomUtils.addChild(list, "voteDate", LocalDateUtil.formatDate(LocalDate.now()));
            JDomUtils.addChild(list, "expiryDate", LocalDateUtil.formatDate(infos[i].getDueDate()));
            JDomUtils.addChild(list, "unpackFlag", infos[i].getGrdBag());
            JDomUtils.addChild(list, "acceptorAcctName", infos[i].getAcceptorAccName());
            JDomUtils.addChild(list, "acceptorAcctNo", infos[i].getAcceptorAccNo());
            JDomUtils.addChild(list, "acceptorBankNo", infos[i].getAcceptorBankCnaps());
            JDomUtils.addChild(list, "acceptorBankName", infos[i].getAcceptorBankName());
            JDomUtils.addChild(list, "eBillAmount", infos[i].getAmount().toPlainString());
            JDomUtils.addChild(list, "canTransferFlag", infos[i].getTransferFlag());
            JDomUtils.addChild(list, "ePayeeAcctName", infos[i].getPayeeAccName());
            JDomUtils.addChild(list, "ePayeeAcctNo", infos[i].getPayeeAccNo());
            JDomUtils.addChild(list, "ePayeeBankNo", infos[i].getPayeeBankCnaps());
            JDomUtils.addChild(list, "ePayeeBankName", infos[i].getPayeeBankName());
        }
        // The serialized body is the exact text that gets signed, in the request's charset and
        // without an XML declaration.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());

        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        // The wrapper code must match getBizCode, so both use "PJ02".
        return Packer.packToReqMsg("PJ02", signedMsg);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String rspStr) {
        // The response updates the request's own info objects in place, and the same list is
        // returned.
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        QueryResultUtil.parserCommon(infos, rspStr);
        return infos;
    }
}
