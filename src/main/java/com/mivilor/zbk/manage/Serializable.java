/*
 * Contract for objects that turn themselves into a byte array and rebuild from one.
 */
package com.mivilor.zbk.manage;

public interface Serializable{
	
	byte[] serialize();
	
	void unserialize(byte[] buff);
	
}
