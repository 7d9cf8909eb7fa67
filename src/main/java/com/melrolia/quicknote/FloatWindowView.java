/*
 * Floating note editor with a title field, a content field, a notebook spinner and an OK button.
 * Pressing OK, or releasing back in an editor, runs saveAndClose, which hands the trimmed text and
 * the chosen notebook to NoteSaver and then plays the closing animation. When that animation ends,
 * FloatWindowHandler hides this view and moves the float button back. The root layout and the OK
 * button are published through static fields so the animator listeners can reach them.
 */
package com.melrolia.quicknote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garraro.notes.R;

/**
 * The FloatWindowView class has four member variable states: windowView, okButton, titleEditor
 * and contentEditor. windowView is the root layout of float note. okButton is the confirm button.
 * titleEditor and contentEditor are the titleEditor view and contentEditor view.
 */
public class FloatWindowView extends LinearLayout implements View.OnClickListener {
    public static int width;
    public static int height;
    Context context;
    private EditText titleEditor;
    private EditText contentEditor;
    /**
     * Overwritten by each new instance. WindowAnimator and its listeners read these statics, so
     * findViews must run before any popup animation.
     */
    public static View windowView;
    public static ImageView okButton;
    private Spinner bookSpinner;
    NotebookSpinnerAdapter adapter;
    /**
     * Set by BookSelectListener and null until the spinner reports a selection.
     */
    String selectedBook;
    private View.OnKeyListener keyListener = new BackKeyListener(this);

    @SuppressLint("HandlerLeak")
    private Handler handler = new FloatWindowHandler(this);
    private AdapterView.OnItemSelectedListener itemSelectedListener = new BookSelectListener(this);

    public FloatWindowView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window_view, this);
        findViews();
        setupSpinner();
        // Must follow findViews, which sets the windowView read here.
        getViewParams();
    }

    private void getViewParams() {
        width = windowView.getLayoutParams().width;
        height = windowView.getLayoutParams().height;
    }

    private void findViews() {
        windowView = findViewById(R.id.float_window_view);
        okButton = (ImageView) findViewById(R.id.float_window_ok);

        titleEditor = (EditText) findViewById(R.id.memo_title_editor);
        contentEditor = (EditText) findViewById(R.id.memo_content_editor);

        okButton.setOnClickListener(this);
        titleEditor.setOnKeyListener(keyListener);
        contentEditor.setOnKeyListener(keyListener);
    }

    private void setupSpinner() {
        bookSpinner = (Spinner) findViewById(R.id.book_list_spinner);
        adapter = new NotebookSpinnerAdapter(context);
        bookSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        bookSpinner.setOnItemSelectedListener(itemSelectedListener);
        // Position 0 is the quick-note notebook, which the adapter moves to the front.
        bookSpinner.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_window_ok:
                saveAndClose();
                break;
            default:
                break;
        }
    }

    /**
     * Save the note and close the window.
     */
    final void saveAndClose() {
        // Both fields are trimmed, so surrounding whitespace is never saved.
        String content = contentEditor.getText().toString().trim();
        String title = titleEditor.getText().toString().trim();
        new NoteSaver(context, title, content, selectedBook).startSave();
        animateClose();
    }

    private void animateClose() {
        // Scaling from 1 to 0 is the closing direction, the only one in which the end listener
        // sends message 1 to the handler.
        WindowAnimator.animatePopup(handler, 1f, 0f);
    }
}
