/*
 * Handles a broadcast carrying an Easemob command message: it reads the message id and the
 * parcelled EMMessage from the intent extras, casts the body to CmdMessageBody, and logs them at
 * error level.
 */
package quq.missq.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;

public class CMDMessageReceiver extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
        // 透传消息id
		String msgid  = intent.getStringExtra("msgid");
        // 接收到的透传消息
        EMMessage message = intent.getParcelableExtra("message");
        //获取消息内容
        CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
        final String action = cmdMessageBody.action;//获取自定义action
        
        Log.e("xxxxxxxxx ", msgid + " " + message.toString() + "   " + cmdMessageBody.toString());
    }



}
