package sdk.webview.fmc.com.fmcsdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Second page of the notification setting guide (NotifySettingActivity): the steps that keep
 * notifications and background running allowed on Xiaomi phones.
 */
public class XiaomiFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xiaomi, container, false);
    }
}
