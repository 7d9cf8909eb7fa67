package com.garraro.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Clip art picker in three categories: 0 stamps, 1 shapes, 2 strips. A tap returns RESULT_OK with
 * "type" (the category, read by the editor as 0 clip art image, 1 shape, 2 continuous image) and
 * "res" (the drawable id, or for a shape its index); up cancels.
 */
public class SelectClipArtActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    static final int[] CLIP_ART_0 = {
        R.drawable.stamp1, R.drawable.clip_art_01, R.drawable.clip_art_02, R.drawable.clip_art_03
    };
    static final int[] CLIP_ART_1 = SelectShapePathActivity.shapeResIds;
    static final int[] CLIP_ART_2 = {
        R.drawable.clip_continus_01, R.drawable.clip_continus_02, R.drawable.clip_continus_03
    };

    private GridView grid;
    private int category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_clip_art);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.clip_art_category_0).setOnClickListener(this);
        findViewById(R.id.clip_art_category_1).setOnClickListener(this);
        findViewById(R.id.clip_art_category_2).setOnClickListener(this);
        grid = (GridView) findViewById(R.id.clip_art_grid);
        grid.setOnItemClickListener(this);
        showCategory(0);
    }

    private void showCategory(int category) {
        this.category = category;
        grid.setAdapter(new ClipArtAdapter(this, category));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_art_category_0:
                showCategory(0);
                break;
            case R.id.clip_art_category_1:
                showCategory(1);
                break;
            case R.id.clip_art_category_2:
                showCategory(2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("type", category);
        if (category == 1) {
            data.putExtra("res", position);
        } else {
            data.putExtra("res", (category == 0 ? CLIP_ART_0 : CLIP_ART_2)[position]);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
