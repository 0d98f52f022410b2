/*
 * Pairs two fourteen-slot arrays of field names and values with an index that starts at -1 and a
 * fresh LicenseInfo.
 */
package com.kernal.businesslicense;

import java.io.Serializable;

public class LicenseResult implements Serializable {
	public String[] names = new String[14];// 字段名称
	public String[] values = new String[14];// 字段对应的值
	public int index = -1;
	public LicenseInfo info = new LicenseInfo();
}
