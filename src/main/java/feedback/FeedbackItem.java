/*
 * One chat message with its text, time, sender and read state.
 */
package feedback;

public class FeedbackItem {
    public String content;

    public String time;

    public long timestamp;

    //发送源标记：0 代表自己发送，1 代表开发人员回复
    public int source;

    //是否阅读，仅客户端使用
    public boolean read;
}
