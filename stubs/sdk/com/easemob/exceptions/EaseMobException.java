// Stand-in for EaseMob chat SDK 2.x's EaseMobException (unchecked here): e.g. a message attribute that is not set.
package com.easemob.exceptions;

public class EaseMobException extends RuntimeException {

	public EaseMobException(String message) {
		super(message);
	}
}
