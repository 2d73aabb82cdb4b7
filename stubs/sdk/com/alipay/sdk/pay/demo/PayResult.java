/*
 * Outside code (stubs/sdk): the Alipay SDK demo's PayResult, which reads PayTask.pay's result
 * string "resultStatus={…};memo={…};result={…}". Status 9000 = paid, 8000 = being confirmed,
 * 4000 = failed, 6001 = cancelled, 6002 = network error.
 */
package com.alipay.sdk.pay.demo;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.endsWith("}") ? content.length() - 1 : content.length();
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
