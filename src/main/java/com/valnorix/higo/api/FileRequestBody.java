/*
 * Decorates an OkHttp request body: while it is written, each chunk that reaches the sink is
 * counted and passed to a listener with the total. Type and length come straight from the wrapped
 * body.
 */
package com.valnorix.higo.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an upload body and reports how many of its bytes have been written.
 */
public class FileRequestBody extends RequestBody {

	public interface LoadingListener {
		void onProgress(long progress, long total);
	}

	private final RequestBody body;
	private final LoadingListener listener;

	public FileRequestBody(RequestBody body, LoadingListener listener) {
		this.body = body;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return body.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return body.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Read once before writing; OkHttp bodies of unknown length report -1 here.
		final long total = contentLength();
		Sink counting = new ForwardingSink(sink) {
			long written;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				written += byteCount;
				listener.onProgress(written, total);
			}
		};
		// The buffer holds bytes until flushed, so the final flush pushes the last chunk through
		// the counter; without it the last progress call would be missing.
		BufferedSink buffered = Okio.buffer(counting);
		body.writeTo(buffered);
		buffered.flush();
	}
}
