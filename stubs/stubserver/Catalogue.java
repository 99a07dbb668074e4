package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server stand-in's fixed tables.
 */
class Catalogue {
    static final Map<String, Object> SYSTEM_CONFIG = new LinkedHashMap<>();
    static final String INVOICE_RULE = "开票金额满包邮金额的发票免邮费，不满的由乘客支付邮费；单位抬头须填写纳税人识别号。";

    static {
        SYSTEM_CONFIG.put("freeShippingAmount", "200");
        SYSTEM_CONFIG.put("invoiceContent", "客运服务费");
    }
}
