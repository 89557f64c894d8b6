package com.mivilor.zbk.newwork;

/**
 * PHPRPC Client 的回调函数
 */
public class PHPRPC_Callback {
	/**
	 * Default handler ignores the error; override it to react to client failures.
	 */
	public void errorHandler(Throwable e) {
	}

}
