/*
 * Common response shape holding a code and a msg string, both public and also readable through
 * getters.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import java.io.Serializable;

/**
 * 基类消息类，所有Message类都集成自它
 */
public class BaseMessage implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;
	public String code;
	public String msg;

	public BaseMessage(){}

	public BaseMessage(String code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
