/*
 * Plain RecyclerView adapter over a list of strings that inflates item_peo_select for each row. It
 * reports zero items when the list is null.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;

public class PeoSelectAdapter extends RecyclerView.Adapter<PeoSelectAdapter.ViewHolder> {

    private Context mContext;
    private List<String> list;

    public PeoSelectAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root's XML layout_* attributes are not turned
        // into layout params here. The layout manager supplies default params instead.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_peo_select, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String bean = list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and does not bind any.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        //文件夹名字
        private TextView mFolderName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
