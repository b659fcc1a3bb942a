/*
 * A one-method hook for turning away a SpdyStream. The shared REFUSE_STREAM instance does this
 * through closeLater and passes any IOException on to its caller.
 */
package frame;

import com.squareup.okhttp.internal.spdy.ErrorCode;

import java.io.IOException;

/**
 * 流的处理接口，REFUSE_STREAM 以 REFUSED_STREAM 关闭流
 * */
public interface StreamRejector {
    // 拒绝流
    StreamRejector REFUSE_STREAM = new StreamRejector() {
        @Override
        public void reject(SpdyStream stream) throws IOException {
            stream.closeLater(ErrorCode.REFUSED_STREAM);
        }
    };

    void reject(SpdyStream stream) throws IOException;
}
