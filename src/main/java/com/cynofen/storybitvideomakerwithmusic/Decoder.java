package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;

public interface Decoder {
    /**
     * Builds one LayoutPlan from the source; I/O failures propagate to the caller.
     */
    LayoutPlan decode(DecoderSource source) throws IOException;

    public interface DecoderSource {
        SourceItem read();

        int getWidth();
        LayoutPlan transform(SourceItem sourceItem) throws IOException;

        int getHeight();
        int getDepth();
    }
}
