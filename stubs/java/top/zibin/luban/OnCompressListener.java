// Stand-in for the Luban library's OnCompressListener: told when a compression starts, and then
// either the compressed file or the error. All three are called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
