/*
 * Dialog that asks for a star rating. Moving the bar stores the rounded value in
 * MyApplication.rating. Each of the later, submit and close controls sends its own view id through
 * the Message given to the constructor and then dismisses the dialog, so the caller's handler
 * tells the buttons apart by arg1.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.cynofen.storybitvideomakerwithmusic.R;

public class RatingDialog extends Dialog {
    RatingBar ratingBar;
    private Message replyMessage;
    private View.OnClickListener laterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendResult(R.id.later);

        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendResult(R.id.close_btn);
        }
    };
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendResult(R.id.submit);
        }
    };

    public RatingDialog(Context context, Message message) {
        super(context);
        setContentView(R.layout.rating_dialog);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rounds to the nearest whole star, halves up: 3.5 becomes 4 and 2.4 becomes 2; it
                // is stored whether or not the user made the change.
                MyApplication.rating = Math.round(Float.valueOf(ratingBar.getRating()).floatValue());
            }
        });
        ((Button) findViewById(R.id.later)).setOnClickListener(this.laterClickListener);
        ((Button) findViewById(R.id.submit)).setOnClickListener(this.submitClickListener);
        ((ImageView) findViewById(R.id.close_btn)).setOnClickListener(this.closeClickListener);
        // The listeners read this field only when clicked, after the constructor has stored it.
        this.replyMessage = message;
    }

    // Passes the clicked view id back to the message's handler
    private void sendResult(int viewId) {
        Message message = this.replyMessage;
        // arg1 carries R.id.later, R.id.submit or R.id.close_btn, depending on which control was
        // pressed.
        message.arg1 = viewId;
        message.sendToTarget();
        // Dismissing right after sending allows only one result per showing of the dialog.
        dismiss();
    }
}
