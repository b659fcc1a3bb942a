/*
 * Declares the outgoing half of the frame protocol: the connection preface, then methods that each
 * write one kind of frame or control message for a stream or for the whole connection. flush
 * pushes out whatever the writer has buffered. Every method may throw IOException.
 */
package frame;

import com.squareup.okhttp.internal.spdy.ErrorCode;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable {
    /**
     * 握手
     */
    void connectionPreface() throws IOException;

    /**
     * Opens a stream by sending its initial header list.
     */
    void synStream(int streamId, List<Header> headerBlock)
            throws IOException;

    /**
     * Replies on a stream, with finished flags for both directions and an associated stream id.
     */
    void synReply(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
                  List<Header> headerBlock) throws IOException;

    /**
     * Resets one stream with the given error code.
     */
    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    /**
     * 发送数据
     */
    void sendDataWithLength(boolean outFinished, int streamId, okio.Buffer source, int byteCount)
            throws IOException;
    /**
     * Has no byteCount argument, unlike sendDataWithLength.
     */
    void sendData(boolean outFinished, int streamId, okio.Buffer source)
            throws IOException;

    /**
     * 发送心跳包
     */
    void ping(boolean ack, int payload1, int payload2) throws IOException;

    /**
     * @param lastGoodStreamId the last stream ID processed, or 0.
     * @param errorCode reason for closing the connection.
     * @param debugData opaque debug data to send.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    /**
     * 发送请求的头
     */
    void sendHeaders(boolean outFinished, int streamId, List<Header> headerBlock) throws IOException;

    /**
     * 发送推送承诺
     */
    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
            throws IOException;

    /**
     * 更新流量控制窗口
     */
    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    /**
     * 发送设置
     */
    void settings(Settings settings) throws IOException;

    /**
     * 确认对端的设置
     */
    void ackSettings() throws IOException;

    /**
     * Writes out any frames the writer is still holding in its buffer.
     */
    void flush() throws IOException;
}
