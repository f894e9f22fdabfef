/*
 * Binds the inspection points of one check record to list rows in one of two modes, chosen by
 * setReadonly. The editable mode shows each point's progress and any code-scan or NFC requirement;
 * the read-only mode numbers the rows and shows a result (Normal, Abnormal, unchecked or Missed)
 * plus a link to a related report. Read-only binding reads the record and flag stored by
 * setReadonly, so that call must come first. Scan prompts depend on per-point markers held in
 * CacheHelper. Report links are passed as URLs to the listener from setListener.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;

public class CheckDetailsAdapter extends BaseQuickAdapter<GetDetailsBean.RecordDTO.PointsDTO, BaseViewHolder> {

    /**
     * isReadonly picks the binding mode. detailsBean supplies the record's status, check range and
     * check percent. When readonly is 1, ALLOCATED, ING and SUSPEND records count as still open,
     * like INIT.
     */
    private boolean isReadonly;
    private GetDetailsBean detailsBean;
    private int readonly;

    public CheckDetailsAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only stores the values and triggers no refresh. The caller must notify the adapter for rows
     * that are already bound to change.
     */
    public void setReadonly(boolean isReadonly, GetDetailsBean detailsBean, int i) {
        this.isReadonly = isReadonly;
        this.detailsBean = detailsBean;
        this.readonly = i;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDetailsBean.RecordDTO.PointsDTO item) {
        // In read-only mode the asset description is prefixed with the 1-based position, so
        // position 0 reads "1、" followed by the description. setGone with true shows the view, so
        // the name line is visible only when the asset description is non-empty.
        helper.setText(R.id.tv_name, isReadonly ? helper.getAdapterPosition() + 1 + "、" + item.getAssetDesc() : item.getAssetDesc());
        helper.setGone(R.id.tv_name, !StringUtils.isEmpty(item.getAssetDesc()));

        // The location gets the number only when the name line was just hidden, which depends on
        // the setGone call above running first. A row with no asset description is therefore
        // numbered on its location line instead.
        helper.setText(R.id.tv_content, (isReadonly && helper.getView(R.id.tv_name).getVisibility() != View.VISIBLE) ? helper.getAdapterPosition() + 1 + "、" + item.getLocationDesc() : item.getLocationDesc());
        helper.setGone(R.id.tv_content, !StringUtils.isEmpty(item.getLocationDesc()));

        TextView tv_content = helper.getView(R.id.tv_content);
        // The location text becomes the row's headline (18sp, dark) only when there is no asset
        // description and the text is non-empty. Otherwise it is styled as secondary text at 14sp
        // in grey.
        if (StringUtils.isEmpty(item.getAssetDesc())) {
            if (!TextUtils.isEmpty(tv_content.getText().toString())) {
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_content.setTextColor(Color.parseColor("#393A42"));
            } else {
                tv_content.setTextColor(Color.parseColor("#777985"));
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            tv_content.setTextColor(Color.parseColor("#777985"));
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // All three views are set in both modes because a holder may have been bound in the other
        // mode before.
        if (!isReadonly) {
            helper.getView(R.id.ll_check).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_readonly).setVisibility(View.GONE);
            helper.getView(R.id.iv_go).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_check).setVisibility(View.GONE);
            helper.getView(R.id.ll_readonly).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_go).setVisibility(View.GONE);
        }

        if (isReadonly) {
            // With no work order id, or an id of "0", the report link is made INVISIBLE. It keeps
            // its space so the row layout does not shift.
            if (StringUtils.isEmpty(item.getWorkorderId()) || item.getWorkorderId().equals("0")) {
                helper.getView(R.id.ll_check_the_report).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.ll_check_the_report).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.ll_check_the_report).setOnClickListener(view -> {
                                // The URL is built from the base_address_url preference (default
                                // empty), the current token and the work order id. Example: base +
                                // "/h5/mytask/?accessToken=T#/reportSrtask/detail/42?from=app".
                                // With no listener set, nothing happens.
                                if (helper.getView(R.id.ll_check_the_report).getVisibility() == View.VISIBLE) {
                                    SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    String url = shp.getString("base_address_url", "");
                                    url = url + "/h5/mytask/?" + "accessToken=" + UserHelper.getToken() + "#/reportSrtask/detail/" + item.getWorkorderId() + "?from=app";
                                    if (listener != null) {
                                        listener.childClick(url);
                                    }

                                }
                            }
            );

            // Point status "3" is treated as finished. Its finish time is shown only when a finish
            // date exists.
            if (item.getStatus().equals("3")) {
                //已完成
                if (item.getFinishDate() != null) {
                    helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_time, mContext.getResources().getString(R.string.time) + Utils.getTimeHM(item.getFinishDate()));
                } else {
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                }
                // normalCheck becomes true when any check-list entry has the result "N1", and the
                // loop stops at the first match. Either that or abnormal equal to "1" shows the
                // row as Abnormal, so one entry with "N1" is enough to mark the whole point.
                boolean normalCheck = false;
                if (item.getCheckList() != null && item.getCheckList().size() > 0) {
                    for (int k = 0; k < item.getCheckList().size(); k++) {
                        if (item.getCheckList().get(k).getCheckResult().equals("N1")) {
                            normalCheck = true;
                            break;
                        }
                    }
                }

                if (item.getAbnormal().equals("1")) {
                    helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Abnormal));
                    helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#FB8852"));
                } else if (normalCheck) {
                    helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Abnormal));
                    helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#FB8852"));
                } else {
                    //正常
                    helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Normal));
                    helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#32CB6F"));

                }
            } else {
                //未完成
                if (detailsBean.getRecord().getStatus().equals("INIT") || (readonly == 1 && detailsBean.getRecord().getStatus().equals("ALLOCATED")) || (readonly == 1 && detailsBean.getRecord().getStatus().equals("ING")) || (readonly == 1 && detailsBean.getRecord().getStatus().equals("SUSPEND"))) {
                    if (item.getStatus().equals("1")) {
                        helper.getView(R.id.tv_time).setVisibility(View.GONE);
                        helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.unCheck));
                        helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#F1484B"));
                    } else {
                        // Any point status other than "1" gets a finish time and the same Abnormal
                        // or Normal evaluation as a finished point.
                        helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_time, mContext.getResources().getString(R.string.time) + Utils.getTimeHM(item.getFinishDate()));
                        boolean normalCheck = false;
                        if (item.getCheckList() != null && item.getCheckList().size() > 0) {
                            for (int k = 0; k < item.getCheckList().size(); k++) {
                                if (item.getCheckList().get(k).getCheckResult().equals("N1")) {
                                    normalCheck = true;
                                    break;
                                }
                            }
                        }
                        if (item.getAbnormal().equals("1")) {
                            helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Abnormal));
                            helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#FB8852"));
                        } else if (normalCheck) {
                            helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Abnormal));
                            helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#FB8852"));
                        } else {
                            //正常
                            helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Normal));
                            helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#32CB6F"));
                        }
                    }
                } else {
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                    helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.Missed));
                    helper.setTextColor(R.id.tv_not_check_status, Color.parseColor("#F1484B"));
                    // Missed is replaced by unCheck only when the record's check percent is above
                    // 0 and its check range parses to 2. A non-numeric check range makes
                    // Integer.parseInt throw NumberFormatException.
                    if (detailsBean != null) {
                        int checkRange = Integer.parseInt(detailsBean.getRecord().getCheckRange());
                        if (detailsBean.getRecord().getCheckPercent() > 0 && checkRange == 2) {
                            helper.setText(R.id.tv_not_check_status, mContext.getResources().getString(R.string.unCheck));
                        }
                    }
                }
            }
        } else {
            //Check status
            String statusText;
            // Status "3" shows Inspected in green, "2" shows Partially Inspected in orange, and
            // anything else shows no text. A skipped point (isSkip 1) clears the text whatever its
            // status, and setGone then hides the empty label.
            if (TextUtils.equals(item.getStatus(), "3")) {
                statusText = mContext.getResources().getString(R.string.Inspected);
                helper.setTextColor(R.id.tv_status, Color.parseColor("#32CB6F"));
            } else if (TextUtils.equals(item.getStatus(), "2")) {
                statusText = mContext.getResources().getString(R.string.Partially_Inspected);
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FB8852"));
            } else {
                statusText = "";
            }
            if (item.getIsSkip() == 1) {
                statusText = "";
            }
            helper.setText(R.id.tv_status, statusText);
            helper.setGone(R.id.tv_status, !StringUtils.isEmpty(statusText));


            // mustScan "1" or a skipped point uses the code-scan block, "2" uses the NFC block,
            // and anything else hides it. Skipped takes priority and shows Skipped. view_line
            // separates the status and the block only when a status text is showing.
            if (item.getMustScan().equals("1") || item.getIsSkip() == 1) {
                /**
                 * must scan
                 */
                helper.getView(R.id.ll_scan).setVisibility(View.VISIBLE);
                if (item.getIsSkip() == 1) {
                    helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.Skipped));
                } else {
                    if (item.getMustScan().equals("1")) {
                        // A marker for this point id in CacheHelper hides the whole block;
                        // otherwise the scan prompt is shown.
                        if (CacheHelper.getInstance().getPointScanMarkers(item.getId())) {
                            helper.getView(R.id.ll_scan).setVisibility(View.GONE);
                        } else {
                            helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.Need_to_scan_code));
                        }
                    } else {
                        helper.getView(R.id.ll_scan).setVisibility(View.GONE);
                    }
                }
                if (item.getIsSkip() == 1) {
                    helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.Skipped));
                }
                helper.getView(R.id.view_line).setVisibility(!StringUtils.isEmpty(statusText) ? View.VISIBLE : View.GONE);
            } else if (item.getMustScan().equals("2")) {
                /**
                 * Nfc
                 */
                helper.getView(R.id.ll_scan).setVisibility(View.VISIBLE);
                if (item.getIsSkip() == 1) {
                    helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.Skipped));
                } else {
                    // The mustScan test repeats the outer branch, so only the CacheHelper marker
                    // decides between the NFC prompt and hiding the block.
                    if (item.getMustScan().equals("2") && !CacheHelper.getInstance().getPointScanMarkers(item.getId())) {
                        helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.NFC_required));
                    } else {
                        helper.getView(R.id.ll_scan).setVisibility(View.GONE);
                    }
                }

                if (item.getIsSkip() == 1) {
                    helper.setText(R.id.tv_scan, mContext.getResources().getString(R.string.Skipped));
                }
                helper.getView(R.id.view_line).setVisibility(!StringUtils.isEmpty(statusText) ? View.VISIBLE : View.GONE);

            } else {
                /**
                 * no need
                 */
                helper.getView(R.id.ll_scan).setVisibility(View.GONE);
            }
        }
        // setVisible switches between VISIBLE and INVISIBLE, so the last row's bottom divider is
        // hidden but still keeps its space.
        helper.setVisible(R.id.view_bottom_line, (helper.getAdapterPosition() == getData().size() - 1) ? false : true);
    }


    /**
     * Receives the report URLs built in read-only mode. While it is null, tapping a report link
     * does nothing.
     */
    private OnItemChildClickListener listener;

    public interface OnItemChildClickListener {
        void childClick(String url);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }
}
