/*
 * Plain holder for one message, filled by toBean from each entry of a message list reply.
 */
package com.lanvofen.android.ued.lib.libued.data;

public class MessageData {
    public int id;
    public String subject;
    public String message;
    public String addtime;
    public int status;
}
