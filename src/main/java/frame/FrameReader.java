/*
 * Declares a source of protocol frames that can be closed. readPreface reads the connection
 * preface, and nextFrame reads one frame and reports it by calling the matching Handler method.
 * Callers supply the Handler, so what happens to each frame depends on that Handler.
 */
package frame;

import com.squareup.okhttp.internal.spdy.ErrorCode;
import com.squareup.okhttp.internal.spdy.HeadersMode;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.ByteString;

public interface FrameReader extends Closeable {
  void readPreface() throws IOException;

  /**
   * 读取下一个帧并调用给定的处理程序。
   */
  boolean nextFrame(Handler handler) throws IOException;

  /**
   * Receives each decoded frame, with one method per kind of frame.
   */
  interface Handler {

    /**
     * 处理传入的数据。
     */
    void data(boolean inFinished, int streamId, okio.BufferedSource source, int length)
        throws IOException;


    /**
     * Carries both the inbound and outbound finished flags, the stream id and an associated stream
     * id, along with the decoded header list and its HeadersMode.
     */
    void headers(boolean inFinished, boolean outFinished, int streamId, int associatedStreamId,
        List<Header> headerBlock, HeadersMode headersMode);

    /**
     * Reports that the peer reset a single stream, with its error code.
     */
    void rstStream(int streamId, ErrorCode errorCode);

    /**
     * Passes the received Settings together with the clearPrevious flag.
     */
    void settings(boolean clearPrevious, Settings settings);

    void ackSettings();


    /**
     * 标识流之间的依赖关系。
     */
    void priority(int streamId, int streamDependency, int weight, boolean exclusive);

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
        throws IOException;

    /**
     * PING帧
     * */
    void ping(boolean ack, int payload1, int payload2);

    /**
     * 对端不再接受新的流，主要用于关闭连接
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

    /**
     * 备用服务
     */
    void alternateService(int streamId, String origin, ByteString protocolID, String host,
        int port, long maxAge);

    /**
     * The increment is given as a long.
     */
    void windowUpdate(int streamId, long windowSizeIncrement);
  }
}
