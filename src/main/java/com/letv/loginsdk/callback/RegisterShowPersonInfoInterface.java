/*
 * One call takes a flag and returns nothing.
 */
package com.letv.loginsdk.callback;

/**
 * Whether the personal page opens after a registration (implemented by LetvLoginSdkManager).
 */
public interface RegisterShowPersonInfoInterface {

	public void showPersonInfo(boolean showFlag);
}
