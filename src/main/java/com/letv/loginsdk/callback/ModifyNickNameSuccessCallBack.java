package com.letv.loginsdk.callback;

/**
 * Default listener that ignores nickname changes; a subclass overrides
 * modifyNickNameSuccessCallBack to receive the new name and user id.
 */
public class ModifyNickNameSuccessCallBack implements ModifyNickNameSuccessCallBackInterface {

	public enum ModifyNickNameSuccessState {
		MODIFYNICKNAMESUCCESS;
	}


	public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessState modifySuccessState,
			String newNickName, String strUserId) {}
}
