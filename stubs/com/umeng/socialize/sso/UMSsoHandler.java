// Stand-in for Umeng social (com.umeng): an SSO handler, handed an activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
