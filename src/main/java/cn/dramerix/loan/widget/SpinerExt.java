package cn.dramerix.loan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Spinner filled from maps whose "text" entry is shown.
 */
public class SpinerExt extends Spinner {

    public SpinerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param layoutRes item layout, 0 for the plain one
     * @param select    position selected at first
     */
    public void setData(int layoutRes, List<HashMap<String, String>> data, int select) {
        List<String> texts = new ArrayList<>();
        for (HashMap<String, String> hm : data) {
            texts.add(hm.get("text"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                layoutRes == 0 ? android.R.layout.simple_spinner_item : layoutRes, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(select);
    }
}
