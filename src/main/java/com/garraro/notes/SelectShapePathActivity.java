package com.garraro.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of the shapes (ClipartView0 to ClipartView24). A tap returns RESULT_OK with "res", the
 * shape's index; up cancels.
 */
public class SelectShapePathActivity extends Activity implements AdapterView.OnItemClickListener {

    /** Thumbnails in shape index order. */
    static final int[] shapeResIds = {
        R.drawable.clip_shape_00, R.drawable.clip_shape_01, R.drawable.clip_shape_02,
        R.drawable.clip_shape_03, R.drawable.clip_shape_04, R.drawable.clip_shape_05,
        R.drawable.clip_shape_06, R.drawable.clip_shape_07, R.drawable.clip_shape_08,
        R.drawable.clip_shape_09, R.drawable.clip_shape_10, R.drawable.clip_shape_11,
        R.drawable.clip_shape_12, R.drawable.clip_shape_13, R.drawable.clip_shape_14,
        R.drawable.clip_shape_15, R.drawable.clip_shape_16, R.drawable.clip_shape_17,
        R.drawable.clip_shape_18, R.drawable.clip_shape_19, R.drawable.clip_shape_20,
        R.drawable.clip_shape_21, R.drawable.clip_shape_22, R.drawable.clip_shape_23,
        R.drawable.clip_shape_24
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_shape_path);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        GridView grid = (GridView) findViewById(R.id.shape_grid);
        grid.setAdapter(new ShapePathAdapter(this));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("res", position);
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
