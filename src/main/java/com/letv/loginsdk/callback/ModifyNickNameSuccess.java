/*
 * Forwards a changed nickname and user id to the listener last set on the single shared instance;
 * with no listener set, callBack does nothing.
 */
package com.letv.loginsdk.callback;

public class ModifyNickNameSuccess {

	private ModifyNickNameSuccess() {
	}

	private volatile static ModifyNickNameSuccess mModifyNickNameSuccess = null;

	private ModifyNickNameSuccessCallBack mCallBack;

	/**
	 * Lazily creates the one instance under double-checked locking, relying on the volatile field.
	 */
	public static ModifyNickNameSuccess getInstance() {
		if (mModifyNickNameSuccess == null) {
			synchronized (ModifyNickNameSuccess.class) {
				if (mModifyNickNameSuccess == null) {
					mModifyNickNameSuccess = new ModifyNickNameSuccess();
				}
			}
		}
		return mModifyNickNameSuccess;
	}

	/**
	 * 回调方法
	 * @param newNickName
	 * @param strUserId
	 */
	public void callBack( String newNickName, String strUserId) {
		// getInstance returns this same object because the constructor is private, so this reads
		// mCallBack.
		ModifyNickNameSuccessCallBack callBack = getInstance().getmCallBack();
		if (callBack != null) {
			callBack.modifyNickNameSuccessCallBack(ModifyNickNameSuccessCallBack.ModifyNickNameSuccessState.MODIFYNICKNAMESUCCESS,newNickName, strUserId);
		}
	}

	public ModifyNickNameSuccessCallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(ModifyNickNameSuccessCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}


}
