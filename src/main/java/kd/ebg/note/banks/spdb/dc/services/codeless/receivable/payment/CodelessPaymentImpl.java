/*
 * Builds and signs the request for the bank's PJ14 prompt-payment transaction and reads the bank's
 * reply. pack writes a body with batch totals and one list entry per note, choosing the payment
 * type for each note from its due date. It serialises the finished body without an XML declaration
 * in the request charset, signs it and wraps the signature with the PJ14 code through Packer.
 * parse passes the request's own note list and the raw reply to QueryResultUtil.parserCommon and
 * returns that same list.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable.payment;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryReceivableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;

public class CodelessPaymentImpl extends AbstractNoteReceivableImpl {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {

        return QueryReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ14";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示付款","CodelessPaymentImpl_0","ebg-note-banks-spdb-dc",new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String extra) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        BankAcnt acnt = request.getAcnt();
        Element root = new Element("body");

        JDomUtils.addChild(root, "totalNumber", infos.length+"");
        JDomUtils.addChild(root,"totalAmount", request.getTotalAmount().toPlainString());
        // The master ID is looked up by the account number, and the total comes from the request
        // rather than from adding up the notes.
        JDomUtils.addChild(root,"transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        // Only the first note's explanation becomes the batch remark, so an empty batch throws
        // ArrayIndexOutOfBoundsException here.
        JDomUtils.addChild(root,"remark",infos[0].getExplanation());

        Element lists = new Element("lists");
        lists.setAttribute("name","edraftList");
        JDomUtils.addChild(root,lists);

        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists,list);

            // Every entry gets the same fixed sequence number.
            JDomUtils.addChild(list,"sequenceNo","0001");
            JDomUtils.addChild(list,"billPackageNo",infos[i].getBillNo());

            String startNo = infos[i].getStartNo();
            String endNo = infos[i].getEndNo();
            JDomUtils.addChild(list,"sonBillRngLow",startNo);
            JDomUtils.addChild(list,"sonBillRngHight",endNo);

            // eBillAmount and cuePayAmount below both take the note's amount.
            JDomUtils.addChild(list,"eBillAmount",infos[i].getAmount().toString());
            // The payer name and account come from the request's account, while cuePayerBankName
            // receives the note's drawer bank code.
            JDomUtils.addChild(list,"cuePayerName",acnt.getAccName());
            // isAfter is strict, so a note due tomorrow gets type 01. A note due today, for
            // example, gives isAfter false, so it gets type 02 together with an overdueRemark
            // taken from its explanation.
            if(infos[i].getDueDate().isAfter(LocalDate.now())){
                JDomUtils.addChild(list,"cuePayType","01");
            }else{
                JDomUtils.addChild(list,"cuePayType","02");
                JDomUtils.addChild(list,"overdueRemark",infos[i].getExplanation());
            }
            JDomUtils.addChild(list,"cuePayerAcctNo",acnt.getAccNo());
            // The apply date is today's local date when the request is packed.
            JDomUtils.addChild(list,"applyDate",LocalDateUtil.formatDate(LocalDate.now()));
            JDomUtils.addChild(list,"cuePayerBankName", infos[i].getDrawerBankCnaps());
            JDomUtils.addChild(list,"cuePayAmount",infos[i].getAmount().toString());
            // The liquidation type is one fixed code for all entries.
            JDomUtils.addChild(list,"liquidationType","ST01");

        }

        // The signature covers this exact serialised text, so no element may be added after this
        // point.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        return Packer.packToReqMsg("PJ14", signedMsg);
    }


    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        // The returned list is the request's own list, so any results that parserCommon writes
        // appear on those same note objects.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        QueryResultUtil.parserCommon(infos,rspStr);
        return infos;
    }

}
