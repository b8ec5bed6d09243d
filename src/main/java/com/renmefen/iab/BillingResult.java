/*
 * Holds a store response code and its log message; only code 0 counts as success.
 */
package com.renmefen.iab;

/**
 * The store's answer to a billing request: a response code, 0 for success, and a message for
 * the log.
 */
public class BillingResult {

	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	/**
	 * Every nonzero code, negative ones included, is a failure.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}

}
