// Stand-in for the customer's signing box and for the bank SPDB's direct-connect front end:
// no real cryptography, all state in memory, loopback only.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BankServer {
    private static final String OK = "AAAAAAA";
    private static final Pattern ENCODING = Pattern.compile("encoding=\"([^\"]+)\"");
    private static final Pattern TRANS_CODE = Pattern.compile("<transCode>([^<]*)</transCode>");
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** 票据 */
    private static class Note {
        String packageNo, voteDate, expiryDate, billType, unpackFlag, canTransferFlag;
        String drawerName = "", drawerAcctNo;
        String acceptorName, acceptorAcctNo, acceptorBankNo, acceptorBankName;
        String payeeName, payeeAcctNo, payeeBankNo, payeeBankName;
        String status = "CS01";
        long low = 1, high;
        final List<Endorsement> endorsements = new ArrayList<>();
    }

    /** 批次中的一条明细 */
    private static class Entry {
        String seqNo, outcome, failReason = "";
        Note note;
        long low, high;
    }

    /** 等待某账户处理的业务 */
    private static class Item {
        final String id, applyDate = LocalDate.now().format(DAY);
        String awaitAcct, busType, applyName, applyAcctNo, applyBankNo = "", applyBankName = "";
        final Note note;
        final long low, high;
        final Entry origin;
        Endorsement endorsement;

        Item(Entry e) {
            id = e.seqNo;
            note = e.note;
            low = e.low;
            high = e.high;
            origin = e;
        }
    }

    /** 背书记录 */
    private static class Endorsement {
        String date, toName, toBankNo, responseFlag = "", responserRemark = "";
        Item item; // 背书人取自该业务的申请人，被背书人账号即等待账户
    }

    /** 银行拒绝或报错：返回码与信息 */
    private static class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, List<Entry>> batches = new HashMap<>();
    private final Map<String, Note> notes = new HashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final String stamp = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
    private long seq;

    private BankServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sign", this::handleSign);
        server.createContext("/bank", this::handleBank);
    }

    /** Listens on 127.0.0.1:port (0 = a free port) with contexts /sign and /bank, fresh state. */
    public static BankServer start(int port) throws IOException {
        BankServer s = new BankServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs as its own process on the ports of exchange.url and sign.url. */
    public static void main(String[] args) throws IOException {
        int bankPort = portOf(ConnectionFactory.getSetting("exchange.url"), "http://127.0.0.1:7070/bank");
        int signPort = portOf(ConnectionFactory.getSetting("sign.url"), "http://127.0.0.1:7070/sign");
        start(bankPort);
        String where = "http://127.0.0.1:" + bankPort;
        if (signPort != bankPort) {
            start(signPort);
            where += " and http://127.0.0.1:" + signPort;
        }
        System.out.println("BankServer listening on " + where + " (/bank, /sign)");
    }

    private static int portOf(String url, String fallback) {
        URI uri = URI.create(url == null || url.trim().isEmpty() ? fallback : url.trim());
        return uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
    }

    // ---------------------------------------------------------------- 签名机

    private void handleSign(HttpExchange ex) throws IOException {
        byte[] in = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (type != null && type.startsWith("INFOSEC_SIGN/1.0")) {
            out.write(ascii("<result>0</result><sign>"));
            out.write(Base64.getMimeEncoder().encode(in));
            out.write(ascii("</sign>"));
        } else if (type != null && type.startsWith("INFOSEC_VERIFY_SIGN/1.0")) {
            try {
                byte[] plain = Base64.getDecoder().decode(new String(in, StandardCharsets.ISO_8859_1).trim());
                out.write(ascii("<result>0</result><sic>"));
                out.write(plain);
                out.write(ascii("</sic>"));
            } catch (IllegalArgumentException e) {
                out.write(ascii("<result>1</result>"));
            }
        } else {
            out.write(ascii("<result>1</result>"));
        }
        reply(ex, out.toByteArray(), "text/plain");
    }

    // ---------------------------------------------------------------- 银行前置：报文层

    private void handleBank(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String latin = new String(raw, StandardCharsets.ISO_8859_1);
        Matcher m = ENCODING.matcher(latin);
        String cs = m.find() && Charset.isSupported(m.group(1)) ? m.group(1) : "GBK";
        Matcher t = TRANS_CODE.matcher(latin);
        String code = t.find() ? t.group(1).trim() : "";
        byte[] answer;
        try {
            answer = packet(code, OK, "交易成功", answerBody(raw, cs, code), cs);
        } catch (Refused r) {
            answer = packet(code, r.code, r.getMessage(), null, cs);
        } catch (Exception e) {
            answer = packet(code, "EYY8998", "报文格式错误：" + e.getMessage(), null, cs);
        }
        reply(ex, answer, "text/xml; charset=" + cs);
    }

    /** 校验长度、取出签名内的报文体并处理 */
    private Element answerBody(byte[] raw, String cs, String code) throws Exception {
        String len = raw.length >= 6 ? new String(raw, 0, 6, StandardCharsets.ISO_8859_1).trim() : "";
        if (number(len, -1) != raw.length) {
            throw new Refused("EYY8999", "报文长度不符");
        }
        Element packet = parse(new String(raw, 6, raw.length - 6, cs));
        String sig = packet.getChild("body").getChildTextTrim("signature");
        Element body = parse(new String(Base64.getDecoder().decode(sig), cs));
        checkFields(body);
        synchronized (this) {
            return dispatch(code, body);
        }
    }

    /** 报文格式：除 list 外，同一层的字段不得重复 */
    private static void checkFields(Element e) throws Refused {
        Set<String> names = new HashSet<>();
        for (Element child : e.getChildren()) {
            if (!"list".equals(child.getName()) && !names.add(child.getName())) {
                throw new Refused("EYY8998", "报文格式错误：字段" + child.getName() + "重复");
            }
            checkFields(child);
        }
    }

    private static Element parse(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
    }

    /** 组装应答报文；body 为 null 时不带签名 */
    private static byte[] packet(String code, String rc, String msg, Element body, String cs) throws IOException {
        Element packet = new Element("packet");
        Element head = new Element("head");
        packet.addContent(head);
        add(head, "transCode", code);
        add(head, "returnCode", rc);
        add(head, "returnMsg", msg);
        Element outBody = new Element("body");
        packet.addContent(outBody);
        if (body != null) {
            byte[] signed = compact(body, cs).getBytes(cs);
            add(outBody, "signature", Base64.getEncoder().encodeToString(signed));
        }
        String xml = "<?xml version=\"1.0\" encoding=\"" + cs + "\"?>" + compact(packet, cs);
        return xml.getBytes(cs);
    }

    private static String compact(Element e, String cs) {
        Format f = Format.getCompactFormat().setOmitDeclaration(true).setEncoding(cs);
        return new XMLOutputter(f).outputString(e);
    }

    private Element dispatch(String code, Element body) throws Refused {
        switch (code) {
            case "PJ02": case "PJ03": case "PJ04": case "PJ05": case "PJ06":
            case "PJ07": case "PJ11": case "PJ12": case "PJ14":
                return submit(code, body);
            case "PJ28":
                return queryBatch(body);
            case "PJ23":
                return querySplit(body);
            case "PJ24":
                return queryEndorsements(body);
            case "PJ25":
                return queryAwaiting(body);
            default:
                throw new Refused("EYY8002", "交易码不存在：" + code);
        }
    }

    // ---------------------------------------------------------------- 提交类交易

    private Element submit(String code, Element body) throws Refused {
        Element ls = body.getChild("lists");
        List<Element> lists = ls == null ? new ArrayList<Element>() : ls.getChildren("list");
        // 先检查全部明细，再统一生效
        Set<String> seen = new HashSet<>();
        for (Element l : lists) {
            check(code, l, seen);
        }
        List<Entry> batch = new ArrayList<>();
        for (Element l : lists) {
            batch.add(apply(code, body, l));
        }
        String batchNo = next("PB");
        batches.put(batchNo, batch);
        Element out = new Element("body");
        add(out, "eBillBatchNo", batchNo);
        return out;
    }

    private void check(String code, Element l, Set<String> seen) throws Refused {
        if ("PJ02".equals(code)) {
            fen(text(l, "eBillAmount")); // 金额不合法时抛异常，答报文格式错误
        } else if ("PJ05".equals(code) || "PJ06".equals(code)) {
            String id = text(l, "PJ05".equals(code) ? "jnlSeqnoID" : "eBillBusinessId");
            if (!items.containsKey(id) || !seen.add(id)) {
                throw new Refused("EYY8997", "待处理业务不存在：" + id);
            }
        } else {
            String pkg = text(l, "billPackageNo");
            Note note = notes.get(pkg);
            if (note == null) {
                throw new Refused("EYY8997", "票据不存在：" + pkg);
            }
            range(l, note);
        }
    }

    private Entry apply(String code, Element body, Element l) {
        Entry e = new Entry();
        e.seqNo = next("SN");
        e.outcome = "03";
        Item done = null; // PJ05/PJ06 了结的业务
        if ("PJ02".equals(code)) {
            e.note = issue(body, l);
        } else if ("PJ05".equals(code) || "PJ06".equals(code)) {
            done = items.remove(text(l, "PJ05".equals(code) ? "jnlSeqnoID" : "eBillBusinessId"));
            e.note = done.note;
        } else {
            e.note = notes.get(text(l, "billPackageNo"));
        }
        long[] r = done != null ? new long[] {done.low, done.high} : range(l, e.note);
        e.low = r[0];
        e.high = r[1];
        if ("PJ05".equals(code)) {
            done.origin.outcome = "04";
            done.origin.failReason = "已撤销";
        } else if ("PJ06".equals(code)) {
            boolean signed = "SU00".equals(text(body, "signResult"));
            done.origin.outcome = signed ? "05" : "06";
            e.outcome = done.origin.outcome;
            if (done.endorsement != null) {
                done.endorsement.responseFlag = signed ? "SU00" : "SU01";
                done.endorsement.responserRemark = text(body, "signerRemake");
            }
            if (signed) { // BC07 承兑 -> CS02，BC13 付款 -> CS05，BC03/BC02 -> CS03
                e.note.status = "BC07".equals(done.busType) ? "CS02" : "BC13".equals(done.busType) ? "CS05" : "CS03";
            }
        } else if ("PJ07".equals(code) || "PJ11".equals(code)) {
            e.note.status = "PJ07".equals(code) ? "CS04" : "CS06";
        } else if (!"PJ02".equals(code)) {
            e.outcome = "02";
            addItem(code, body, l, e);
        }
        return e;
    }

    /** PJ03 / PJ04 / PJ12 / PJ14：留下等待对方账户处理的业务，编号即明细流水号 */
    private void addItem(String code, Element body, Element l, Entry e) {
        Item it = new Item(e);
        if ("PJ03".equals(code) || "PJ04".equals(code)) {
            it.busType = "PJ03".equals(code) ? "BC07" : "BC03";
            it.awaitAcct = "PJ03".equals(code) ? e.note.acceptorAcctNo : e.note.payeeAcctNo;
            it.applyName = text(body, "eDrawerAcctName");
            it.applyAcctNo = text(body, "acctNo");
            if (e.note.drawerName.isEmpty()) {
                e.note.drawerName = it.applyName;
            }
        } else if ("PJ12".equals(code)) {
            it.busType = "BC02";
            it.awaitAcct = text(l, "endorsedeeAcctNo");
            it.applyName = text(l, "endorsederAcctName");
            it.applyAcctNo = text(l, "endorsederAcctNo");
            it.applyBankNo = text(l, "endorsederBankNo");
            Endorsement en = new Endorsement();
            en.date = text(l, "endorsedApplyDate");
            en.toName = text(l, "endorsedeeAcctName");
            en.toBankNo = text(l, "endorsedeeBankNo");
            en.item = it;
            e.note.endorsements.add(en);
            it.endorsement = en;
        } else {
            it.busType = "BC13";
            it.awaitAcct = e.note.acceptorAcctNo;
            it.applyName = text(l, "cuePayerName");
            it.applyAcctNo = text(l, "cuePayerAcctNo");
            it.applyBankName = text(l, "cuePayerBankName");
        }
        items.put(it.id, it);
    }

    /** PJ02 出票：新建一张票 */
    private Note issue(Element body, Element l) {
        Note n = new Note();
        seq++;
        n.packageNo = "130000000001" + LocalDate.now().format(DAY) + stamp + String.format("%04d", seq % 10000);
        n.high = fen(text(l, "eBillAmount"));
        n.voteDate = text(l, "voteDate");
        n.expiryDate = text(l, "expiryDate");
        n.billType = text(body, "eBillType");
        n.unpackFlag = text(l, "unpackFlag");
        n.canTransferFlag = text(l, "canTransferFlag");
        n.drawerAcctNo = text(body, "acctNo");
        n.acceptorName = text(l, "acceptorAcctName");
        n.acceptorAcctNo = text(l, "acceptorAcctNo");
        n.acceptorBankNo = text(l, "acceptorBankNo");
        n.acceptorBankName = text(l, "acceptorBankName");
        n.payeeName = text(l, "ePayeeAcctName");
        n.payeeAcctNo = text(l, "ePayeeAcctNo");
        n.payeeBankNo = text(l, "ePayeeBankNo");
        n.payeeBankName = text(l, "ePayeeBankName");
        notes.put(n.packageNo, n);
        return n;
    }

    /** 明细的子票区间；为空或 0/0 时取整张票（数字不合法时抛异常，在检查阶段即报格式错误） */
    private static long[] range(Element l, Note n) {
        String lo = text(l, "sonBillRngLow");
        String hi = text(l, "sonBillRngHight");
        if (lo.isEmpty() || hi.isEmpty() || ("0".equals(lo) && "0".equals(hi))) {
            return new long[] {n.low, n.high};
        }
        return new long[] {Long.parseLong(lo), Long.parseLong(hi)};
    }

    /** 元 -> 分，例如 "1000.00" -> 100000 */
    private static long fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    // ---------------------------------------------------------------- 查询类交易

    /** PJ28 批次结果查询 */
    private Element queryBatch(Element body) throws Refused {
        List<Entry> batch = batches.get(text(body, "eBillBatchNo"));
        if (batch == null) {
            throw new Refused("EYY8001", "批次不存在");
        }
        Element out = new Element("body");
        add(out, "totalNumber", batch.size());
        Element lists = new Element("lists");
        out.addContent(lists);
        for (Entry e : page(batch, body)) {
            row(lists, "businessSeqNo", e.seqNo, "pcsStatusMsg", e.outcome,
                    "status", "02".equals(e.outcome) ? "01" : "07", "failReason", e.failReason,
                    "billPackageNo", e.note.packageNo, "sonBillRngLow", e.low, "sonBillRngHight", e.high,
                    "reserve2", e.low + "," + e.high, "eBillStatus", e.note.status,
                    "billCirulateFlag", circulateFlag(e.note));
        }
        return out;
    }

    /** PJ23 拆分票据查询 */
    private Element querySplit(Element body) {
        Note n = notes.get(text(body, "billPackageNo"));
        Element out = new Element("body");
        Element lists = new Element("lists");
        add(out, "totalNumber", n == null ? 0 : 1);
        out.addContent(lists);
        if (n != null) {
            long[] r = range(body, n);
            row(lists, "billPackageNo", n.packageNo, "sonBillRngLow", r[0], "sonBillRngHight", r[1],
                    "eBillAmount", r[1] - r[0] + 1, "adjustDays", adjustDays(n.expiryDate));
        }
        return out;
    }

    /** 到期日顺延到下一个工作日的天数（只看周末） */
    private static int adjustDays(String expiry) {
        try {
            DayOfWeek d = LocalDate.parse(expiry, DAY).getDayOfWeek();
            return d == DayOfWeek.SATURDAY ? 2 : (d == DayOfWeek.SUNDAY ? 1 : 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** PJ24 背面（背书）信息 */
    private Element queryEndorsements(Element body) {
        Note n = notes.get(text(body, "billPackageNo"));
        List<Endorsement> all = n == null ? new ArrayList<Endorsement>() : n.endorsements;
        Element out = new Element("body");
        add(out, "totalNumber", all.size());
        Element lists = new Element("lists");
        out.addContent(lists);
        for (Endorsement en : page(all, body)) {
            row(lists, "busessDate", en.date, "applyName", en.item.applyName, "applyAcctNo", en.item.applyAcctNo,
                    "applyBankNo", en.item.applyBankNo, "ePayeeName", en.toName, "ePayeeAcctNo", en.item.awaitAcct,
                    "ePayeeBankNo", en.toBankNo, "responseFlag", en.responseFlag,
                    "responserRemark", en.responserRemark);
        }
        return out;
    }

    /** PJ25 待签收票据列表 */
    private Element queryAwaiting(Element body) {
        String acct = text(body, "signerAcct");
        String busType = text(body, "eBillBusessType");
        String billType = text(body, "eBillType");
        List<Item> found = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.awaitAcct.equals(acct) && it.busType.equals(busType)
                    && (billType.isEmpty() || billType.equals(it.note.billType))) {
                found.add(it);
            }
        }
        Element out = new Element("body");
        add(out, "totalNumber", found.size());
        Element lists = new Element("lists");
        out.addContent(lists);
        for (Item it : page(found, body)) {
            Note n = it.note;
            row(lists, "transJnlNo", it.id, "billPackageNo", n.packageNo,
                    "sonBillRngLow", it.low, "sonBillRngHight", it.high,
                    "voteDate", n.voteDate, "expiryDate", n.expiryDate, "unpackFlag", n.unpackFlag,
                    "eBillType", n.billType, "eBillAmount", it.high - it.low + 1,
                    "canTransferFlag", n.canTransferFlag, "eBillStatus", n.status,
                    "billCirulateFlag", circulateFlag(n), "applyDate", it.applyDate,
                    "applyName", it.applyName, "applyAcctNo", it.applyAcctNo,
                    "applyBankNo", it.applyBankNo, "applyBankName", it.applyBankName,
                    "eDrawerName", n.drawerName, "eDrawerAcctNo", n.drawerAcctNo,
                    "eDrawerBankNo", "", "eDrawerBankName", "",
                    "acceptorName", n.acceptorName, "acceptorAcctNo", n.acceptorAcctNo,
                    "acceptorBankNo", n.acceptorBankNo, "acceptorBankName", n.acceptorBankName,
                    "takerName", n.payeeName, "takerAcctNo", n.payeeAcctNo,
                    "takerBankNo", n.payeeBankNo, "takerBankName", n.payeeBankName,
                    "settleType", "ST01", "liquidityType", "SM00");
        }
        return out;
    }

    /** 有待处理业务时为 TF0302，否则 TF0301 */
    private String circulateFlag(Note n) {
        for (Item it : items.values()) {
            if (it.note == n) {
                return "TF0302";
            }
        }
        return "TF0301";
    }

    /** 分页：beginNumber 从 1 开始，queryNumber 为条数 */
    private static <T> List<T> page(List<T> all, Element req) {
        int begin = number(text(req, "beginNumber"), 1);
        int count = number(text(req, "queryNumber"), all.size());
        int from = Math.min(Math.max(begin, 1) - 1, all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        return all.subList(from, to);
    }

    // ---------------------------------------------------------------- 小工具

    private String next(String prefix) {
        seq++;
        return prefix + LocalDate.now().format(DAY) + stamp + String.format("%06d", seq);
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(Element parent, String name) {
        String s = parent.getChildTextTrim(name);
        return s == null ? "" : s;
    }

    private static void add(Element parent, String name, Object value) {
        parent.addContent(new Element(name).setText(value == null ? "" : String.valueOf(value)));
    }

    /** 在 lists 下加一个 list，参数为 名称, 值, 名称, 值 ... */
    private static void row(Element lists, Object... pairs) {
        Element l = new Element("list");
        lists.addContent(l);
        for (int i = 0; i < pairs.length; i += 2) {
            add(l, (String) pairs[i], pairs[i + 1]);
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n != -1; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }
}
