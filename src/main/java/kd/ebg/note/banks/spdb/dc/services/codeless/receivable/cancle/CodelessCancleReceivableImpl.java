/*
 * Builds the PJ05 receivable-cancellation message for the bank and reads its reply. pack writes
 * header totals from the request, takes the drawer name, draft type and account from the first
 * info, and writes one list entry per info with its package number, sub-bill range, amount and
 * bank reference key. It then signs the serialized body and wraps it with Packer. parse hands the
 * response to QueryResultUtil.parserCommon together with the request infos and returns those
 * infos. Status follow-up is assigned to QueryReceivableImpl.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable.cancle;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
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

public class CodelessCancleReceivableImpl extends AbstractNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        //不分批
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
        // 浦发接口文档对应的方法
        return "PJ05";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("应收撤销", "CodelessCancleReceivableImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // 按约定不匹配
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String extra) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        Element body = new Element("body");
        // totalNumber is the count of infos, while totalAmount comes from the request total rather
        // than a sum over entries; three infos give totalNumber 3 whatever their amounts.
        JDomUtils.addChild(body, "totalNumber", infos.length + "");
        JDomUtils.addChild(body, "totalAmount", request.getTotalAmount().toPlainString());
        //取payMasterID
        JDomUtils.addChild(body, "transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        // Header drawer name, draft type and account come from the first info only, so every entry
        // is expected to share them.
        JDomUtils.addChild(body, "eDrawerAcctName", infos[0].getDrawerAccName());
        // eBillType	票据类型
        JDomUtils.addChild(body, "eBillType", infos[0].getDraftType());
        JDomUtils.addChild(body, "acctNo", infos[0].getDrawerAccNo());
        JDomUtils.addChild(body, "eBillingType", "01");

        Element lists = new Element("lists");
        lists.setAttribute("name","edraftList");
        JDomUtils.addChild(body, lists);
        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Every entry gets the same sequence number 0001, whatever its position in the loop.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            JDomUtils.addChild(list, "billPackageNo", infos[i].getBillNo());
            String startNo = infos[i].getStartNo();
            String endNo = infos[i].getEndNo();
            JDomUtils.addChild(list, "sonBillRngLow", startNo);
            JDomUtils.addChild(list, "sonBillRngHight", endNo);
            JDomUtils.addChild(list, "eBillAmount", infos[i].getAmount().toString());
            // Each entry carries its own bank reference key, so infos without one send an empty or
            // missing jnlSeqnoID value.
            JDomUtils.addChild(list, "jnlSeqnoID", infos[i].getBankRefKey());
        }


        // 报文签名
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        // 报文打包
        return Packer.packToReqMsg("PJ05", signedMsg);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseMsg) {

        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();

        // parserCommon receives the request's info list, and that same list is returned as the
        // result.
        QueryResultUtil.parserCommon(infos, responseMsg);
        return infos;
    }
}
