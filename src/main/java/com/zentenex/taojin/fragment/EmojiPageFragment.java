/*
 * Shows one grid of emoji followed by a delete cell and reports taps to an OnOperationListener.
 * The listener lives in a plain field that the host sets from outside, so a fresh instance ignores
 * taps until the host sets it again. A grid position maps straight to an index in EMOJIS, and the
 * one position past the end means delete.
 */
package com.zentenex.taojin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.Emojicon;
import com.zentenex.taojin.view.OnOperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页: a grid of emoji with a backspace cell at the end. A tap on an emoji hands its
 * Emojicon to the listener, a tap on the last cell asks it to delete one character.
 */
public class EmojiPageFragment extends Fragment {

    /** The emoji this page offers, one Emojicon value each. */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04",
            "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B",
            "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0F",
            "\uD83D\uDE12", "\uD83D\uDE1E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDC4D"};

    /**
     * Null until setOnOperationListener is called; the click handler checks it on every tap.
     */
    private OnOperationListener mListener;

    /**
     * May be called before or after the view exists, because the click handler reads the field
     * only when a tap happens.
     */
    public void setOnOperationListener(OnOperationListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_emoji_page, container, false);
        GridView grid = (GridView) root.findViewById(R.id.emoji_grid);

        // The backspace cell comes last.
        List<String> cells = new ArrayList<>();
        // Copied into a growable list so the extra cell can be appended. With 20 emoji, the grid
        // holds 21 cells at positions 0 to 20.
        for (String emoji : EMOJIS) {
            cells.add(emoji);
        }
        cells.add("删除");
        // Each string is shown in the R.id.item_emoji view of the listitem_emoji row layout.
        grid.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.listitem_emoji, R.id.item_emoji, cells));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A page made before the host set its listener has nobody to tell.
                if (mListener == null) {
                    return;
                }
                // A position equal to EMOJIS.length is the appended cell. With 20 emoji, position
                // 20 means delete and positions 0 to 19 index EMOJIS directly.
                if (position == EMOJIS.length) {
                    // No emoji goes with a delete, so the argument is null.
                    mListener.selectedBackSpace(null);
                } else {
                    // Wraps the tapped string in a new Emojicon on each tap.
                    mListener.selectedEmoji(new Emojicon(EMOJIS[position]));
                }
            }
        });
        return root;
    }
}
