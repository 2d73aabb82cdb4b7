/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK: the result of a chat call such as login.
 */
package com.hyphenate.chat;

public interface EMCallBack {
	/** Error code: the account name is empty. */
	int INVALID_USER_NAME = 101;

	void onSuccess();

	void onError(int code, String error);
}
