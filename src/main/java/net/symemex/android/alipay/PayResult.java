/*
 * Parses only resultStatus from the raw text; a null input leaves it null.
 */
package net.symemex.android.alipay;

/**
 * 支付宝支付结果: the text PayTask.pay returns, "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				int start = part.indexOf('{');
				int end = part.lastIndexOf('}');
				// Takes the text between the first '{' and the last '}', so "resultStatus={abc}"
				// gives "abc"; missing or misordered braces give null.
				resultStatus = start < 0 || end < start ? null : part.substring(start + 1, end);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
