/*
 * Contract for encoding an okhttp3 Request and decoding its Response over an ExchangeConnection.
 * The request goes out through writeRequestHeaders, createRequestBody and finishRequest. The
 * response comes back through readResponseHeaders, openResponseBody and takeTrailers. cancel and
 * releaseResources end or clean up the exchange.
 */
package app.net;

import app.io.RequestSink;
import app.io.ResponseSource;

import app.net.exchange.ExchangeConnection;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public interface HttpCodec {
    void releaseResources();

    ResponseSource openResponseBody(Response response);

    ExchangeConnection getConnection();

    void cancel();

    long reportContentLength(Response response);

    RequestSink createRequestBody(Request request, long contentLength);

    void writeRequestHeaders(Request request);

    Response.Builder readResponseHeaders(boolean expectContinue);

    void finishRequest();

    Headers takeTrailers();
}
