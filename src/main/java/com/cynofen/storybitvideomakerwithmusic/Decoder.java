package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Decoder {
    /**
     * Builds one Response from the source; I/O failures propagate to the caller.
     */
    Response decode(DecoderSource source) throws IOException;

    public interface DecoderSource {
        Request read();

        int getWidth();
        Response transform(Request sourceItem) throws IOException;

        int getHeight();
        int getDepth();
    }
}
