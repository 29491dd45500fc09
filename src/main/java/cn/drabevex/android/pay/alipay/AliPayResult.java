package cn.drabevex.android.pay.alipay;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2, read from its result map: resultStatus "9000" means the
 * client reports the payment as done, and memo is the text that goes with the status.
 */
public class AliPayResult {
    private final String resultStatus;
    private final String memo;

    public AliPayResult(Map<String, String> result) {
        resultStatus = result.get("resultStatus");
        memo = result.get("memo");
    }

    /** True when resultStatus is "9000". */
    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    /** The memo of the answer. */
    public String getMessage() {
        return memo;
    }
}
