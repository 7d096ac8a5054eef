// Stand-in for com.easemob.chat.MessageBody of the Easemob chat SDK 2.x (not served by any registry).
package com.easemob.chat;

public abstract class MessageBody {
}
