/*
 * Carries the status code and message that the response wrappers here inherit, with no setters.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 接口返回的外层：code >= 0 为成功，message 为提示
 */
public class BaseBean implements Serializable {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
