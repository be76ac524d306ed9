package com.cynofen.storybitvideomakerwithmusic;

public interface LayoutRenderer {
    void attach(SourceItem value);

    ValueSource createPlan(LayoutPlan value);

    void reset();

    LayoutPlan resolve(SourceItem value);

    void setOptions(LayoutOptions value);

    void swap(LayoutPlan value, LayoutPlan value2);
}
