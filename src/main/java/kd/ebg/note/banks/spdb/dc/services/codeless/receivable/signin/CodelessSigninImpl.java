/*
 * Builds and signs the request for the bank's PJ06 sign-in transaction and reads the bank's reply.
 * pack first maps the first note's operation code to a business type and stops with an error if
 * the code is not supported. It then writes header fields taken from the first note, an optional
 * refusal reason and one list entry per note. The body is serialised without an XML declaration in
 * the request charset, signed and wrapped with the PJ06 code through Packer. parse passes the
 * request's own note list and the raw reply to QueryResultUtil.parserCommon and returns that same
 * list.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable.signin;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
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

public class CodelessSigninImpl extends AbstractNoteReceivableImpl {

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
        return "PJ06";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票签收接口","CodelessSigninImpl_0","ebg-note-banks-spdb-dc",new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String extra) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        // Only the first note's operation code is read, so one business type applies to the whole
        // batch. An empty array fails here with ArrayIndexOutOfBoundsException.
        String code = infos[0].getOperationCode();  //20-BC13 02-BC02 03-BC03  10-BC07
        String businessType = "";
        if("10".equals(code)){
            businessType = "BC07";
        }else if("03".equals(code)){
            businessType = "BC03";
        }else if("02".equals(code)){
            businessType = "BC02";
        }else if("20".equals(code)){
            businessType = "BC13";
        }else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("暂不支持签收类型：%s","CodelessSigninImpl_1","ebg-note-banks-spdb-dc",new Object[0]),code));
        }

        Element root = new Element("body");

        // Here the master ID comes before the totals, and it is looked up by the request account's
        // number.
        JDomUtils.addChild(root,"transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        JDomUtils.addChild(root,"totalNumber", infos.length+"");
        JDomUtils.addChild(root,"totalAmount", request.getTotalAmount().toPlainString());

        JDomUtils.addChild(root, "signEBillBusinessType", businessType);
        JDomUtils.addChild(root, "signatureDate", LocalDateUtil.formatDate(LocalDate.now()));
        // The sign result and every signer detail come from the first note only, with that note's
        // drawer name, account and city filling the signer fields.
        JDomUtils.addChild(root, "signResult",infos[0].getOtherInfo());
        JDomUtils.addChild(root, "signerType", "RC01");
        JDomUtils.addChild(root, "signerAcctName", infos[0].getDrawerAccName());
        JDomUtils.addChild(root, "acctNo", infos[0].getDrawerAccNo());
        JDomUtils.addChild(root, "signerAddress", infos[0].getDrawerAccCity());
        // When the first note's sign result is SU01, a fixed noPayReason is added. noPayRemark
        // uses the explanation, or a localized default text when StringUtils.isEmpty reports the
        // explanation as empty.
        if("SU01".equals(infos[0].getOtherInfo())){
            JDomUtils.addChild(root, "noPayReason", "CP06");
            if(StringUtils.isEmpty(infos[0].getExplanation())){
                JDomUtils.addChild(root, "noPayRemark", ResManager.loadKDString("拒签","CodelessSigninImpl_2","ebg-note-banks-spdb-dc",new Object[0]));
            }else {
                JDomUtils.addChild(root, "noPayRemark", infos[0].getExplanation());
            }
        }

        // signerRemake is written for every sign result, so with SU01 the same explanation can
        // appear both here and in noPayRemark.
        JDomUtils.addChild(root, "signerRemake", infos[0].getExplanation());

        Element lists = new Element("lists");
        lists.setAttribute("name","edraftList");
        JDomUtils.addChild(root,lists);

        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists,list);

            // Each entry also carries the note's bank reference key as its business ID alongside
            // the fixed sequence number.
            JDomUtils.addChild(list,"sequenceNo","0001");
            JDomUtils.addChild(list,"eBillBusinessId",infos[i].getBankRefKey());
            JDomUtils.addChild(list,"billPackageNo",infos[i].getBillNo());

            String startNo = infos[i].getStartNo();
            String endNo = infos[i].getEndNo();
            JDomUtils.addChild(list,"sonBillRngLow",startNo);
            JDomUtils.addChild(list,"sonBillRngHight",endNo);

            // Every entry uses the note's amount and the same fixed unconditional-pay code.
            JDomUtils.addChild(list,"eBillAmount",infos[i].getAmount().toString());
            JDomUtils.addChild(list,"unconditionalPayConsign","CC00");
        }

        // Signing must follow the complete tree, since the signature is computed over exactly this
        // text.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        return Packer.packToReqMsg("PJ06", signedMsg);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {

        // Results are not copied into a new list; whatever parserCommon sets stays on the
        // request's own note objects, which are returned here.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        QueryResultUtil.parserCommon(infos,rspStr);
        return infos;
    }
}
