package beldador.wlm.com.beldador;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 选择视频录制--取景器
 * Shown by the camera button of the bottom bars once the user is logged in: "拍摄视频" starts
 * VideoRecordersActivity (the chain to VideoPlaybackActivity and Vidofabu), "取消" closes it.
 */
public class VideoDialog extends Dialog {

    private Context context;

    public VideoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video);
        //拍摄视频
        findViewById(R.id.dialog_video_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, VideoRecordersActivity.class));
                //过渡动画
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //取消
        findViewById(R.id.dialog_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
