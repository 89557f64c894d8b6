/*
 * Holds separator strings, an image MIME pattern and one shared thread pool.
 */
package com.mivilor.zbk.mkt.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownConstantCls{
	public static final String SPERATOR="--g85w-wls--";
	public static final String ROWSPERATOR="<br>";
	public static final String COMMENTSPERATOR="--g83wls--";
	public static final String COMMENTROW="<comment__row>";
	public static final String MIME_TYPE_IMAGE_JPEG = "image/*"; 
  	/**
  	 * Built on first use of the class; at most three tasks run at once, and the rest wait in its
  	 * queue.
  	 */
  	public static  ExecutorService THREADPOOL = Executors.newFixedThreadPool(3);
}
