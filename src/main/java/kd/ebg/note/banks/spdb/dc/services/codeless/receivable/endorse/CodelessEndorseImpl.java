/*
 * Builds and signs the request for the bank's PJ12 endorsement transaction and reads the bank's
 * reply. pack writes a body element that holds batch totals and one list entry per note. It
 * serialises the body without an XML declaration in the request charset, signs that text and wraps
 * the signature with the PJ12 code through Packer. parse hands the request's own note list and the
 * raw reply to QueryResultUtil.parserCommon and returns that same list, with QueryReceivableImpl
 * named as the default query class.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable.endorse;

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

public class CodelessEndorseImpl extends AbstractNoteReceivableImpl {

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
        return "PJ12";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票背书接口","CodelessEndorseImpl_0","ebg-note-banks-spdb-dc",new Object[0]);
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

        // totalNumber counts the array, but totalAmount is taken from the request as given rather
        // than summed from the notes here.
        JDomUtils.addChild(root, "totalNumber", infos.length+"");
        JDomUtils.addChild(root,"totalAmount", request.getTotalAmount().toPlainString());
        // The master ID is looked up by the number of the request's account.
        JDomUtils.addChild(root,"transMasterID", BankBusinessConfig.getPayMasterID(acnt.getAccNo()));
        // The remark is read from the first note only, so an empty batch fails here with
        // ArrayIndexOutOfBoundsException before anything is signed.
        JDomUtils.addChild(root,"remark",infos[0].getExplanation());

        // Each note becomes one list child of this named lists element, in array order.
        Element lists = new Element("lists");
        lists.setAttribute("name","edraftList");
        JDomUtils.addChild(root,lists);

        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists,list);

            // Every entry carries the same fixed sequence number rather than a running index.
            JDomUtils.addChild(list,"sequenceNo","0001");
            JDomUtils.addChild(list,"billPackageNo",infos[i].getBillNo());

            String startNo = infos[i].getStartNo();
            String endNo = infos[i].getEndNo();
            JDomUtils.addChild(list,"sonBillRngLow",startNo);
            JDomUtils.addChild(list,"sonBillRngHight",endNo);

            // eBillAmount takes the note's draft amount while applyAmount takes its amount, so the
            // two values can differ within one entry.
            JDomUtils.addChild(list,"eBillAmount",infos[i].getDraftAmount().toString());
            JDomUtils.addChild(list,"applyAmount",infos[i].getAmount().toString());

            // The endorser is the request's account, but the endorser bank number comes from each
            // note's drawer bank code.
            JDomUtils.addChild(list,"endorsederAcctName",acnt.getAccName());
            JDomUtils.addChild(list,"endorsederAcctNo",acnt.getAccNo());
            JDomUtils.addChild(list,"endorsederBankNo",infos[i].getDrawerBankCnaps());

            JDomUtils.addChild(list,"canTransferFlag",infos[i].getTransferFlag());
            // The apply date is today's local date at packing time, so it is the same for every
            // entry.
            JDomUtils.addChild(list,"endorsedApplyDate", LocalDateUtil.formatDate(LocalDate.now()));

            JDomUtils.addChild(list,"endorsedeeAcctName",infos[i].getPayeeAccName());
            JDomUtils.addChild(list,"endorsedeeAcctNo",infos[i].getPayeeAccNo());
            JDomUtils.addChild(list,"endorsedeeBankNo",infos[i].getPayeeBankCnaps());
            JDomUtils.addChild(list,"endorsedeeBankName",infos[i].getPayeeBankName());
            // This child is added with no value argument, unlike the endorsee fields above it.
            JDomUtils.addChild(list,"endorsedeeUnfSocCrdtNo");

        }

        // Signing has to follow the complete tree, because the signature is computed over exactly
        // this serialised text.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        return Packer.packToReqMsg("PJ12", signedMsg);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {

        // No new list is created, so whatever parserCommon records ends up on the request's own
        // NoteReceivableInfo objects that are returned.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        QueryResultUtil.parserCommon(infos,rspStr);
        return infos;
    }


}
