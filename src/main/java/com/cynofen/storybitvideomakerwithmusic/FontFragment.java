/*
 * A fragment that edits the text, font and colour of one TextData. Taps on a font or a colour
 * change only the preview EditText and the pending fontName and color fields. onDone then writes
 * those choices into the TextData and passes it to the listener. For a new text it also places the
 * text on the screen.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Text entry for a collage text: the text, a system font family and a colour. Hands back the
 * TextData given under "text_data" (edited in place), or a new one centred on the screen.
 */
public class FontFragment extends Fragment {
    /** The system's font families offered. */
    static final String[] FONTS = {"sans-serif", "serif", "monospace", "sans-serif-condensed",
            "sans-serif-light", "cursive", "casual"};
    /**
     * The colours offered as tappable swatches, in the order they are added to the colour row.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    /**
     * Must be set before the done button is pressed, because onDone calls it without a null check.
     */
    FontListener fontListener;
    TextData textData;
    /**
     * Fixed in onCreateView and read in onDone, where only a new text gets a computed position.
     */
    boolean newText;
    /**
     * Pending choices; they reach textData only in onDone, so leaving without pressing done leaves
     * textData unchanged.
     */
    String fontName;
    int color;
    EditText textInput;

    public interface FontListener {
        void onTextChanged(TextData textData);
    }

    public void setFontListener(FontListener fontListener) {
        this.fontListener = fontListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font, container, false);
        textInput = view.findViewById(R.id.font_text_input);
        // Without arguments, or without a "text_data" entry, textData stays null and a new text is
        // made below.
        if (getArguments() != null) {
            textData = (TextData) getArguments().getSerializable("text_data");
        }
        newText = textData == null;
        if (newText) {
            textData = new TextData(getResources().getDimension(R.dimen.text_size_default));
        } else {
            textInput.setText(textData.text);
        }
        // The pickers start from the text's current font and colour, so pressing done without
        // tapping anything keeps both.
        fontName = textData.getFontName();
        color = textData.paint.getColor();
        textInput.setTypeface(textData.paint.getTypeface());
        textInput.setTextColor(color);

        LinearLayout fontList = view.findViewById(R.id.font_list);
        // font is final so that each item's click listener captures its own family name.
        for (final String font : FONTS) {
            TextView item = (TextView) inflater.inflate(R.layout.font_item, fontList, false);
            item.setText(font);
            item.setTypeface(FontLoader.getTypeface(getActivity(), font));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontName = font;
                    textInput.setTypeface(FontLoader.getTypeface(getActivity(), font));
                }
            });
            fontList.addView(item);
        }
        LinearLayout colorList = view.findViewById(R.id.color_list);
        // c is final so that each swatch's listener captures its own colour.
        for (final int c : COLORS) {
            View item = inflater.inflate(R.layout.color_item, colorList, false);
            item.setBackgroundColor(c);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = c;
                    textInput.setTextColor(c);
                }
            });
            colorList.addView(item);
        }
        view.findViewById(R.id.font_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        return view;
    }

    /**
     * An empty entry keeps the text as it is ("Preview Text" for a new one).
     */
    void onDone() {
        // textInput.length() counts the characters in the field, so an empty field skips this
        // assignment.
        if (textInput.length() > 0) {
            textData.text = textInput.getText().toString();
        }
        // Colour and font are both applied before the text is measured below, so the measurement
        // uses the paint as it will be drawn.
        textData.paint.setColor(color);
        textData.setFont(fontName, getActivity());
        if (newText) {
            // Centred across the screen, baseline a third of the way down, as StickerTextView
            // places its placeholder.
            textData.x = (getResources().getDisplayMetrics().widthPixels - textData.paint.measureText(textData.text)) / 2.0f;
            textData.y = getResources().getDisplayMetrics().heightPixels / 3.0f;
        }
        // An edited text comes back as the same object that arrived in the arguments, and a new
        // text as the object made in onCreateView.
        fontListener.onTextChanged(textData);
    }
}
