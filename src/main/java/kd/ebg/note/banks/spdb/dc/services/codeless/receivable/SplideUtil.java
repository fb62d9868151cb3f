/*
 * Queries the bank under code PJ23 for the split-bill data of one note and copies the adjustment
 * days it returns onto the request. pack builds a signed body from the first request entry, with
 * its package number and sub-bill range, and wraps it with Packer. parse checks the response code,
 * verifies the signature, rejects an empty result and writes the first list item's adjustDays into
 * reserved2 of the first request info. CodelessDiscountImpl runs this query before building its
 * own request so that value can be sent. match returns false and no query class is given.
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
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;

public class SplideUtil extends AbstractNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        // 不分批
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // 浦发接口文档对应的方法
        return "PJ23";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询拆分票据交易数据","SplideUtil_0","ebg-note-banks-spdb-dc",new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // 按约定不匹配
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String extra) {


        // Only the first entry is read, so the request must hold at least one info; any further
        // entries are ignored.
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        String startNo = infos[0].getStartNo();
        String endNo = infos[0].getEndNo();
        //取payMasterID
        Element body = new Element("body");
        JDomUtils.addChild(body, "transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        // eBillBusessType	票据业务种类 常量，传固定值“06”
        JDomUtils.addChild(body, "eBillBusessType", "06");

        // eBillType	票据类型
        JDomUtils.addChild(body, "eBillType", infos[0].getDraftType());

        // billPackageNo	票据包号
        JDomUtils.addChild(body, "billPackageNo", infos[0].getBillNo());
        // sonBillRngLow	子票据区间下限
        JDomUtils.addChild(body, "sonBillRngLow", startNo);
        // sonBillRngHight	子票据区间上限
        JDomUtils.addChild(body, "sonBillRngHight", endNo);

        // queryType	查询类型
        if ("AC01".equals(infos[0].getDraftType())) {
            // Draft type AC01 gets query type 02; any other type, null included, goes to the else
            // branch and gets 01.
            JDomUtils.addChild(body, "queryType", "02");
        } else {
            JDomUtils.addChild(body, "queryType", "01");
        }
        // beginNumber	开始记录数
        JDomUtils.addChild(body, "beginNumber", "1");
        // queryNumber	查询记录数
        JDomUtils.addChild(body, "queryNumber", "20");


        // 报文签名
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        // The body is serialized without an XML declaration in the request charset, and that text
        // is what gets signed. Packer then wraps the signed text with the PJ23 code. The query
        // asks only for records 1 to 20, which is enough because parse reads just the first one.
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        // 报文打包
        return Packer.packToReqMsg("PJ23", signedMsg);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseMsg) {


        // 报文解析
        Element root = JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset());

        // 解析应答
        BankResponse rsp = Parser.parseResponse(root);

        // 校验接口返回码
        String code = rsp.getResponseCode();
        // Any response code other than AAAAAAA fails the call with the bank's message, before the
        // signature is checked.
        if (!"AAAAAAA".equals(code)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("可操作票据查询异常：%s",
                    "SplideUtil_1", "ebg-note-banks-spdb-dc", new Object[0]), rsp.getResponseMessage()));
        }

        // 验签
        String rspData = Signature.getInstance().validateSignedData(responseMsg);

        // body解析
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());

        // 总条数
        String totalNumber = body.getChildTextTrim("totalNumber");
        // An empty or zero totalNumber ends the flow with an exception, so the caller never gets
        // infos without adjustment days from a result with no records.
        if (StringUtils.isEmpty(totalNumber) || "0".equals(totalNumber)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可操作票据查询该票不可做此业务，请确认：",
                    "SplideUtil_2", "ebg-note-banks-spdb-dc", new Object[0]));
        }

        // list
        Element lists = Check.checkNoNullChildElement(body, "lists");
        List<Element> localList = lists.getChildren("list");
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // Only the first list item is used; with no list children the request infos come back
        // unchanged.
        if (localList != null && localList.size() >= 1) {
            Element element = localList.get(0);
            String adjustDays = element.getChildText("adjustDays");
            // reserved2 is how the adjustment days reach the discount request, which sends it as
            // adjustingDays for each entry.
            infos.get(0).setReserved2(adjustDays);
        }
        return infos;
    }
}
