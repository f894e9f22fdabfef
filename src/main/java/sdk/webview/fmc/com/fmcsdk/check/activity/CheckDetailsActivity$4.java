package sdk.webview.fmc.com.fmcsdk.check.activity;

// Closes the check details screen when run.
class CheckDetailsActivity$4 implements Runnable {
    /**
     * Set once in the constructor; run() finishes this activity.
     */
    final CheckDetailsActivity activity;

    CheckDetailsActivity$4(CheckDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
