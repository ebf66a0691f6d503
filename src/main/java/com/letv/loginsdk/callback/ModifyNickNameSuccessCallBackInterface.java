/*
 * One method receives the state, then the new nickname, then the user id, the last two as strings.
 */
package com.letv.loginsdk.callback;

/**
 * Receives a changed nickname; ModifyNickNameSuccessCallBack is its empty default.
 */
public interface ModifyNickNameSuccessCallBackInterface {

	public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessCallBack.ModifyNickNameSuccessState modifySuccessState,
			String newNickName, String strUserId);
}
