/*
 * Shows a list of file entries as rows, each with its file name next to a check box. Checked rows
 * are kept in a map keyed by position, so a row that is bound again gets its earlier state back.
 * Each change of a check box is also passed to an optional callback. CommonAdapter calls convert
 * once per row, and every item in the data list must be a map that holds a "filename" entry.
 */
package sdk.webview.fmc.com.fmcsdk.base;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;

public class UploadLogAdapter extends CommonAdapter {
    private int thePosition;
    /**
     * Holds the positions of checked rows. A key exists only while its row is checked, so
     * containsKey decides the checked state and unchecking removes the key.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private CheckBoxCallBack checkBoxCallBack;
    List<Map<String, Object>> filesList;

    public UploadLogAdapter(Context context, List data, int layoutId,UploadLogAdapter.CheckBoxCallBack checkBoxCallBack) {
        super(context, data, layoutId);
        this.checkBoxCallBack = checkBoxCallBack;
        this.filesList = (List<Map<String, Object>>)data;
    }

    @Override
    public void convert(ViewHolder helper, Object item, final int position) {
        thePosition = position;
        CheckBox checkBox = (CheckBox) helper.getView(R.id.cb);
        TextView view2 = (TextView) helper.getView(R.id.tv_name);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    map.put(position, true);
                } else {
                    map.remove(position);
                }

                /**
                 * CheckBox选中时的回调
                 */
                if(null != checkBoxCallBack) {
                    checkBoxCallBack.selectCheckBox(isChecked, position);
                }
            }


        });
        if (map != null && map.containsKey(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Each data entry must map "filename" to a non-null value, or toString throws here.
        view2.setText(filesList.get(position).get("filename").toString());
    }

    /**
     * CheckBox选中时的回调
     */
    public interface CheckBoxCallBack {
        void selectCheckBox(boolean isCheck, int position);
    }
}
