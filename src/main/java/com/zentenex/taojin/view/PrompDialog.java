/*
 * Builds a modal prompt dialog with a title, a message, and confirm and cancel buttons, and
 * reports button presses to an optional listener. Empty strings keep the layout's default texts,
 * and the one-argument constructor passes empty strings for all three. The back key and outside
 * touches don't close it. Cancel dismisses the dialog before calling onCancel, while confirm only
 * calls onConfirm and leaves closing to the listener.
 */
package com.zentenex.taojin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.R;

public class PrompDialog extends Dialog {

    private PrompDialogListener listener;

    public PrompDialog(Context context) {
        this(context, "", "", "");
    }

    public PrompDialog(Context context, String title, String content, String submit) {
        super(context, R.style.dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_promp, null);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (!title.isEmpty()) {
            ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        }
        // A null message hides the message view entirely, whereas an empty one keeps the layout's
        // default text. Title and submit are not null-checked and must be non-null.
        if (content == null) {
            contentView.findViewById(R.id.tv_promp).setVisibility(View.GONE);
        } else if (!content.isEmpty()) {
            ((TextView) contentView.findViewById(R.id.tv_promp)).setText(content);
        }
        if (!submit.isEmpty()) {
            ((TextView) contentView.findViewById(R.id.tv_confirm)).setText(submit);
        }

        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog; the listener must call dismiss if the
                // dialog should close.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * The click handlers read this field on each press, so it can be set at any time. With null,
     * confirm does nothing and cancel only closes the dialog.
     */
    public void setListener(PrompDialogListener listener) {
        this.listener = listener;
    }

    public interface PrompDialogListener {
        void onConfirm();

        void onCancel();
    }
}
