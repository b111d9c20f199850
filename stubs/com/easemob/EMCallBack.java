// Stand-in for the EaseMob chat SDK (com.easemob): the callback of login, logout and send.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
