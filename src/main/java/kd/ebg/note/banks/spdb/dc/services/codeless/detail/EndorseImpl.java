/*
 * Queries the back-side records of a bill sub-range through the bank's signed PJ24 exchange, one
 * page at a time. getMessage runs the loop. pack builds and signs a body for the current
 * beginNumber, and the request goes out over a new exchange connection. parseNoteSides turns the
 * reply into NoteSidesInfo entries, and getNextPageTag reads totalNumber from the same reply to
 * choose the next start. isLastPage ends the loop once that start is empty. BATCH_SIZE is both the
 * page size that pack asks for and the step that getNextPageTag adds, so the two always move
 * together.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Parser;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

import org.jdom2.Element;

public class EndorseImpl extends AbstractNoteDetailImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseImpl.class);

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ24";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票背面信息查询", "EndorseImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteDetailRequest request) {
        return false;
    }

    /**
     * Builds one signed PJ24 request page for the sub-bill range startNo..endNo of bill package
     * billNo. pageTag is sent as beginNumber, and each page asks for BATCH_SIZE records.
     */
    public String pack(String billNo, String startNo, String endNo, String pageTag) {
        Element root = new Element("body");
        // 根据账号流水号获取主账户（会员号）
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(EBContext.getContext().getAcnt().getAccNo()));
        // 添加票据业务类型
        JDomUtils.addChild(root, "eBillBusessType", "ET05");
        JDomUtils.addChild(root, "billPackageNo", billNo);
        JDomUtils.addChild(root, "sonBillRngLow", startNo);
        JDomUtils.addChild(root, "sonBillRngHight", endNo);
        // pageTag comes from getFirstPageTag or getNextPageTag and must be an integer string,
        // because getNextPageTag parses it back with Integer.parseInt.
        JDomUtils.addChild(root, "beginNumber", pageTag);
        JDomUtils.addChild(root, "queryNumber", String.valueOf(BATCH_SIZE));
        // Only the body element is signed, serialized without an XML declaration in the request
        // charset. The signed text is then passed with the PJ24 code to Packer.packToReqMsg, and
        // its result is the message that is sent.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root,
                RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        // 域参数签名;
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("PJ24", signedMsg);
    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        return null;
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String rspStr) {
        return null;
    }

    /**
     * Returns the page's entries, or null when the reply has no lists element or no list entries;
     * getMessage skips a null page. A reply code other than AAAAAAA is thrown as a service
     * exception carrying both code and message, before validateSignedData is called.
     */
    public List<NoteSidesInfo> parseNoteSides(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            String errorMsg = StringUtils.catWithSpace(rsp.getResponseCode(),rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        // The fields below are read from the text returned by validateSignedData, not from the raw
        // reply root parsed above.
        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        String totalNumber = body.getChildTextTrim("totalNumber");


        List<NoteSidesInfo> detailInfos = new ArrayList<>(16);


        Element lists = body.getChild("lists");
        if(lists == null) {
            return null;
        }
        List<Element> localList = lists.getChildren("list");
        if (localList == null || localList.size() == 0) return null;
        for (int i = 0; i < localList.size(); i++) {
            Element element = localList.get(i);
            NoteSidesInfo detailInfo = new NoteSidesInfo();
            String busessDate = element.getChildTextTrim("busessDate");
            detailInfo.setSignDate(busessDate);
            // Every entry gets business code 10, whatever its content.
            detailInfo.setBusinessCode("10");
            String applyName = element.getChildTextTrim("applyName");
            detailInfo.setInitiatorName(applyName);
            String applyAcctNo = element.getChildTextTrim("applyAcctNo");
            detailInfo.setInitiatorAcNo(applyAcctNo);
            String applyBankNo = element.getChildTextTrim("applyBankNo");
            detailInfo.setInitiatorBankCnaps(applyBankNo);
            String ePayeeName = element.getChildTextTrim("ePayeeName");
            detailInfo.setOpponentName(ePayeeName);
            String ePayeeAcctNo = element.getChildTextTrim("ePayeeAcctNo");
            detailInfo.setOpponentAcNo(ePayeeAcctNo);
            String ePayeeBankNo = element.getChildTextTrim("ePayeeBankNo");
            detailInfo.setOpponentBankCnaps(ePayeeBankNo);
            String responseFlag = element.getChildTextTrim("responseFlag");
            // Only entries whose responseFlag is SU00 are kept; the others are built and then
            // dropped. The setters after the add still reach a kept entry, because the list holds
            // that same object.
            if ("SU00".equals(responseFlag)) {
                detailInfos.add(detailInfo);
            }
            // resv1 is the index within this page's list, so it restarts at 0 on every page: the
            // first entry of the second page also gets 0.
            detailInfo.setResv1(i+"");
            String responserRemark = element.getChildTextTrim("responserRemark");
            detailInfo.setRemark(responserRemark);
        }
        return detailInfos;
    }
    /**
     * Sent as queryNumber and also used as the step between beginNumber values, so changing it
     * changes both.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Collects the kept entries of every page in order. rspStr holds the latest reply after the
     * try block, so that getNextPageTag can read its totalNumber.
     */
    public List<NoteSidesInfo> getMessage(String billNo, String startNo, String endNo) {

        String rspStr = "";
        List<NoteSidesInfo> list = new ArrayList<>(16);
        try {
            String tag = getFirstPageTag();
            do {
                String rqstStr = pack(billNo, startNo, endNo, tag);
                logger.info("发送数据" + rqstStr);

                // Each page opens its own exchange connection, and the finally block closes it
                // even when sending, reading or parsing fails.
                ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
                IConnection conn = factory.createExchangeConnection();
                conn.openConnection();
                try (OutputStream os = conn.getOutputStream()) {
                    IOUtils.sendFully(os, rqstStr);
                    try (InputStream is = conn.getInputStream()) {
                        rspStr = IOUtils.readFully(is);
                        logger.info("接收到数据" + rspStr);
                        List<NoteSidesInfo> sides = parseNoteSides(rspStr);
                        // 无背面信息时解析结果为 null
                        if (sides != null) {
                            list.addAll(sides);
                        }

                    } catch (Exception e) {
                        // Failures while reading or parsing, including the service exception from
                        // parseNoteSides, are rewrapped with a localized message. The message has
                        // the cause's text appended when there is one, and the outer handlers wrap
                        // the result again.
                        String errorMsg = ResManager.loadKDString("背面信息查询出现异常", "EndorseImpl_1", "ebg-note-banks-spdb-dc", new Object[0]);
                        if (!StringUtils.isEmpty(e.getMessage())) {
                            errorMsg = String.format(ResManager.loadKDString("背面信息查询出现异常:%s", "EndorseImpl_2", "ebg-note-banks-spdb-dc", new Object[0]), e.getMessage());
                        }
                        throw EBExceiptionUtil.serviceException(errorMsg, e);
                    }
                } catch (Exception e) {
                    String errorMsg = ResManager.loadKDString("背面信息查询出现异常", "EndorseImpl_1", "ebg-note-banks-spdb-dc", new Object[0]);
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg = String.format(ResManager.loadKDString("背面信息查询出现异常:%s", "EndorseImpl_2", "ebg-note-banks-spdb-dc", new Object[0]), e.getMessage());
                    }
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                } finally {
                    conn.closeConnection();
                }
                // Paging example: if the first tag is 1 and totalNumber is 120, the starts run 1,
                // 51, 101. Then 151 exceeds 120, so the tag becomes null and the loop stops after
                // three pages.
                tag = getNextPageTag(rspStr, tag);
            } while (!isLastPage(rspStr, tag));
        } catch (Exception e) {
            // Anything escaping the loop, including page errors that are already wrapped, is
            // wrapped once more as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
        return list;
    }

    /**
     * Decides from startPos alone and never reads rspStr: an empty tag, which getNextPageTag
     * returns at the end of the data or on a failing reply code, means stop.
     */
    public boolean isLastPage(String rspStr, String startPos) {
        if (StringUtils.isEmpty(startPos)) {
            return true;
        }
        return false;
    }

    /**
     * Computes the beginNumber for the following page. Returns null when the response code is not
     * AAAAAAA or when the next start passes totalNumber. Integer.parseInt throws if either value is
     * missing or not an integer.
     */
    public String getNextPageTag(String rspStr, String startPos) {
        // 解析响应报文
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        // A failing reply code ends paging here instead of throwing. Within getMessage,
        // parseNoteSides has already thrown for such a reply before this runs.
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            return null;
        }

        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        String totalNumber = body.getChildTextTrim("totalNumber");
        int totalNo = Integer.parseInt(totalNumber);
        int page = Integer.parseInt(startPos);
        // The next start may equal totalNo. For example, with totalNo 51 and startPos 1 the method
        // returns 51, and one more page holding only record 51 is fetched.
        if (page + BATCH_SIZE > totalNo) {
            return null;
        } else {
            // The next start is startPos+50, e.g. startPos "51" gives "101".
            return page + BATCH_SIZE + "";
        }
    }


}
