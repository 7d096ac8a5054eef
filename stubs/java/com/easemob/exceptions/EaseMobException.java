// Stand-in for com.easemob.exceptions.EaseMobException of the Easemob chat SDK 2.x (not served by any registry).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
