// Stand-in for the EaseMob chat SDK (com.easemob): its checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
