/*
 * Carries one message string, fixed at construction and read back through getMsg.
 */
package com.example.info;

public class FristEvent {
	 private String mMsg;

	    public FristEvent(String msg) {
	        mMsg = msg;
	    }

	    public String getMsg() {
	        return mMsg;
	    }
}
