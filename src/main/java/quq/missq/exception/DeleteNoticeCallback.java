/*
 * Declares a single-method callback that passes a clicked View to its implementer.
 */
package quq.missq.exception;

import android.view.View;

public interface DeleteNoticeCallback {
    public void click(View v);
}
