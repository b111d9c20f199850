// Stand-in for the EaseMob chat SDK (com.easemob): base of a message's body.
package com.easemob.chat;

public abstract class MessageBody {
}
