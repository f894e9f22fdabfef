/*
 * Multi-select list of type options; each row shows a name and a checked or unchecked icon from
 * the bean's select flag. setSelectAll sets every flag at once, setSelectNo tells whether any
 * entry is unselected, and getSelectType joins the types of the selected entries with commas.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.TypeSelectBean;

public class TypeSelectAdapter extends BaseQuickAdapter<TypeSelectBean, BaseViewHolder> {
    public TypeSelectAdapter(List<TypeSelectBean> data) {
        super(R.layout.item_type_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeSelectBean item) {
        // 状态
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.iv_check, item.isSelect() ? R.mipmap.icon_check_red : R.mipmap.icon_select_no);
    }

    /**
     * Returns true when at least one entry is unselected, e.g. all selected gives false. It
     * refreshes the rows but changes no flags.
     */
    public boolean setSelectNo(int position) {
        boolean iSelect = false;
        for (int i = 0; i < getData().size(); i++) {
            if (!getData().get(i).isSelect()) {
                iSelect = true;
            }
        }
        notifyDataSetChanged();
        return iSelect;
    }

    /**
     * Every entry gets the same flag, then all rows are rebound so their icons match.
     */
    public void setSelectAll(boolean isCheck) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelect(isCheck);
        }
        notifyDataSetChanged();
    }

    //获取当前选中的type
    public String getSelectType(){
        // A comma goes before each selected type after the first, e.g. selected types A and C give
        // "A,C"; no selection gives "".
        boolean select = false;
        StringBuilder selectType = new StringBuilder();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelect()) {
                if (select){
                    selectType.append(",");
                }
                selectType.append(getData().get(i).getType());
                select = true;
            }
        }

        if (!select){
            selectType = new StringBuilder("");
        }

        return selectType.toString();
    }
}
