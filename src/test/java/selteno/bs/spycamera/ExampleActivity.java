/*
 * Shows one text view and asks for camera and audio access through LaPerssionsUtils; when the walk
 * ends, the callback writes the index it reached, the denied permissions and the save path into
 * that view.
 */
package selteno.bs.spycamera;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import selteno.bs.spycamera.utils.LaPerssionsUtils;
import selteno.bs.spycamera.utils.LaSavePathUtils;

/**
 * 示例：逐个申请权限，显示结果和保存路径
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView textView = new TextView(this);
        setContentView(textView);
        LaPerssionsUtils.checkAllPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                (index, unPermissions) -> textView.setText(index + " " + unPermissions + " " + LaSavePathUtils.getSavePath(this)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The utility only sees the system's answer through this forwarding, so without it the
        // walk would not go on to the next permission.
        LaPerssionsUtils.requestAllPermissions(this, requestCode, permissions, grantResults);
    }
}
