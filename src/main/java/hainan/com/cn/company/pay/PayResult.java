/*
 * Parses a semicolon-separated result string of key={value} segments into status, result and memo.
 * Segments with other keys are skipped, and fields not found stay empty.
 */
package hainan.com.cn.company.pay;

import android.text.TextUtils;

/**
 * 支付宝同步返回的结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		// Empty or null input leaves all three fields as empty strings.
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	/**
	 * 取 key={value} 中的 value
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// For "resultStatus={9000}", the prefix length is 14 and the last '}' is at 18, which
		// gives "9000". With no closing brace, end is -1 < 14, so the rest of the segment is
		// taken.
		int end = content.lastIndexOf("}");
		if (end < prefix.length()) {
			end = content.length();
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
