/*
 * Carries a request's raw data along with a status code, message text and error details; DataType
 * groups the integer status codes 256 to 265 and 272.
 */
package com.letv.loginsdk.bean;

public class DataHull {

	public interface DataType {
		public static final int DATA_IS_NULL = 256;
		public static final int DATA_PARSE_EXCEPTION = 257;

		public static final int CONNECTION_FAIL = 258;
		public static final int DATA_IS_INTEGRITY = 259;
		public static final int PARAMS_IS_NULL = 260;
		public static final int REQUESTMETHOD_IS_ERR = 261;
		public static final int DATA_PARSER_IS_NULL = 262;
		public static final int DATA_CAN_NOT_PARSE = 263;
		public static final int DATA_IS_ERR = 264;
		public static final int DATA_NO_UPDATE = 265;

		public static final int TOKEN_LOSE = 272;

	}

	public String sourceData = "";

	public int dataType;

	public int errMsg;
	public String message = "";

	public String markId = "";

	public String reportErrorString = "";

	public final String[] errorInfo = new String[3];

	public final String[] getErrorInfo() {
		return errorInfo;
	}

	/**
	 * Positions outside 0 to 2 are ignored, so addErrorInfo(3, x) leaves errorInfo unchanged;
	 * getErrorInfo returns this same array, not a copy.
	 */
	public void addErrorInfo(int position, String info) {

		if (position >= 3 || position < 0)
			return;
		this.errorInfo[position] = info;

	}
}
